/*
 * Asks the user to link a WeChat account: confirm starts WeChat authorization with a
 * WxLoginCallback that hands the result to AccountBindViewModel, and the activity closes after
 * reporting the bind result or when the user declines.
 */
package com.draneria.xxw.snas.task

import android.os.Bundle
import app.net.AccountBindViewModel
import app.net.BaseActivity2
import app.net.ToastUtil
import app.net.ViewClickUtil
import app.net.WxAuthHelper
import com.draneria.xxw.snas.R
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeTextView

class TaskOpenTipsActivity : BaseActivity2() {
    /**
     * Left public because WxLoginCallback calls bindWechat on it.
     */
    val viewModel by lazy { getViewModel(this, AccountBindViewModel::class.java) }
    override fun getLayoutId(): Int {
        return R.layout.activity_open_task_tips
    }


    /**
     * True and false show different success messages; both then finish the screen.
     */
    private fun onBindResult(bind: Boolean) {
        if (bind) {
            ToastUtil.show(getString(R.string.bind_sucess))
        } else {
            ToastUtil.show(getString(R.string.unbind_success))
        }
        finish()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel.bindResult.observe(this) { bindResult ->
            onBindResult(bindResult)
        }
        ViewClickUtil.setOnClick(findViewById<ShapeLinearLayout>(R.id.btn_confirm)) {
            WxAuthHelper.login(this, WxLoginCallback(this))
        }
        ViewClickUtil.setOnClick(findViewById<ShapeTextView>(R.id.btn_no)) {
            finish()
        }
    }
}
