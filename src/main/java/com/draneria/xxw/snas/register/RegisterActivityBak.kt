/*
 * Drives a phone-number registration screen. The user requests an SMS code, then submits the form.
 * The form is checked locally and the code is verified through UserViewModel. A successful
 * verification opens a dialog. One choice hands phone, code and password to
 * RegisterUserInfoActivity. The other runs a WeChat login and registers with the returned profile.
 * Phone, code and password are stored in fields by submitRegister and read later by the callbacks,
 * so verification results only make sense after a submit.
 */
package com.draneria.xxw.snas.register

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.draneria.im.xxcore.util.isPhoneNumber
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WXUser
import java.io.File
import kotlinx.android.synthetic.main.activity_register_bak.*
import p.a.y.e.a.s.e.net.ActivityStackManager
import p.a.y.e.a.s.e.net.BaseActivity
import p.a.y.e.a.s.e.net.DialogHelper
import p.a.y.e.a.s.e.net.UserViewModel
import p.a.y.e.a.s.e.net.WxLoginCallback
import p.a.y.e.a.s.e.net.WxLoginHelper
import p.a.y.e.a.s.e.net.startCountDown
import p.a.y.e.a.s.e.net.throttleClick

/** 注册界面 */
class RegisterActivityBak : BaseActivity(), View.OnClickListener {
    /**
     * Created lazily on first use; initView touches it first when attaching the observers, and it
     * serves the send, verify and register calls.
     */
    private val viewModel by lazy { createViewModel(this, UserViewModel::class.java) }
    /**
     * The phone, code and password fields stay null until the first submit. After that, each
     * submit overwrites them, even when validation then fails.
     */
    private var phoneNumber: String? = null
    private var authCode: String? = null
    private var password: String? = null
    /**
     * Keeps the last dialog shown, so showBindWxDialog can tell whether one is still open.
     */
    private var confirmDialog: Dialog? = null


    companion object {
        @JvmField
        val TAG = RegisterActivityBak::class.java.simpleName
        const val REQUEST_CODE_1000 = 1000
        const val REQUEST_CODE_1001 = 1001
        const val REQUEST_CODE_1002 = 1002


        const val REQUEST_CODE_101 = 101
        const val REQUEST_CODE_102 = 102
        const val REQUEST_CODE_127 = 127
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register_bak
    }

    private fun ignoreDeprecatedSave(value1: String, value2: String, value3: String, value4: String, value5: String, value6: String, value7: String) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Clicks on these three views arrive in onClick through this activity as listener.
        registration_protocol.throttleClick(bindUntilDestroy(), this)

        get_sign.throttleClick(bindToLifecycle(), this)
        register.throttleClick(bindUntilDestroy(), this)


        // When sending succeeds, starts a countdown on the code button with two colours and the
        // get_auth_code label; a false or null result changes nothing.
        viewModel.sendAuthCodeResult().observe(this,  {
            if (it == true) {
                get_sign.startCountDown(bindUntilDestroy(), ContextCompat.getColor(this, R.color.main_color),
                        ContextCompat.getColor(this, R.color.middle_gray_2), getString(R.string.get_auth_code))
            }
        })

        // Passes the values saved at submit time, with any null replaced by an empty string.
        viewModel.verifyAuthCodeResult().observe(this,  {
            if (it == true) {
                showBindWxDialog(phoneNumber ?: "", authCode ?: "", password ?: "")

            }
        })

        // Starting unchecked means submitRegister refuses until the user ticks the agreement box.
        is_agree.isChecked = false
    }

    private fun showBindWxDialog(phone: String, authCode: String, password: String) {
        // A dialog that is still showing makes this return, so repeated verification results never
        // stack dialogs; a dismissed one is dropped and replaced.
        if (confirmDialog != null) {
            if (confirmDialog!!.isShowing) {
                return
            } else {
                confirmDialog = null
            }
        }

        // The left button dismisses the dialog and opens RegisterUserInfoActivity with phone,
        // authCode and password extras; the right button dismisses it and starts WeChat binding.
        confirmDialog = DialogHelper.showConfirmDialog(this, title = getString(R.string.wx_hint),
                message = getString(R.string.is_bind_wx),
                leftText = getString(R.string.jump),
                leftClick = { dialog, _ ->
                    dialog.dismiss()
                    startActivity(Intent(this, RegisterUserInfoActivity::class.java).apply {
                        putExtra("phone", phone)
                        putExtra("authCode", authCode)
                        putExtra("password", password)
                    })
                },
                rightText = getString(R.string.bind),
                rightClick = { dialog, _ ->
                    dialog.dismiss()
                    bindWechat(authCode)
                })


    }

    private fun bindWechat(authCode: String) {
        WxLoginHelper.login(this, object : WxLoginCallback {

            override fun onError(errorMsg: String) {
                // An empty error message is ignored without a toast.
                if (errorMsg.isNotEmpty()) {
                    showToast(errorMsg)
                }
            }

            override fun onSuccess(wxUser: WXUser) {


                // Registers with the WeChat avatar URL and nickname, each defaulting to an empty
                // string, plus the openid and the stored password and phone.
                viewModel.register(wxUser.headimgurl ?: "", wxUser.nickname ?: "",
                        password, phoneNumber ?: "", authCode,
                        "", wxUser.openid, false)
            }
        })
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The title bar back button behaves like the system back key.
        titleBar.showBackButton(true).setOnViewClickListener {
            onBackPressed()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.register -> submitRegister()

            R.id.registration_protocol -> {
                startActivity(Intent(this, RegisterAgreementActivity::class.java))
            }
            R.id.get_sign -> {
                val phone = phone_number.text.toString().trim()
                val isRightPhone = isPhoneNumber(phone)
                // The empty check is reported before the format check, so a blank field shows
                // input_phone rather than error_phone.
                if (phone.isEmpty()) {
                    showToast(getString(R.string.input_phone))
                    return
                }
                if (!isRightPhone) {
                    showToast(resources.getString(R.string.error_phone))
                    return
                }

                viewModel.sendAuthCode(phone)
            }
        }
    }


    /**
     * Checks run in a fixed order: agreement, phone, code, password length, then match, and the
     * first failure toasts and stops. Lengths 6 to 15 pass; for example, "abc12" (5 chars) gives
     * password_least_six and a 16-char password gives password_out_15.
     */
    private fun submitRegister() {
        phoneNumber = phone_number.text.toString().trim()
        authCode = auth_code?.text.toString().trim()
        password = pwd?.text.toString().trim()
        val rePassword = pwd_re?.text.toString().trim()
        val isAgree = is_agree.isChecked
        if (!isAgree) {
            showToast("请阅读并同意注册协议")
            return
        }

        if (phoneNumber.isNullOrEmpty()) {
            showToast(resources.getString(R.string.please_import_correct_phone))
            return
        }
        if (authCode.isNullOrEmpty()) {
            showToast(resources.getString(R.string.please_import_auth_code))
            return
        }
        if (password.isNullOrEmpty()) {
            showToast(resources.getString(R.string.please_import_psd))
            return
        }
        if ((password?.length ?: 0) < 6) {
            showToast(resources.getString(R.string.password_least_six))
            return
        }
        if ((password?.length ?: 0) > 15) {
            showToast(resources.getString(R.string.password_out_15))
            return
        }
        if (rePassword != password) {
            showToast(resources.getString(R.string.password_different))
            return
        }

        // The result of this call is handled by the verifyAuthCodeResult observer set up in
        // initView.
        viewModel.verifyAuthCode(phoneNumber ?: "", authCode ?: "")
    }


    fun onAvatarSelected(file: File?) {


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from ActivityStackManager once it is destroyed.
        ActivityStackManager.getInstance().removeActivity(this)
    }
}
