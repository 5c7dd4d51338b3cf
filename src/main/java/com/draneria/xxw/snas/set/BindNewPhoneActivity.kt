/*
 * Lets the user bind a new phone number after confirming an SMS code. Taps on the get-code and
 * complete buttons both go through onClick, which checks the inputs and calls BaseViewModel2. Its
 * sendCodeResult starts a resend countdown on the get-code button. Its changePhoneResult, when
 * true, shows a toast and calls logout on CacheClearViewModel. initViews registers every observer
 * before it attaches the click listeners.
 */
package com.draneria.xxw.snas.set

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.BaseViewModel2
import app.net.CacheClearViewModel
import app.net.ImageLoader
import app.net.ToastUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class BindNewPhoneActivity : BaseTitleActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_new_phone
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setOnViewClickListener { view ->
            onTitleBackClick(view)
        }
    }

    fun onTitleBackClick(view: View?) {
        onBackPressed()
    }

    /**
     * Created on first access, which happens in initViews when its LiveData is observed.
     */
    private val viewModel by lazy {
        getViewModel(this, BaseViewModel2::class.java)
    }

    private val setViewModel by lazy {
        getViewModel(this, CacheClearViewModel::class.java)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel.sendCodeResult.observe(this) {
            startCountdown(it)
        }
        viewModel.changePhoneResult.observe(this) {
            onChangePhoneSuccess(it)
        }
        setViewModel.cleared.observe(this){
            ignoreResult(it)
        }
        initListener()
    }

    /**
     * Only a true result starts the countdown. A false result leaves the button as it was, so the
     * user can tap it again.
     */
    fun startCountdown(visible: Boolean) {
        if (visible) {
            val tv = findViewById<TextView>(R.id.tvGetSign)
            // Passes the button, the result of bindUntilDestroy(), the main_color and
            // middle_gray_2 colors, the idle label and the resend format string.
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
            // The trim predicate strips leading and trailing characters at or below a space,
            // including tabs and newlines. For example, a tab plus 11 digits plus a space becomes
            // 11 characters.
            val phone = findViewById<EditText>(R.id.editPhone).text.toString().trim { it <= ' ' }
            val code = findViewById<EditText>(R.id.editCode).text.toString().trim { it <= ' ' }
            // The code is checked first, so if both fields are wrong only the code toast appears.
            if (code.isEmpty()) {
                ToastUtil.showToast(getString(R.string.auth_code))
                return
            }
            // Only the length is checked, so any 11 characters, digits or not, reach changePhone.
            if (phone.length != 11) {
                ToastUtil.showToast(getString(R.string.please_import_right_phone))
                return
            }
            viewModel.changePhone(phone, code)
        } else if (v == findViewById<TextView>(R.id.tvGetSign)) {
            val phone = findViewById<EditText>(R.id.editPhone).text.toString().trim { it <= ' ' }
            // With fewer or more than 11 characters the tap is ignored, with no toast and no
            // request.
            if (phone.length == 11) {
                viewModel.sendCode(phone, 4)
            }
        }
    }

    fun onChangePhoneSuccess(result: Boolean){
        if (result){
            ToastUtil.showToast(getString(R.string.change_mobile_success))
            setViewModel.logout()
        }
    }
    fun ignoreResult(result: Boolean?){

    }

}
