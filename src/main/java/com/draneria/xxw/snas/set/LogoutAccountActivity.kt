/*
 * Lets the user cancel their account after confirming an SMS code sent to the cached phone number.
 * initViews shows the masked number and observes LogoutViewModel's sendCodeResult. A true result
 * starts a resend countdown on the get-code button. The get-code button requests a code, and the
 * complete button submits the entered code to logoutAccount.
 */
package com.draneria.xxw.snas.set

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.ImageLoader
import app.net.LogoutViewModel
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class LogoutAccountActivity: BaseTitleActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_logout_account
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
        getViewModel(this, LogoutViewModel::class.java)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // If no phone is cached, an 11-character placeholder is used, so the masking below still
        // has text to work on.
        var phone = UserCache.instance.user.phone ?: "1**********"
        val sb = StringBuilder(phone)
        // Replaces indices 3 to 6 with four asterisks, so 13812345678 becomes 138****5678.
        // StringBuilder clamps the end to the length, so a 5-character value keeps its first three
        // characters and gains four asterisks. A value shorter than 3 characters is shown
        // unmasked.
        if (sb.length >= 3) sb.replace(3,7,"****")
        findViewById<TextView>(R.id.tvDesc).text = "验证码将发送至" + sb
        viewModel.sendCodeResult.observe(this){
            onSendCodeResult(it)
        }
        initListener()
    }

    fun onSendCodeResult(sent: Boolean){
        if (sent){
            val tv = findViewById<TextView>(R.id.tvGetSign)
            ImageLoader.startCountdown(tv, bindUntilDestroy(),
                ContextCompat.getColor(this, R.color.main_color),
                ContextCompat.getColor(this, R.color.middle_gray_2),
                getString(R.string.get_auth_code),
                getString(R.string.time_resend_fmt))
        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvCompelete).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGetSign).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.tvCompelete)) {
            // The code is not trimmed, so surrounding spaces are sent as typed. An empty field
            // does nothing and shows no message.
            val code = findViewById<EditText>(R.id.editCode).text.toString()
            if (code.isNotEmpty()){
                viewModel.logoutAccount(code)
            }
        } else if (v == findViewById<TextView>(R.id.tvGetSign)) {
            viewModel.sendCode()
        }
    }
}
