/*
 * Shows a two-button screen whose choice is reported back to the caller as the activity result.
 * The finish override sends resultCode with the original intent, so every close path reports it.
 * Only the login button changes the code, to RESULT_OK.
 */
package com.draneria.xxw.snas.register

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_register_bind_wx.*

class RegisterBindWxActivity : BaseTitleActivity() {

    // -200 matches neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can tell a cancel
    // or back press apart from a confirmation.
    var resultCode = -200

    override fun getLayoutId(): Int = R.layout.activity_register_bind_wx

    override fun initViews(savedInstanceState: Bundle?) {
        tvLogin.setOnClickListener { onLoginClick(it) }
        tvCancel.setOnClickListener { onCancelClick(it) }
    }

    override fun finish() {
        // Runs on every close path, including the cancel button and the back action that ends in
        // finish.
        setResult(resultCode,intent)
        super.finish()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setOnViewClickListener { onViewClicked(it) }
    }

    fun onViewClicked(view: View) {
        onBackPressed()
    }

    fun onLoginClick(view: View) {
        resultCode = Activity.RESULT_OK
        finish()
    }

    fun onCancelClick(view: View) {
        finish()
    }
}
