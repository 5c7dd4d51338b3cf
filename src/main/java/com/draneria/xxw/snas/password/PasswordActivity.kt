/*
 * Runs four password flows on one screen: recovering or changing the login password, and setting
 * or changing the pay password. An int "type" extra picks the flow. initViews first reads that
 * extra through getTitleText and caches the current user. It then subscribes to
 * PasswordViewModel's countdown, success and old-password-visibility LiveData and lays out the
 * fields per type in initViewsByType. Taps on the code and confirm buttons go to onClick, which
 * checks inputs locally and hands them to the view model; a true resetSuccess then closes the
 * screen with RESULT_OK.
 */
package com.draneria.xxw.snas.password

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.isPhoneNumber
import com.draneria.im.xxcore.util.visibleIf
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

import app.net.ActiveUser
import app.net.BaseTitleActivity
import app.net.PasswordViewModel
import app.net.ToastUtil
import app.net.startCountdown
import app.net.onClick

import kotlinx.android.synthetic.main.activity_password.*

class PasswordActivity : BaseTitleActivity(), View.OnClickListener {

    // The values 0, 1, 2 and 4 are compared with the intent extra. Any other value gives an empty
    // title, matches no layout branch, and makes the confirm button do nothing.
    companion object {
        // 找回登录密码
        const val TYPE_RETRIEVE_LOGIN_PASSWORD: Int = 0

        // 设置支付密码
        const val TYPE_SET_PAY_PASSWORD: Int = 1

        // 修改登录密码
        const val TYPE_CHANGE_LOGIN_PASSWORD: Int = 2

        // 修改支付密码
        const val TYPE_CHANGE_PAY_PASSWORD: Int = 4
    }

    // Created on first access, which happens inside initViews when the observers are registered.
    private val viewModel by lazy { getViewModel(this, PasswordViewModel::class.java) }

    // Holds the default until getTitleText overwrites it from the "type" extra.
    var type: Int = TYPE_RETRIEVE_LOGIN_PASSWORD
    // A snapshot of the cached user taken in initViews; showMaskedPhone and the change-login
    // layout read it, while the pay branches query UserCache again.
    var userInfo: ActiveUser? = null

    override fun getLayoutId(): Int = R.layout.activity_password

    override fun initViews(bundle: Bundle?) {
        // getTitleText also assigns type from the intent, so this call must come before
        // initViewsByType and before any handler that branches on type.
        tvTitleContent.text = getTitleText()

        userInfo = UserCache.instance.user

        // Only a true value starts the countdown on get_sign, bound to the activity's lifetime and
        // given the two colours and the button label; false is ignored.
        viewModel.countdown.observe(this) {
            if (it) {
                get_sign.startCountdown(
                    bindUntilDestroy(),
                    ContextCompat.getColor(this, R.color.main_color),
                    ContextCompat.getColor(this, R.color.middle_gray_2),
                    getString(R.string.get_auth_code)
                )
            }
        }
        // The toast joins the screen title with the success string; RESULT_OK tells the calling
        // screen the change went through before this one closes.
        viewModel.resetSuccess.observe(this) {
            if (it) {
                ToastUtil.showToast(getTitleText() + getString(R.string.triumph))
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        // In change-login mode this is what shows the old-password row, and the confirm handler
        // reads that row's visibility to decide whether to send an old password.
        viewModel.oldPwdVisible.observe(this) {
            clOldPwdContair.visibleIf(it)
        }

        initViewsByType()

        get_sign.onClick(this)
        sure.onClick(this)
        phone_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val phone = s?.toString()?.trim()
                // Fires only in retrieve mode and only at exactly 11 trimmed characters, so typing
                // the 11th digit pushes the number, while 10 or 12 do not.
                if (phone != null && phone.length == 11 && type == TYPE_RETRIEVE_LOGIN_PASSWORD) {
                    viewModel.updatePhone(phone)
                }
            }
        })
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Set after the base defaults so that this screen can be closed by swiping back.
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setLeftIconResource(R.mipmap.icon_back_arrow)
            .setOnViewClickListener {
                // The back arrow behaves like the system back key.
                onBackPressed()
            }
    }

    override fun onClick(v: View?) {
        when (v) {
            // The pay types send a code without a phone argument because their phone row is
            // hidden; the other types require a number that passes isPhoneNumber.
            get_sign -> {
                // 支付密码类型获取验证码时不校验手机号
                if (type == TYPE_SET_PAY_PASSWORD || type == TYPE_CHANGE_PAY_PASSWORD) {
                    viewModel.sendCode(7)
                    return
                }
                val phone = phone_number.text.toString().trim()
                if (isPhoneNumber(phone)) {
                    viewModel.sendCode(2, phone)
                } else {
                    ToastUtil.showToast(getString(R.string.error_phone))
                }
            }

            sure -> {
                // All four fields are trimmed, so a password of only spaces counts as empty and
                // surrounding spaces are never sent.
                val phone = phone_number.text.toString().trim()
                val pwd = password.text.toString().trim()
                val confirmPwd = again_password.text.toString().trim()
                val code = auth_code.text.toString().trim()
                when (type) {
                    TYPE_RETRIEVE_LOGIN_PASSWORD,
                    TYPE_CHANGE_LOGIN_PASSWORD -> {
                        // The checks run in order and the first failure shows its toast and stops;
                        // for example code "1234" with password "abcde" fails the length check.
                        if (code.isEmpty()) {
                            ToastUtil.showToast(getString(R.string.please_import_auth_code))
                            return
                        }
                        if (pwd.length < 6) {
                            ToastUtil.showToast(getString(R.string.password_least_six))
                            return
                        }
                        if (pwd != confirmPwd) {
                            ToastUtil.showToast(getString(R.string.psw_two_fail))
                            return
                        }
                        // oldPwd stays null when the row is hidden, and null is passed through;
                        // when the row is shown, exactly 6 characters are required.
                        val needsOldPwd = clOldPwdContair.isVisible
                        val oldPwd = if (needsOldPwd) etOldPwd.text.toString().trim() else null
                        if (oldPwd != null && oldPwd.length != 6) {
                            ToastUtil.showToast("请输入支付密码")
                            return
                        }
                        viewModel.resetLoginPassword(phone, pwd, code, "2", oldPwd)
                    }

                    TYPE_SET_PAY_PASSWORD -> {
                        if (code.isEmpty()) {
                            ToastUtil.showToast(getString(R.string.please_import_auth_code))
                            return
                        }
                        if (pwd.length < 6) {
                            ToastUtil.showToast(getString(R.string.password_least_six))
                            return
                        }
                        // The confirm field is compared only while its group is visible, and
                        // initViewsByType hides that group for this type.
                        if (againPasswordGroup.isVisible && pwd != confirmPwd) {
                            ToastUtil.showToast(getString(R.string.psw_two_fail))
                            return
                        }
                        viewModel.setPayPassword(pwd, code)
                    }

                    TYPE_CHANGE_PAY_PASSWORD -> {
                        val oldPwd = etOldPwd.text.toString().trim()
                        if (code.isEmpty()) {
                            ToastUtil.showToast(getString(R.string.please_import_auth_code))
                            return
                        }
                        val currentUser = UserCache.instance.user
                        // Uses the same isSetLoginPwd rule that decides the old-password row's
                        // visibility in initViewsByType; when it is 0, the possibly empty oldPwd
                        // is still sent.
                        val needsOldPwd = currentUser.isSetLoginPwd != 0
                        if (needsOldPwd && oldPwd.isEmpty()) {
                            ToastUtil.showToast("登录密码不能为空")
                            return
                        }
                        // Combined with the 6-character input filter set for pay types, this
                        // passes only a password of exactly 6 digits.
                        if (pwd.length < 6) {
                            ToastUtil.showToast(getString(R.string.password_least_six))
                            return
                        }
                        viewModel.changePayPassword(pwd, code, oldPwd)
                    }
                }
            }
        }
    }

    // Some branches overwrite the title text that initViews set from getTitleText.
    private fun initViewsByType() {
        when (type) {
            TYPE_SET_PAY_PASSWORD, TYPE_CHANGE_PAY_PASSWORD -> {
                val currentUser = UserCache.instance.user
                layout_mobile.visibility = View.GONE
                phone_number.isFocusable = false
                phone_number.isFocusableInTouchMode = false
                againPasswordGroup.visibility = View.GONE

                val isChangePayPassword = type == TYPE_CHANGE_PAY_PASSWORD
                // Pay passwords are entered as masked digits, and the input filters cap both
                // fields at 6 characters.
                password.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                password.filters = arrayOf(InputFilter.LengthFilter(6))
                again_password.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                again_password.filters = arrayOf(InputFilter.LengthFilter(6))
                showMaskedPhone()

                // The old-password row appears only when changing the pay password for a user
                // whose isSetLoginPwd is non-zero.
                clOldPwdContair.visibleIf(isChangePayPassword && currentUser.isSetLoginPwd != 0)
                if (isChangePayPassword) {
                    tvTitleContent.text = "修改支付密码"
                    etOldPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    etOldPwd.filters = arrayOf(InputFilter.LengthFilter(15))
                    etOldPwd.hint = "请输入登录密码"
                    password.hint = "输入新密码"
                } else {
                    tvTitleContent.text = "设置支付密码"
                    password.hint = "请先设置支付密码"
                    again_password.hint = "再重复输入一次"
                }
            }

            TYPE_RETRIEVE_LOGIN_PASSWORD -> {
                againPasswordGroup.visibility = View.VISIBLE
                tvTitleContent.text = "找回登录密码"
                tv_pwd_tip.text = getString(R.string.hint_getback_login_password)
                password.hint = getString(R.string.please_import_right_psd)
                again_password.hint = getString(R.string.password_re_input)
                phone_number.hint = getString(R.string.input_phone)
                tv_get_code.visibility = View.GONE
                layout_mobile.visibility = View.VISIBLE
                clOldPwdContair.visibility = View.GONE
            }

            TYPE_CHANGE_LOGIN_PASSWORD -> {
                againPasswordGroup.visibility = View.VISIBLE
                // For this type, the old-password row's visibility is then driven by the
                // oldPwdVisible observer.
                viewModel.prepareChangeLoginPassword()
                tv_pwd_tip.text = getString(R.string.hint_getback_login_password)
                tvTitleContent.text = "修改登录密码"
                password.hint = getString(R.string.new_psd)
                again_password.hint = "输入新密码"
                showMaskedPhone()
                layout_mobile.visibility = View.GONE
                // The hidden, unfocusable phone field is filled with the stored number so that
                // onClick reads it; a null phone leaves it empty.
                phone_number.setText(userInfo?.phone)
                phone_number.isFocusable = false
                phone_number.isFocusableInTouchMode = false
            }
        }
    }

    private fun getTitleText(): String {
        // Has a side effect: it stores the extra in type, falling back to the current value when
        // the extra is absent.
        type = intent.getIntExtra("type", type)
        return when (type) {
            TYPE_RETRIEVE_LOGIN_PASSWORD -> getString(R.string.getback_login_password)
            TYPE_CHANGE_LOGIN_PASSWORD -> getString(R.string.change_login_password)
            TYPE_SET_PAY_PASSWORD -> getString(R.string.set_pay_password)
            TYPE_CHANGE_PAY_PASSWORD -> "修改支付密码"
            else -> ""
        }
    }

    // Depends on userInfo having been set in initViews before initViewsByType calls this.
    private fun showMaskedPhone() {
        tv_get_code.visibility = View.VISIBLE
        // Replaces characters at indices 3 to 6 with four asterisks. For an 11-digit number this
        // keeps the first three and last four digits, so 13812345678 becomes 138****5678. A number
        // shorter than 3 characters, or none, shows as empty.
        val maskedPhone = userInfo?.phone?.takeIf { it.length >= 3 }?.let { StringBuilder(it).replace(3, 7, "****") } ?: ""
        tv_get_code.text = getString(R.string.tip_get_code, maskedPhone)
    }
}
