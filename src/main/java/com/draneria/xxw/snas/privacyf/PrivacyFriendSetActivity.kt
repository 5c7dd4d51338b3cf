/*
 * Settings hub for privacy friends. Two rows open SelectPrivacyFriendActivity to add or remove
 * friends, and a third opens the privacy password screen. A switch mirrors ConfigCache's
 * privacyAccepted flag. The switch is seeded from the cache before its listener is attached, so
 * seeding does not write back.
 */
package com.draneria.xxw.snas.privacyf

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.ViewClickUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.select.SelectPrivacyFriendActivity
import com.draneria.xxw.snas.util.ConfigCache

/**
 * 私密好友设置
 */
class PrivacyFriendSetActivity : BaseTitleActivity() {

    private fun onFriendCheckChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only user touches write to ConfigCache; programmatic changes leave it as is. A null
        // buttonView would throw at the !! here.
        if (buttonView!!.isPressed) {
            ConfigCache.getInstance().privacyAccepted = isChecked
        }
    }


    override fun getLayoutId() = R.layout.activity_privacy_friend_setting

    override fun initStatusBarData(data: StateBarData) {
        super.initStatusBarData(data)
        data.swipeBack = true
    }

    override fun initViews(state: Bundle?) {
        ViewClickUtil.click(findViewById<TextView>(R.id.item_add_friend), {
            val intent = Intent(this, SelectPrivacyFriendActivity::class.java)
            // Both rows open the same screen and differ only in the boolean "add" extra.
            intent.putExtra("add", true)
            startActivity(intent)
        })
        ViewClickUtil.click(findViewById<TextView>(R.id.item_del_friend), {
            val intent = Intent(this, SelectPrivacyFriendActivity::class.java)
            intent.putExtra("add", false)
            startActivity(intent)
        })
        ViewClickUtil.click(findViewById<TextView>(R.id.item_set_pwd), {
            startActivity(Intent(this, PrivacyFriendPwdActivity::class.java))
        })
        findViewById<Switch>(R.id.switchCode).isChecked = ConfigCache.getInstance().privacyAccepted
        findViewById<Switch>(R.id.switchCode).setOnCheckedChangeListener { buttonView, isChecked -> onFriendCheckChanged(buttonView, isChecked) }
    }

    override fun initTitleBar(bar: MultipleTitleBar) {
        // Any view click the title bar reports goes back.
        bar.setCenterText("私密好友设置").setOnViewClickListener { v -> onBackPressed() }
    }
}
