/*
 * Drives a screen for resetting the login password with a phone verification code. When the user
 * is logged in, the cached phone number is shown masked and the field is locked. Both the code
 * request and the submit then take the number from the user cache; otherwise they read the phone
 * field. A code request goes through codeViewModel, whose sendCodeResult starts a countdown on the
 * get-code button. Submit checks the fields locally and passes a parameter map to viewModel; any
 * emission from resetSuccess shows a toast and closes the page.
 */
package com.draneria.xxw.snas.set

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.BaseViewModel2
import app.net.ImageLoader
import app.net.PasswordToggle
import app.net.ResetPasswordViewModel
import app.net.ViewClickUtil
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * 重置登录密码页面
 */
class ResetPasswordActivity : BaseTitleActivity() {
    private val viewModel by lazy { getViewModel(this, ResetPasswordViewModel::class.java) }
    private val codeViewModel by lazy { getViewModel(this, BaseViewModel2::class.java) }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("重置登陆密码")
            .setOnViewClickListener { v: View -> onBackClick(v) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_password
    }

    override fun initViews(savedInstanceState: Bundle?) {
        PasswordToggle.setMaxLength(findViewById(R.id.new_pwd), 12)
        PasswordToggle.setMaxLength(findViewById(R.id.new_pwd_confirm), 12)

        // When logged in, the field shows the phone with characters 3 to 6 replaced, so
        // 13812345678 becomes 138****5678; the field is disabled and submit reads the cache, so
        // the masked text is never sent.
        if (UserCache.getInstanceLazy().user.isLogin) {
            // 隐藏手机号中间四位
            findViewById<EditText>(R.id.etPhone).setText(UserCache.getInstanceLazy().user.phone?.takeIf { it.length >= 3 }?.let { StringBuilder(it).replace(3, 7, "****") })
            findViewById<EditText>(R.id.etPhone).setEnabled(false)
        }

        // 获取验证码
        ViewClickUtil.setClickListener(findViewById(R.id.get_code)) {
            // Picks the phone source the same way as submitPasswordReset, so the code goes to the
            // same number that is later submitted.
            val phone = if (UserCache.getInstanceLazy().user.isLogin) {
                UserCache.getInstanceLazy().user.phone
            } else {
                findViewById<EditText>(R.id.etPhone).text.toString()
            }
            if (phone.isNullOrEmpty()) {
                showToast("请输入星云帐号绑定的手机")
                // Returning from the lambda skips sendCode, so no request is made with a missing
                // or empty number.
                return@setClickListener Unit
            }
            codeViewModel.sendCode(phone, 0)
        }

        // 新密码显示/隐藏切换
        findViewById<CheckBox>(R.id.new_pwd_cb).setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (isChecked) {
                PasswordToggle.showPassword(findViewById<EditText>(R.id.new_pwd))
            } else {
                PasswordToggle.hidePassword(findViewById<EditText>(R.id.new_pwd))
            }
        }

        // 确认密码显示/隐藏切换
        findViewById<CheckBox>(R.id.new_pwd_confirm_cb).setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (isChecked) {
                PasswordToggle.showPassword(findViewById<EditText>(R.id.new_pwd_confirm))
            } else {
                PasswordToggle.hidePassword(findViewById<EditText>(R.id.new_pwd_confirm))
            }
        }

        // 确定按钮
        ViewClickUtil.setClickListener(findViewById(R.id.confirm)) {
            onConfirm()
        }

        // 观察验证码倒计时
        codeViewModel.sendCodeResult.observe(this) { isRunning: Boolean? ->
            if (isRunning == true) {
                val tvCode = findViewById<TextView?>(R.id.get_code)
                if (tvCode != null) {
                    ImageLoader.startCountdown(
                        tvCode,
                        bindUntilDestroy(),
                        ContextCompat.getColor(this, R.color.main_color2),
                        ContextCompat.getColor(this, R.color.main_color2),
                        getString(R.string.get_auth_code)
                    )
                }
            }
        }

        // 重置成功，退出页面
        viewModel.resetSuccess.observe(this) { _: Boolean? ->
            showToast("重置成功")
            // Any emitted value, true or false, shows the toast and closes the page.
            finish()
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onConfirm() {
        submitPasswordReset()
    }

    /**
     * 提交重置密码
     */
    private fun submitPasswordReset() {
        //手机号
        var phone: String = ""
        // A null cached phone becomes an empty string, which the empty check below rejects.
        if (UserCache.getInstanceLazy().user.isLogin){
            phone = UserCache.getInstanceLazy().user.phone ?: ""
        }else{
            phone = findViewById<EditText>(R.id.etPhone).text.toString()
        }
        val code = findViewById<EditText>(R.id.auth_code).text.toString().trim()
        val newPwd = findViewById<EditText>(R.id.new_pwd).text.toString().trim()
        val confirmPwd = findViewById<EditText>(R.id.new_pwd_confirm).text.toString().trim()

        // The checks run in order and stop at the first failure, so a filled code with an empty
        // new password shows only the new-password toast.
        if (phone.isEmpty()) {
            showToast("请输入星云帐号绑定的手机")
            return
        }
        if (code.isEmpty()) {
            showToast("请输入验证码")
            return
        }
        if (newPwd.isEmpty()) {
            showToast("请输入新密码")
            return
        }
        if (confirmPwd.isEmpty()) {
            showToast("请输入确认密码")
            return
        }
        // Both passwords are compared after trim, so "abc12345 " and "abc12345" count as equal.
        if (newPwd != confirmPwd) {
            showToast("两次密码输入不一样")
            return
        }
        // The length check uses the trimmed value and runs only after the match, so two matching
        // 7-character entries fail here.
        if (newPwd.length < 8) {
            showToast("密码长度不能小于8")
            return
        }

        val map: MutableMap<String?, Any?> = HashMap<String?, Any?>()
        map.put("mobile", phone)
        map.put("validateNum", code)
        // Only the password goes through encodeText; mobile and validateNum are sent as entered,
        // and type is always 0.
        map.put("pwd", newPwd.encodeText())
        map.put("type", 0)
        viewModel.resetPassword(map)
    }
}
