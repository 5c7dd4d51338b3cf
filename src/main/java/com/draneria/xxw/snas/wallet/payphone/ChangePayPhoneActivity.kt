/*
 * Lets the user submit a new pay phone number through PayPhoneViewModel and closes the screen once
 * the change succeeds. The change button trims the phone field and passes it to changePhone. The
 * result arrives later on resultLiveData, which initViews observes, and a true value shows a
 * success toast and finishes the activity.
 */
package com.draneria.xxw.snas.wallet.payphone

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.net.BaseTitleActivity
import app.net.PayPhoneViewModel
import app.net.ToastUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * 修改支付手机号页面
 */
class ChangePayPhoneActivity : BaseTitleActivity() {
    override fun getLayoutId() = R.layout.activity_change_payphone
    /**
     * The view model is fetched lazily on first use, which is in initViews after the activity
     * exists.
     */
    private val viewModel by lazy { getViewModel(this,
        PayPhoneViewModel::class.java) }

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel.resultLiveData.observe(this) { success -> onChangeResult(this, success) }
        findViewById<Button>(R.id.btnChange).setOnClickListener { view: View? ->
            onChangeClick(this, view)
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setOnViewClickListener {
                v: View? -> handleBackClick(this, v)
        }
    }

    private fun handleBackClick(activity: ChangePayPhoneActivity, v: View?) {
        activity.onBackPressed()
    }

    /**
     * A false result does nothing here, so the screen stays open with the input kept.
     */
    private fun onChangeResult(activity: ChangePayPhoneActivity, success: Boolean) {
        if (success){
            ToastUtil.showToast(activity.getString(R.string.alter_success))
            activity.finish()
        }
    }

    private fun onChangeClick(activity: ChangePayPhoneActivity, view: View?) {
        // Trimming with it <= ' ' strips spaces and control characters at both ends, so " 123\t"
        // is sent as "123", and an empty field sends an empty string.
        activity.viewModel.changePhone( activity.findViewById<EditText>(R.id.editPhone).text.toString().trim { it <= ' ' })
    }
}
