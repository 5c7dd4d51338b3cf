/*
 * Shows the payment outcome as an icon and a text, chosen by the "payResult" boolean extra. Every
 * exit (the bottom button, the title-bar back and the system back) goes through onHomeClick, which
 * opens MainActivity with a position extra of 3.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.MainActivity
import kotlinx.android.synthetic.main.activity_pay_result.*

class PayResultActivity : BaseTitleActivity(){
    private var paySuccess=false
    override fun getLayoutId()=R.layout.activity_pay_result

    override fun initViews(savedInstanceState: Bundle?) {
        // The current value false is the default, so a missing extra is shown as a failure.
        paySuccess=intent.getBooleanExtra("payResult",paySuccess)
        findViewById<TextView>(R.id.tvPayResult).setCompoundDrawablesWithIntrinsicBounds(0,if (paySuccess) R.mipmap.icon_pay_success else R.mipmap.icon_pay_fail,0,0)
        findViewById<TextView>(R.id.tvPayResult).text=if (paySuccess) "支付成功" else "支付失败"
        tvBackMain.setOnClickListener(this::onHomeClick)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setOnViewClickListener(this::onTitleBack)
    }

    private fun onHomeClick(view: View){
        val intent = Intent(this,MainActivity::class.java)
        // When MainActivity is already in the task, CLEAR_TOP removes the activities above it,
        // including this one.
        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("position",3)
        startActivity(intent)
    }

    private fun onTitleBack(view: View){
        // Reuses the button's listener, so the title back and the button behave the same.
        tvBackMain.performClick()
    }
    override fun onBackPressed() {
        // super is not called, so the system back does not simply finish this screen and goes home
        // instead.
        tvBackMain.performClick()
    }
}
