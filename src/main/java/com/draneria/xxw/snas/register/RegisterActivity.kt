/*
 * Registration takes two taps. The code button checks the phone and asks AccountViewModel to send
 * an SMS, and a true `sendCodeResult` starts that button's countdown. The register button checks
 * the agreement, phone and code, then calls `register` with `onlyRegister` set to `isAdd`. A true
 * `registerResult` either opens MainActivity in a fresh task or just closes the screen.
 */
package com.draneria.xxw.snas.register

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.AccountViewModel
import app.net.BaseTitleActivity
import app.net.ViewClickUtil
import app.net.startCountdown
import com.draneria.im.xxcore.util.isPhoneNumber
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.MainActivity

/**
 * Register with a phone and its SMS code (and an optional invitation code). A new user is signed
 * in and lands on the main screen; when an account is being added ("isAdd"), the account is only
 * registered and the screen closes.
 */
class RegisterActivity : BaseTitleActivity() {
    /**
     * Lazy so the intent is read only once it is in use.
     */
    private val isAdd by lazy { intent.getBooleanExtra("isAdd", false) }
    private val viewModel by lazy { getViewModel(this, AccountViewModel::class.java) }

    override fun getLayoutId() = R.layout.activity_register

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("注册").setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Kept in a local so the countdown later runs on the same view the click came from.
        val getSign = findViewById<TextView>(R.id.getSign)
        ViewClickUtil.click(getSign) {
            val phone = findViewById<EditText>(R.id.phone).text.toString().trim()
            // The empty check comes first, so a blank field gets the "enter a phone" prompt rather
            // than the format error.
            when {
                phone.isEmpty() -> showToast(getString(R.string.input_phone))
                !isPhoneNumber(phone) -> showToast(getString(R.string.error_phone))
                else -> viewModel.sendValidateCode(phone)
            }
        }
        viewModel.sendCodeResult.observe(this) {
            // Bound to the activity's destroy so the countdown stops with the screen. A `false` or
            // `null` result starts nothing.
            if (it == true) getSign.startCountdown(bindUntilDestroy(), ContextCompat.getColor(this, R.color.main_color2),
                ContextCompat.getColor(this, R.color.main_color2), getString(R.string.get_auth_code))
        }
        ViewClickUtil.click(findViewById(R.id.agreement)) {
            // Opens the agreement screen with "type" 0.
            startActivity(Intent(this, RegisterAgreementActivity::class.java).putExtra("type", 0))
        }
        ViewClickUtil.click(findViewById(R.id.register)) { submit() }
        viewModel.registerResult.observe(this) {
            // `false` and `null` are both ignored, so the user can correct the input and submit
            // again.
            if (it != true) return@observe
            // NEW_TASK with CLEAR_TASK clears the back stack, so back from the main screen does
            // not return here. In both cases this screen then finishes.
            if (!isAdd) startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }

    private fun submit() {
        val phone = findViewById<EditText>(R.id.phone).text.toString().trim()
        val code = findViewById<EditText>(R.id.auth_code).text.toString().trim()
        when {
            // The agreement box is checked before the fields. The phone is only checked for
            // emptiness here, not for its format.
            !findViewById<CheckBox>(R.id.is_agree).isChecked -> showToast("请阅读并同意注册协议")
            phone.isEmpty() -> showToast(getString(R.string.please_import_correct_phone))
            code.isEmpty() -> showToast(getString(R.string.please_import_auth_code))
            else -> viewModel.register("", phoneNo = phone, validateNum = code,
                invitationCode = findViewById<EditText>(R.id.invite_code).text.toString().trim(), onlyRegister = isAdd)
        }
    }
}
