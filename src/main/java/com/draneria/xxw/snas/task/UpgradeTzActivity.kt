/*
 * Shows an upgrade screen whose upgrade button opens ApplyForTzActivity in editable mode, passing
 * on the agentType extra this screen was started with. It registers on the app event bus and
 * closes itself when an apply_success event arrives, so finishing the apply flow also removes this
 * screen.
 */
package com.draneria.xxw.snas.task

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import app.net.AppEventBus
import app.net.BaseActivity2
import app.net.EventMessage
import app.net.onClick
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.getStatusBarHeight
import com.draneria.im.xxcore.util.setViewPadding
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeTextView

class UpgradeTzActivity : BaseActivity2() {
    companion object {
        private fun onApplySuccess(activity: UpgradeTzActivity, event: EventMessage) {
            if (event.key == "apply_success") activity.finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_upgrade_tz

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).onClick {
            finish()
        }
        // The screen is fullscreen and does not fit system windows, so top padding equal to the
        // status bar height keeps the back icon below the status bar.
        findViewById<ImageView>(R.id.iv_back).setViewPadding(top = getStatusBarHeight(this))

        findViewById<ShapeTextView>(R.id.tv_upgrade).onClick {
            // agentType is read as 0 when the launching intent lacks it.
            startActivity(Intent(this, ApplyForTzActivity::class.java)
                    .putExtra("viewMode", false)
                    .putExtra("agentType", intent.getIntExtra("agentType", 0))
            )
        }

        AppEventBus.getDefault().register(this, EventMessage::class.java) { onApplySuccess(this, it) }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData.apply {
            swipeBack = true
            fullscreen = true
            fitSystemWindows = false
            contentViewFull = true
            dark = true
        })
    }
}
