/*
 * Shows whether a payment password exists, based only on the hasPwd launch extra, and opens
 * PayPasswordSetActivity when the status text is tapped.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class PayPasswordActivity : BaseTitleActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.password_status).text = if (hasPwd) "已设置" else "未设置"
        ViewClickUtil.setOnClickListener(findViewById<TextView>(R.id.password_status)) {
            startActivity(Intent(this, PayPasswordSetActivity::class.java))
        }
    }
    /**
     * This is read once from the launch intent. A missing extra counts as no password, so the
     * label shows the "not set" text.
     */
    private val hasPwd by lazy { intent.getBooleanExtra("hasPwd", false) }
    override fun getLayoutId(): Int = R.layout.activity_pay_password
    override fun initTitleBar(mTitleBar: MultipleTitleBar) {mTitleBar.setOnViewClickListener { onBackClick() } }
    private fun onBackClick() {finish() }
}
