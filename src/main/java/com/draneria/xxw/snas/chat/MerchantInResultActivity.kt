/*
 * Shows the result of a merchant onboarding review, taken from the static merchantInInfo that must
 * be set before the activity starts. Type 1 shows the success layout with the merchant's name,
 * URL, account and password and a button that copies them. Any other type shows the failure layout
 * with its reason. If merchantInInfo is null, neither layout is changed. onDestroy clears the
 * field afterwards.
 */
package com.draneria.xxw.snas.chat

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.ClipboardUtil
import app.net.ViewClickUtil
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.hideView
import com.draneria.im.xxcore.util.showView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class MerchantInResultActivity : BaseTitleActivity() {

    /**
     * Assigned in initTitleBar.
     */
    lateinit var titleBar: MultipleTitleBar

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_in_result;
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("审核结果")
            .setOnViewClickListener { view ->
                if (view.id == com.draneria.im.db.R.id.left_icon || view.id == R.id.left_text) {
                    onBackPressed()
                }
            }
        this.titleBar = titleBar
    }

    companion object {
        /**
         * A static field handed over by the caller: initViews reads it, and onDestroy resets it to
         * null.
         */
        var merchantInInfo: HelpWebMessage.MerchantInInfo? = null
    }

    override fun initViews(savedInstanceState: Bundle?) {
        merchantInInfo?.let {
            // Only 1 selects the success branch; 0 or any other value shows the failure layout.
            if (it.type == 1) {
                val layoutSuccess: LinearLayout = findViewById(R.id.layoutSuccess)
                showView(layoutSuccess)
                val layoutFail: LinearLayout = findViewById(R.id.layoutFail)
                hideView(layoutFail)
                val tvMsgTitle: TextView = findViewById(R.id.tvMsgTitle)
                tvMsgTitle.text = "商户入驻成功！"

                val tvMerchantTitle: TextView = findViewById(R.id.tvMerchantTitle)
                tvMerchantTitle.text = it.merchantName
                val tvMerchantUrl: TextView = findViewById(R.id.tvMerchantUrl)
                tvMerchantUrl.text = it.merchantManUrl
                val tvMerchantAccount: TextView = findViewById(R.id.tvMerchantAccount)
                tvMerchantAccount.text = it.merchantNo
                val tvMerchantPassword: TextView = findViewById(R.id.tvMerchantPassword)
                tvMerchantPassword.text = it.merchantPassword

                val btnCopy: Button = findViewById(R.id.btn_copy)
                ViewClickUtil.setOnClick(btnCopy) {
                    // Reads the companion field when clicked rather than the captured value, so
                    // the copied text reflects the field at that moment.
                    ClipboardUtil.copyText(
                        this@MerchantInResultActivity,
                        "商家后台:${merchantInInfo?.merchantManUrl}\n商家账号:${merchantInInfo?.merchantNo}\n初始密码:${merchantInInfo?.merchantPassword} "
                    )
                    showToast("复制成功")
                }
            } else {
                val layoutSuccess: LinearLayout = findViewById(R.id.layoutSuccess)
                hideView(layoutSuccess)
                val layoutFail: LinearLayout = findViewById(R.id.layoutFail)
                showView(layoutFail)

                val tvMsgTitle: TextView = findViewById(R.id.tvMsgTitle)
                tvMsgTitle.text = "商户入驻失败！"

                val tvFailReason: TextView = findViewById(R.id.tvFailReason)
                tvFailReason.text = it.failReason
            }

        }
    }

    /**
     * Clearing here keeps a later launch from showing this result again unless the caller sets a
     * new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        merchantInInfo = null
    }

}
