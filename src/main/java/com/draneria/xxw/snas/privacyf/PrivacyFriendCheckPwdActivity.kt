/*
 * Gates entry to the privacy friend conversation list behind a stored privacy password. The launch
 * helper decides whether to open the list directly or show this password screen first. Each edit
 * of the password field is compared with the password in UserCache, and a match opens the list and
 * closes this screen. The title bar handles going back and opening the reset screen.
 */
package com.draneria.xxw.snas.privacyf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

import app.net.BaseTitleActivity

import kotlinx.android.synthetic.main.activity_privacy_friend_check_pwd.*

class PrivacyFriendCheckPwdActivity : BaseTitleActivity() {

    companion object {

        // When test is true the password check is skipped and the conversation list opens directly.
        fun launch(activity: Activity, test: Boolean = false) {
            if (test) {
                activity.startActivity(Intent(activity, PrivacyFriendConversationActivity::class.java))
                return
            }
            // A null or empty stored privacyPassword skips the check screen and opens the
            // conversation list directly.
            if (!UserCache.getInstanceLazy().getUser().privacyPassword.isNullOrEmpty()) {
                activity.startActivity(Intent(activity, PrivacyFriendCheckPwdActivity::class.java))
            } else {
                activity.startActivity(Intent(activity, PrivacyFriendConversationActivity::class.java))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_friend_check_pwd
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // There is no submit button: every edit runs the comparison, so the list opens as soon as
        // the typed text matches.
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                handleInput(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun handleInput(toString: String) {
        // Texts shorter than three characters return before the cache is read or compared.
        if(toString.length < 3) return
        if (toString == UserCache.getInstanceLazy().getUser().privacyPassword) {
            startActivity(Intent(this, PrivacyFriendConversationActivity::class.java))
            // Finishing here keeps the password prompt out of the back stack behind the
            // conversation list.
            finish()
        }

    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Clicks on all title bar views go to handleClick, which tells them apart by view id.
        titleBar
            .setCenterText("")
            .setRightTextVisible(true).setRightText("忘记口令").setRightTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.main_color2
                )
            ).setOnViewClickListener { view: View ->
                handleClick(view)
            }
    }

    private fun handleClick(view: View) {
        when (view.id) {
            com.draneria.im.db.R.id.left_icon -> {
                finish()
            }
            // The reset screen opens without finishing this one, so going back from it returns to
            // the password prompt.
            R.id.right_text -> {
                startActivity(Intent(this,PrivacyFriendResetPwdActivity::class.java))
            }
        }
    }

}
