/*
 * Screen that checks the user's current phone number with an SMS code before going on to bind a
 * new number. The number held in UserCache is shown masked, and two taps drive BaseViewModel2: one
 * requests a code, the other submits the typed code. Both calls pass the same code type, 4. A true
 * sendCodeResult starts the resend countdown, and a true loginResult opens BindNewPhoneActivity
 * and closes this screen.
 */
package com.draneria.xxw.snas.set

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.BaseViewModel2
import app.net.ImageLoader
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class ValidateOldPhoneActivity : BaseTitleActivity(), View.OnClickListener {
    private val smsViewModel by lazy { getViewModel(this, BaseViewModel2::class.java) }

    override fun getLayoutId() = R.layout.activity_logout_account

    override fun initViews(savedInstanceState: Bundle?) {
        val phone = UserCache.getInstanceLazy().user.phone ?: "1**********"
        val sb = StringBuilder(phone)
        // Characters at indexes 3 to 6 are replaced, so "13812345678" becomes "138****5678".
        sb.replace(3, 7, "****")
        findViewById<TextView>(R.id.tvDesc).text = "验证码将发送至$sb"

        smsViewModel.sendCodeResult.observe(this) { onCountdownEnabledChanged(it) }
        smsViewModel.loginResult.observe(this) { onOldPhoneVerified(it) }
        initListener()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setOnViewClickListener { onBackClick(it) }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun onClick(v: View?) {
        // The clicked view is matched against the two registered views by identity, and this one
        // listener serves both of them.
        if (v == findViewById<TextView>(R.id.tvCompelete)) {
            val str = findViewById<EditText>(R.id.editCode).text.toString()
            // An empty code or a null phone number is dropped without any message.
            if (str.isNotEmpty()) {
                val str2 = UserCache.getInstanceLazy().user.phone
                if (str2 != null) smsViewModel.verifyCode(str2, str, 4)
            }
        } else if (v == findViewById<TextView>(R.id.tvGetSign)) {
            val str3 = UserCache.getInstanceLazy().user.phone
            if (str3 != null) smsViewModel.sendCode(str3, 4)
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvCompelete).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGetSign).setOnClickListener(this)
    }

    private fun onCountdownEnabledChanged(enabled: Boolean) {
        if (enabled) {
            val tv = findViewById<TextView>(R.id.tvGetSign)
            val lifecycleProvider = bindUntilDestroy()
            val mainColor = ContextCompat.getColor(this, R.color.main_color)
            val isPublicGrayColor = ContextCompat.getColor(this, R.color.middle_gray_2)
            val string = getString(R.string.get_auth_code)
            val string2 = getString(R.string.time_resend_fmt)
            // The countdown runs on the resend button itself and is tied to this activity's
            // lifecycle through bindUntilDestroy.
            ImageLoader.startCountdown(tv, lifecycleProvider, mainColor, isPublicGrayColor, string, string2)
        }
    }

    private fun onOldPhoneVerified(verified: Boolean) {
        if (verified) {
            startActivity(Intent(this, BindNewPhoneActivity::class.java))
            // finish removes this screen from the back stack, so pressing back from the new-phone
            // screen does not return to the old-phone check.
            finish()
        }
    }
}
