/*
 * Resets the pay password after an SMS check. It shows the user's phone number masked and asks
 * WalletOpenViewModel for a verification code. The new password and its confirmation come from
 * DialogManager dialogs, and each is written into its own text field. Two checkboxes show or hide
 * those fields. The confirm button reads the fields back and checks them before calling
 * setPassword. The view model's getCode and pwdSetResult LiveData drive the code-button countdown
 * and the close-on-success step.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.WalletOpenViewModel
import app.net.PasswordToggle
import app.net.onNoMultipleClick
import app.net.startCountdown
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.DialogManager

class PayPasswordSetActivity : BaseTitleActivity() {
    
    /**
     * Made on first access in initViews, so the click handlers and both observers share one view
     * model instance.
     */
    private val viewModel by lazy { getViewModel(this, WalletOpenViewModel::class.java) }
    
    override fun getLayoutId(): Int = R.layout.activity_pay_password_set
    
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("重置支付密码")
            .setOnViewClickListener { onBackClicked(it) }
    }
    
    override fun initViews(savedInstanceState: Bundle?) {
        //显示手机号
        if (!UserCache.getInstanceLazy().user.phone.isNullOrEmpty()) {
            // Masks the middle digits: for "13812345678", replace(3, 7) swaps indices 3..6 for
            // "****", giving "138****5678". A phone number shorter than 3 characters is not shown.
            findViewById<TextView>(R.id.etPhone).text = UserCache.getInstanceLazy().user.phone?.takeIf { it.length >= 3 }?.let {
                with(StringBuilder(it)) { replace(3, 7, "****") }
            }
        }

        //获取验证码
        findViewById<TextView>(R.id.get_code).apply {
            onNoMultipleClick {
                // Only a null phone is stopped here with a toast; any other value, as cached, goes
                // to getCodeAction.
                val phone = UserCache.getInstanceLazy().user.phone
                if (phone == null) {
                    showToast("手机号错误")
                } else {
                    viewModel.getCodeAction(phone)
                }
            }
        }

        //设置新密码，确认密码
        findViewById<TextView>(R.id.new_pwd).apply {
            onNoMultipleClick {
                // The dialog's callback writes the entered text into the new_pwd field, and
                // submitPassword later reads the password from that field's text.
                DialogManager.createPasswordSetDialog(this@PayPasswordSetActivity, "请输入支付密码") {
                    this@PayPasswordSetActivity.findViewById<TextView>(R.id.new_pwd).text = it
                }
            }
        }

        findViewById<TextView>(R.id.new_pwd_confirm).apply {
            onNoMultipleClick {
                DialogManager.createPasswordSetDialog(this@PayPasswordSetActivity, "请输入支付密码") {
                    this@PayPasswordSetActivity.findViewById<TextView>(R.id.new_pwd_confirm).text = it
                }
            }
        }

        // Each checkbox switches only its own field between shown and hidden text through
        // PasswordToggle.
        findViewById<CheckBox>(R.id.new_pwd_cb).setOnCheckedChangeListener { _, isChecked ->
            onNewPwdCheckChanged(isChecked)
        }
        findViewById<CheckBox>(R.id.new_pwd_confirm_cb).setOnCheckedChangeListener { _, isChecked ->
            onConfirmCheckChanged(isChecked)
        }

        //确认设置
        findViewById<TextView>(R.id.confirm).apply {
            onNoMultipleClick {
                onConfirmClicked()
            }
        }
        
        // The value is nullable, and only true starts the countdown in onCountdownChanged.
        viewModel.getCode.observe(this) { success ->
            onCountdownChanged(success)
        }
        
        viewModel.pwdSetResult.observe(this) { pwdSetResult ->
            onPasswordSetResult(pwdSetResult)
        }
    }
    
    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onCountdownChanged(success: Boolean?) {
        // false or null leaves the get-code button as it is, so the user can ask for a code again
        // at once.
        if (success == true) {
            findViewById<TextView>(R.id.get_code)?.let {
                it.startCountdown(
                    bindUntilDestroy(),
                    ContextCompat.getColor(this, R.color.main_color2),
                    ContextCompat.getColor(this, R.color.main_color2),
                    getString(R.string.get_auth_code)
                )
            }
        }
    }

    /**
     * A false result does nothing here, so the screen stays open with the entered values.
     */
    private fun onPasswordSetResult(pwdSetResult: Boolean) {
        if (pwdSetResult) {
            showToast("设置成功")
            // The caller gets RESULT_OK with an empty Intent, which tells it the reset succeeded
            // but carries no data.
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    private fun onNewPwdCheckChanged(isChecked: Boolean) {
        if (isChecked) {
            PasswordToggle.showPassword(findViewById(R.id.new_pwd))
        } else {
            PasswordToggle.hidePassword(findViewById(R.id.new_pwd))
        }
    }

    private fun onConfirmCheckChanged(isChecked: Boolean) {
        if (isChecked) {
            PasswordToggle.showPassword(findViewById(R.id.new_pwd_confirm))
        } else {
            PasswordToggle.hidePassword(findViewById(R.id.new_pwd_confirm))
        }
    }

    private fun onConfirmClicked() {
        submitPassword()
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Order: the SMS code, the new
     * password, the confirmation, then equality. Because every value is trimmed, a whitespace-only
     * entry counts as empty, and "123456 " matches "123456". For example, "123456" against
     * "123465" shows the mismatch toast and sends no request.
     */
    private fun submitPassword() {
        val newPassword = findViewById<TextView>(R.id.new_pwd).text.toString().trim()
        val confirmPassword = findViewById<TextView>(R.id.new_pwd_confirm).text.toString().trim()
        val code = findViewById<EditText>(R.id.auth_code).text.toString().trim()
        
        if (code.length == 0) {
            showToast("请输入短信验证码")
            return
        }
        
        if (newPassword.isEmpty()) {
            showToast("请输入支付密码")
            return
        }
        
        if (confirmPassword.isEmpty()) {
            showToast("请输入确认支付密码")
            return
        }
        
        if (newPassword != confirmPassword) {
            showToast("两次密码输入不一样")
            return
        }
        
        viewModel.setPassword(newPassword, code)
    }
}
