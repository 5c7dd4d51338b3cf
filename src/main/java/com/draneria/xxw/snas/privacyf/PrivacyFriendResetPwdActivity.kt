/*
 * Lets the user reset the privacy password with an SMS code sent to the phone cached in UserCache.
 * The get-code button asks BaseViewModel2 to send the code and starts a countdown on the button
 * once sendCodeResult reports true. The confirm button validates the form and submits the new
 * password and code through PrivacyPwdViewModel. When resetResult emits, the new password is
 * cached locally and the privacy friend settings screen is opened in place of this one.
 */
package com.draneria.xxw.snas.privacyf

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.BaseViewModel2
import app.net.ImageLoader
import app.net.PasswordToggle
import app.net.PrivacyPwdViewModel
import app.net.BaseTitleActivity
import app.net.ViewClickUtil
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * 通过短信验证码重置私密口令
 */
class PrivacyFriendResetPwdActivity : BaseTitleActivity() {

    private val viewModel by lazy {
        getViewModel(this, PrivacyPwdViewModel::class.java)
    }

    private val codeViewModel by lazy {
        getViewModel(this, BaseViewModel2::class.java)
    }

    private fun onCountdownChanged(countdownState: Boolean?) {
        // Only an explicit true starts the countdown; false or null leave the button unchanged.
        if (countdownState != true) return
        val getCodeTv = findViewById<TextView>(R.id.get_code) ?: return
        val normalTextColor = ContextCompat.getColor(this, R.color.main_color2)
        val normalBorderColor = ContextCompat.getColor(this, R.color.main_color2)
        // The countdown is bound to this activity's lifetime through bindUntilDestroy, and the
        // same colour is used for text and border.
        ImageLoader.setCountdownText(
            getCodeTv, bindUntilDestroy(),
            normalTextColor, normalBorderColor, getString(R.string.get_auth_code)
        )
    }

    private fun onResetResult(success: Boolean?) {
        // Caching the typed password makes PrivacyFriendPwdActivity show its switch on the next
        // time it opens.
        UserCache.getInstanceLazy().user.privacyPassword =
            findViewById<EditText>(R.id.new_pwd).text.toString().trim()
        showToast("重置成功")
        startActivity(Intent(this, PrivacyFriendSetActivity::class.java))
        finish()
    }

    private fun submitReset() {
        val phone = UserCache.getInstanceLazy().user.phone ?: ""
        val code = findViewById<EditText>(R.id.auth_code).text.toString().trim()
        val newPwd = findViewById<EditText>(R.id.new_pwd).text.toString().trim()
        val confirmPwd = findViewById<EditText>(R.id.new_pwd_confirm).text.toString().trim()

        // The checks run in order, and the first one that fails shows its toast and stops. For
        // example, "ab" typed twice passes the match check but fails the length check, since 2 <
        // 3. With the 12-character limit from initViews, an accepted password has 3 to 12
        // characters after trimming.
        if (phone.isEmpty()) { showToast("请输入示例帐号绑定的手机"); return }
        if (code.isEmpty()) { showToast("请输入验证码"); return }
        if (newPwd.isEmpty()) { showToast("请输入新口令"); return }
        if (confirmPwd.isEmpty()) { showToast("请输入确认口令"); return }
        if (newPwd != confirmPwd) { showToast("两次口令输入不一样"); return }
        if (newPwd.length < 3) { showToast("口令长度不能小于3"); return }

        // The phone is only checked here; the request carries just the new password and the SMS
        // code.
        val params = hashMapOf(
            "privacyPassword" to newPwd,
            "smsCode" to code
        )
        viewModel.resetPassword(params)
    }

    override fun getLayoutId() = R.layout.activity_privacy_friend_pwd_reset

    override fun initViews(state: Bundle?) {
        PasswordToggle.setMaxLength(findViewById<EditText>(R.id.new_pwd), 12)
        PasswordToggle.setMaxLength(findViewById<EditText>(R.id.new_pwd_confirm), 12)
        val getCodeTv = findViewById<TextView>(R.id.get_code)
        ViewClickUtil.click(getCodeTv) {
            val phone = UserCache.getInstanceLazy().user.phone
            if (phone.isNullOrEmpty()) {
                showToast("请输入示例帐号绑定的手机")
                return@click Unit
            }
            codeViewModel.sendCode(phone, 0)
        }
        ViewClickUtil.click(findViewById(R.id.confirm)) {
            submitReset()
        }
        codeViewModel.sendCodeResult.observe(this, { onCountdownChanged(it) })
        viewModel.resetResult.observe(this, { onResetResult(it) })
    }

    override fun initTitleBar(bar: MultipleTitleBar) {
        bar.setCenterText("忘记口令").setOnViewClickListener { v -> finish() }
    }
}
