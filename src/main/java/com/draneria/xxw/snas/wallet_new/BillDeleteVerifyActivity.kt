/*
 * Deletes bills after the user re-enters the payment password on a custom number keyboard. Keys
 * build up the password field, and at six digits the encoded text goes to WalletOpenViewModel for
 * checking. A true check result starts a delete through BillDeleteViewModel, using the intent's
 * type and walletType. The delete result then shows a toast and closes the screen. Both observers
 * are registered in initViews, before any key can be pressed.
 */
package com.draneria.xxw.snas.wallet_new

import android.os.Bundle
import android.view.View
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.widget.PasswordEditText2
import com.draneria.im.xxcore.widget.XNumberKeyboardView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import app.net.BaseTitleActivity
import app.net.WalletOpenViewModel
import app.net.BillDeleteViewModel

/**
 *
 * description: 账单删除验证密码
 *
 */
class BillDeleteVerifyActivity : BaseTitleActivity() {
    /**
     * A missing extra (-1) becomes null, so deleteBill gets null rather than -1. type below keeps
     * -1 instead.
     */
    private val walletType by lazy {
        val type = intent.getIntExtra("walletType", -1)
        if (type == -1) null else type
    }
    private val type by lazy {
        intent.getIntExtra("type", -1)
    }
    private val pwdViewModel by lazy { getViewModel(this, app.net.WalletOpenViewModel::class.java) }
    private val viewModel by lazy { getViewModel(this, BillDeleteViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_delete_verify
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("账单设置")
            .setOnViewClickListener { v -> onBackClick(v) }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        pwdViewModel.getPwdCheckResult()
            .observe(this) { pwdResult -> onPwdChecked(pwdResult) }
        viewModel.getDeleteResult()
            .observe(this) { success -> onDeleteSuccess(success) }
        val keyboardView =
            findViewById<XNumberKeyboardView>(R.id.verify_keyboard)
        keyboardView
            .setOnNumberKeyboardListener { keyCode, keyValue ->
                onNumberKey(keyCode, keyValue)
            }
    }

    /**
     * Stores the encoded password that was sent for checking, so onPwdChecked sends the same value
     * to deleteBill.
     */
    private var password: String? = null
    private fun onNumberKey(keyCode: Int, keyValue: String) {
        val passwordView =
            findViewById<PasswordEditText2>(R.id.verify_password)
        // Backspace branch: the end >= 0 guard makes it do nothing on an empty field.
        if (keyCode == -12) { // 回退
            val end = passwordView.length() - 1
            if (end >= 0) {
                passwordView.getText()?.delete(end, end + 1)
            }
        } else { // 数字输入
            passwordView.append(keyValue)
            val len = passwordView.getText()?.length
            // 输入长度满足6位时，校验密码
            if (len!! >= 6) {
                // Encodes the whole field, not only the last key, and stores it before
                // checkPassword so the value is ready when the async result arrives.
                this.password = passwordView.getText().toString().encodeText()
                pwdViewModel.checkPassword(this.password!!)
            }
        }
    }

    private fun onPwdChecked(pwdResult: Boolean) {
        // A false result does nothing, and the entered digits stay in the field.
        if (pwdResult) {
            viewModel.deleteBill(
                password.toString(),
                type,
                walletType
            )
        }
    }

    private fun onDeleteSuccess(success: Boolean?) {
        showToast("删除成功")
        finish()
    }

    /**
     * The title bar's one listener closes the screen for any clicked view.
     */
    private fun onBackClick(v: View) {
        finish()
    }
}
