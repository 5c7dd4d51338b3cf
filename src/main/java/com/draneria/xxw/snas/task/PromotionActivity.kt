/*
 * A full-screen page whose only control is a back button that finishes the activity. The status
 * bar flags are set before the base class receives them, and the back icon is moved down by the
 * status bar height.
 */
package com.draneria.xxw.snas.task

import android.os.Bundle
import android.widget.ImageView
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.getStatusBarHeight
import com.draneria.im.xxcore.util.setMargins
import com.draneria.xxw.snas.R
import app.net.BaseActivity2
import app.net.ViewClickUtil

class PromotionActivity : BaseActivity2() {

    override fun initViews(savedInstanceState: Bundle?) {
        ViewClickUtil.onClick(findViewById<ImageView>(R.id.iv_back)) {
            finish()
        }

        // The top margin equals the status bar height, so the icon clears the bar while the
        // content is drawn full-screen.
        findViewById<ImageView>(R.id.iv_back).setMargins(top = getStatusBarHeight(this))
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.apply {
            swipeBack = true
            fullscreen = true
            fitSystemWindows = false
            contentViewFull = true
            dark = true
        }
        // The fields are changed before the super call, so the base implementation receives the
        // modified data.
        super.initStatusBarData(statusBarData)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_promotion
    }
}
