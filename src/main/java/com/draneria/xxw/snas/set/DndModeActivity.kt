/*
 * Shows a do-not-disturb switch whose state comes from the cached user's globalReminder. The
 * activity observes ScoreViewModel's submitResult. A false result re-reads the cache, so the
 * switch falls back to the stored value.
 */
package com.draneria.xxw.snas.set

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import app.net.BaseTitleActivity
import app.net.ScoreViewModel
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class DndModeActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_dndmode
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setOnViewClickListener { view ->
            onBackClick(view)
        }
    }

    fun onBackClick(view:View?){
        onBackPressed()
    }

    private val viewModel by lazy {
        getViewModel(this, ScoreViewModel::class.java)
    }

    private fun refreshSwitch(){
        val user = UserCache.instance.getUser()
        // The switch is checked only when globalReminder is exactly 1. A null or any other value
        // leaves it unchecked.
        findViewById<Switch>(R.id.switchNotification).isChecked = user.globalReminder != null && user.globalReminder!! == 1
    }

    override fun initViews(savedInstanceState: Bundle?) {
        refreshSwitch()
        viewModel.submitResult.observe(this){
            onDndStateChanged(it)
        }
        // The listener is registered after refreshSwitch, so the initial isChecked assignment does
        // not reach it. Later refreshes from onDndStateChanged do reach it, and isPressed is then
        // false unless a touch is in progress.
        findViewById<Switch>(R.id.switchNotification).setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchCheckedChanged(buttonView,isChecked)
        }
    }

    fun onSwitchCheckedChanged(buttonView:CompoundButton,newState: Boolean){
        if (buttonView.isPressed){
        }
    }

    fun onDndStateChanged(result: Boolean){
        if (!result){
            refreshSwitch()
        }
    }
}
