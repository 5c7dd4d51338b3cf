/*
 * Lets the user enter an amount and hands it back to the caller. Tapping the right title text
 * parses the input as a Double and finishes with RESULT_OK and an "amount" extra. The left icon
 * finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.SpanUtils

class AutoGetRedPacketPermissionLuckyAmountActivity : BaseTitleActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        SpanUtils.with(findViewById<TextView>(R.id.tvHint)).append("*")
            .setForegroundColor(Color.parseColor("#E31616"))
            .append("设置指定金额后将自动领取该金额的全部运气红包。\n若为设置金额为0，则该选项不生效。")
            .setForegroundColor(Color.parseColor("#4E4E4E")).create()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText("授权管理")
            .setRightText("确认")
            .setRightTextColor(resources.getColor(R.color.main_color2))
            .setRightTextVisible(true)
            .setOnViewClickListener {
                when (it.id) {
                    com.draneria.im.db.R.id.left_icon -> finish()
                    R.id.right_text -> {
                        try {
                            val amount =
                                findViewById<EditText>(R.id.etAmount).text.toString().toDouble()
                            val data = Intent()
                            data.putExtra("amount", amount)
                            setResult(RESULT_OK, data)
                            finish()
                        } catch (e: Exception) {
                            showToast("请输入指定金额")
                        }
                    }
                }
            }
    }

    override fun getLayoutId() = R.layout.activity_auto_get_red_packet_permission_lucky_amount
}
