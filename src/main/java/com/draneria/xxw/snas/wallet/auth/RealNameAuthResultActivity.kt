/*
 * Shows the outcome of a real-name check using intent extras. A "result" flag chooses between a
 * success layout, which shows the masked "name" and "idcard", and a failure layout, which shows
 * "msg". The confirm button and any title bar click both close the screen.
 */
package com.draneria.xxw.snas.wallet.auth

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.clickWithDebounce
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class RealNameAuthResultActivity : BaseTitleActivity() {

    /**
     * Defaults to false, so the failure layout is shown if the extra is missing.
     */
    private val resultSuccess by lazy { intent.getBooleanExtra("result", false) }

    override fun getLayoutId(): Int = R.layout.activity_realname_auth_result

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("认证结果")
            .setOnViewClickListener { onBackClick(it) }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (resultSuccess) {
            // The !! operators mean a success intent without "idcard" or "name" throws a
            // NullPointerException.
            val idcard = intent.getStringExtra("idcard")!!
            val name = intent.getStringExtra("name")!!
            findViewById<ImageView>(R.id.result_img).setImageResource(R.mipmap.img_auth_success)
            findViewById<TextView>(R.id.result_title).text = "已认证"
            findViewById<TextView>(R.id.result_msg).text =
                "姓名：${maskName(name)}\n证件号：${maskIdCard(idcard)}"
        } else {
            val msg = intent.getStringExtra("msg")
            findViewById<ImageView>(R.id.result_img).setImageResource(R.mipmap.img_auth_fail)
            findViewById<TextView>(R.id.result_title).text = "认证失败"
            findViewById<TextView>(R.id.result_msg).text = msg
        }
        findViewById<TextView>(R.id.confirm).clickWithDebounce {
            finish()
        }
    }

    /**
     * The clicked view is ignored, so any title bar click finishes the screen.
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Keeps only the last character, so "张三" becomes "*三". Names of length 0 or 1 are returned
     * unchanged.
     */
    private fun maskName(name: String): String {
        if (name.length <= 1) return name
        return "*".repeat(name.length - 1) + name.last()
    }

    /**
     * Keeps the first three and last three characters, so an 18-character ID shows 3 characters,
     * 12 asterisks and 3 characters. IDs of six or fewer characters are returned unmasked.
     */
    private fun maskIdCard(idcard: String): String {
        if (idcard.length <= 6) return idcard
        return idcard.substring(0, 3) + "*".repeat(idcard.length - 6) + idcard.substring(idcard.length - 3)
    }
}
