/*
 * Sets or resets the blue-ticket password after SMS verification for the cached user's phone.
 * Tapping get_code sends a code through codeViewModel, and a true result hands the button to
 * ImageLoader.startCountdown. Both password fields are filled from a password dialog. Confirm
 * validates the inputs, then calls viewModel.setPayPasswordWithCode. When pwdSetResult emits, the
 * activity marks blueTicketPwdEnabled in ConfigCache and closes. That flag switches hints, dialog
 * prompts and the title to reset wording.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.BaseViewModel2
import app.net.ImageLoader
import app.net.PayPwdViewModel
import app.net.ViewClickUtil
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager
import kotlinx.android.synthetic.main.activity_blueticket_pwd_set.*

class BlueTicketPwdSetActivity : BaseTitleActivity() {

    // Both view models are created lazily on first use inside initViews, once the activity exists.
    private val viewModel by lazy { getViewModel(this, PayPwdViewModel::class.java) }
    private val codeViewModel by lazy { getViewModel(this, BaseViewModel2::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_blueticket_pwd_set

    override fun initViews(savedInstanceState: Bundle?) {
        // Masks characters 3 to 6, so "13812345678" shows as "138****5678"; a number shorter than
        // 3 characters is not shown.
        if (!UserCache.getInstanceLazy().user.phone.isNullOrEmpty()) {
            // Mask the middle digits of the bound phone number
            tvPhone.text = UserCache.getInstanceLazy().user.phone?.takeIf { it.length >= 3 }?.let { StringBuilder(it).replace(3, 7, "****") }
        }
        // The phone is read again at click time, so a cache change after initViews is still seen.
        ViewClickUtil.setOnClickListener(get_code) {
            val phone: String? = UserCache.getInstanceLazy().user.phone
            if (phone.isNullOrEmpty()) {
                showToast("请输入示例应用帐号绑定的手机")
                // The click lambda returns a value, so the early exit returns null.
                return@setOnClickListener null
            }
            codeViewModel.sendCode(phone, 0)
        }
        // Without the flag, the hints set in the layout stay as they are.
        if (ConfigCache.instanceLazy.blueTicketPwdEnabled) {
            new_pwd.hint = "输入新的小蓝票密码"
            new_pwd_confirm.hint = "输入新的小蓝票密码"
        }
        // The field only receives text from the dialog's callback.
        ViewClickUtil.setOnClickListener(new_pwd) {
            DialogManager.createPasswordSetDialog(this@BlueTicketPwdSetActivity,
                if (ConfigCache.instanceLazy.blueTicketPwdEnabled) "输入新的小蓝票密码" else "输入小蓝票密码") { password ->
                new_pwd.text = password
            }
            // Unit is the lambda's result.
            Unit
        }
        ViewClickUtil.setOnClickListener(new_pwd_confirm) {
            DialogManager.createPasswordSetDialog(this@BlueTicketPwdSetActivity,
                if (ConfigCache.instanceLazy.blueTicketPwdEnabled) "输入新的小蓝票密码" else "输入小蓝票密码") { password ->
                new_pwd_confirm.text = password
            }
            Unit
        }
        ViewClickUtil.setOnClickListener(confirm) { submitNewPassword() }
        // Results are observed with this activity as lifecycle owner.
        codeViewModel.sendCodeResult.observe(this, ::onSendCodeStateChanged)
        viewModel.pwdSetResult.observe(this, ::onSetPwdSuccess)

    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The reset title set below replaces this one when a password already exists.
        titleBar.setCenterText("小蓝票密码").setOnViewClickListener(::onBackClick)
        if (ConfigCache.instanceLazy.blueTicketPwdEnabled) {
            titleBar.setCenterText("重置小蓝票密码")
        }
    }

    //viewModel event listener
    private fun onSendCodeStateChanged(success: Boolean?) {
        // A false or null result leaves the button as it is.
        if (success == true) {
            get_code?.let {
                ImageLoader.startCountdown(it,
                    bindLifecycle(),
                    ContextCompat.getColor(this@BlueTicketPwdSetActivity, R.color.main_color2),
                    ContextCompat.getColor(this@BlueTicketPwdSetActivity, R.color.main_color2),
                    getString(R.string.get_auth_code))
            }
        }
    }

    private fun onSetPwdSuccess(value: Boolean?) {
        // Setting the flag makes the next opening of this screen show reset wording.
        ConfigCache.instanceLazy.blueTicketPwdEnabled = true
        showToast("设置成功")
        finish()
    }

    //ui event listener
    private fun onBackClick(v: View) {
        finish()
    }

    private fun submitNewPassword() {
        // A null phone becomes empty, so the check below catches it.
        val phone = UserCache.getInstanceLazy().user.phone ?: ""
        val code = auth_code.text.toString().trim()
        val pwd: String = new_pwd.text.toString().trim()
        val pwdConfirm: String = new_pwd_confirm.text.toString().trim()
        if (phone.isEmpty()) {
            showToast("请输入示例应用帐号绑定的手机")
            return
        }
        if (code.isEmpty()) {
            showToast("请输入验证码")
            return
        }
        if (pwd.isEmpty()) {
            showToast("请输入密码")
            return
        }
        if (pwdConfirm.isEmpty()) {
            showToast("请输入确认密码")
            return
        }
        // Values are compared after trimming, so "1234 " and "1234" count as equal.
        if (pwd != pwdConfirm) {
            showToast("两次密码输入不一样")
            return
        }
        // Only the password and code are sent. The phone was only checked for presence.
        viewModel.setPayPasswordWithCode(pwd, code)
    }

}
