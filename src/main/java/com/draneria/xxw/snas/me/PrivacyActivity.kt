/*
 * Shows three privacy switches that mirror the cached user's settings, plus a link to the
 * blacklist screen. Switch changes made by touch are sent to PrivacyViewModel as 1 or 0. When
 * resultLiveData reports false, refreshSwitches reads UserCache again, so the switches show the
 * cached values.
 */
package com.draneria.xxw.snas.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.PrivacyViewModel
import app.net.ViewClickUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.friend.BlackListActivity

class PrivacyActivity : BaseTitleActivity(), View.OnClickListener {

    private val viewModel by lazy {
        getViewModel(this, PrivacyViewModel::class.java)
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Lets the user close this screen with a swipe gesture.
        statusBarData.swipeBack = true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun initViews(savedInstanceState: Bundle?) {

        // Sets the initial switch states before any listener is attached, so this first update
        // sends no request.
        refreshSwitches()

        val blackList = findViewById<TextView>(R.id.tvBlackList)
        // Routes blacklist taps to onClick, which compares the tapped view against this TextView.
        ViewClickUtil.setOnClickWithShake(blackList, ::onClick)

        val addSwitch = findViewById<Switch>(R.id.switchAdd)
        // The isPressed check lets only touch-driven changes reach the view model; setting
        // isChecked in code, as refreshSwitches does, leaves isPressed false and sends nothing.
        addSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                viewModel.setAddFriendNeedAuth(if (isChecked) 1 else 0)
            }
        }

        val joinSwitch = findViewById<Switch>(R.id.inviteGroupJoinAgree)
        joinSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                viewModel.setJoinGroupNeedAuth(if (isChecked) 1 else 0)
            }
        }

        val searchSwitch = findViewById<Switch>(R.id.switchSearch)
        searchSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                viewModel.setSearchDisplay(if (isChecked) 1 else 0)
            }
        }

        // On a false result, reset the switches to the cached user settings
        viewModel.resultLiveData.observe(this) {
            if (!it) {
                refreshSwitches()
            }
        }
    }

    /**
     * A switch is checked only when its cached value is exactly 1; a value of 0 or 2 shows it
     * unchecked.
     */
    private fun refreshSwitches() {
        val user = UserCache.getInstanceLazy().user

        val addSwitch = findViewById<Switch>(R.id.switchAdd)
        addSwitch.isChecked = user.needAuth == 1

        val joinSwitch = findViewById<Switch>(R.id.inviteGroupJoinAgree)
        joinSwitch.isChecked = user.joinGroupNeedAuth == 1


        val searchSwitch = findViewById<Switch>(R.id.switchSearch)
        searchSwitch.isChecked = user.searchDisplay == 1
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText(title.toString())
            .setOnViewClickListener {
                // A click on any title bar view runs the back action.
                onBackPressed()
            }
    }

    override fun onClick(v: View?) {
        val blackList = findViewById<TextView>(R.id.tvBlackList)
        // Only a tap on the blacklist view starts a new screen; any other view is ignored.
        if (v == blackList) {
            startActivity(Intent(this, BlackListActivity::class.java))
        }
    }
}
