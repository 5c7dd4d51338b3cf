/*
 * Shows a static explanation screen for the blue ticket feature. It reads the group id from the
 * intent, titles the bar and allows swipe-back.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.view.View
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class BlueTicketTipsActivity : BaseTitleActivity(){
    lateinit var groupId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_tips
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Defaults to an empty string when the "targetId" extra is absent.
        groupId = intent.getStringExtra("targetId") ?: ""
        loadData()
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        // Set before calling the base implementation, so the base sees swipe-back enabled.
        statusBarData.swipeBack = true
        super.initStatusBarData(statusBarData)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("小蓝票说明")
            .setOnViewClickListener(object : MultipleTitleBar.OnViewClickListener {
                override fun onReturnClick(view: View) {
                    finish()
                }
            })
    }

    private fun loadData() {
    }
}
