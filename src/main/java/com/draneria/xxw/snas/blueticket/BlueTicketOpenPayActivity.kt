/*
 * Shows a paid-opening screen for a group: the price passed in the intent is displayed, a coupon
 * code can be checked, and payment is started through the view model. Results come back as
 * LiveData: onCouponBean recomputes the amount due, and onPayResult moves to the main screen on
 * success. Both observers are registered in initViews, so views update only after it has run.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.BlueTicketConfigViewModel
import app.net.ViewClickUtil
import com.bean.PayResult
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.DrawableTextView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketCouponBean
import com.draneria.xxw.snas.main.MainActivity
import java.math.BigDecimal

class BlueTicketOpenPayActivity : BaseTitleActivity() {
    //群ID
    private val groupId: String by lazy {
        intent.getStringExtra("targetId") ?: ""
    }

    /**
     * Defaults to 1 when the intent has no "type" extra, and is passed unchanged to
     * openWithCoupon.
     */
    private val openType: Int by lazy {
        intent.getIntExtra("type", 1)
    }

    //价格
    private val privilegePrice: String by lazy {
        intent.getStringExtra("data") ?: ""
    }

    //优惠券金额
    private var couponAmount: Double = 0.0
    private val viewModel: BlueTicketConfigViewModel by lazy {
        getViewModel(this, BlueTicketConfigViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_open_pay
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.swipeBack = true
        super.initStatusBarData(statusBarData)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("付费开通").setOnViewClickListener {
            onBackClick(it)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvOpenAmount).text = "￥$privilegePrice"
        findViewById<TextView>(R.id.tvPayAmount).text = "￥$privilegePrice"
        findViewById<DrawableTextView>(R.id.btnAlipayPay).text = "￥$privilegePrice"
        // An empty code is refused here with a toast, so useCoupon is never called with an empty
        // string.
        ViewClickUtil.setOnClickListener(findViewById<TextView>(R.id.btnCheck)) {
            val couponCode = findViewById<EditText>(R.id.etCoupon).text.toString()
            if (couponCode.isEmpty()) {
                showToast("请输入折扣券码")
                return@setOnClickListener Unit
            }
            viewModel.useCoupon(groupId, couponCode)
        }
        ViewClickUtil.setOnClickListener(findViewById<DrawableTextView>(R.id.btnAlipayPay)) {
            // The field is read again when the button is tapped, so the code sent may differ from
            // the last one checked, and it may be empty.
            val couponCode = findViewById<EditText>(R.id.etCoupon).text.toString()
            viewModel.openWithCoupon(groupId, openType, couponCode)
        }
        viewModel.couponBean.observe(this) { onCouponBean(it) }
        viewModel.payResult().observe(this) { onPayResult(it) }
    }

    private fun onPayResult(result: PayResult) {
        // A failed payment does nothing here, and the screen stays open.
        if (result.isPaySuccess) {
            showToast("当前群聊开通成功")
            // CLEAR_TOP with NEW_TASK brings the main screen forward and removes the activities
            // above it, and position 0 is passed to it.
            startActivity(Intent(this, MainActivity::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("position", 0)
            })
            finish()
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCouponBean(bean: BlueTicketCouponBean?) {
        if (bean != null) {
            couponAmount = bean.amount
            // BigDecimal.valueOf goes through Double.toString, so 9.9 stays 9.9 rather than
            // becoming its long binary expansion.
            val privilegePrice1 = BigDecimal.valueOf(privilegePrice.toDouble())
            val couponAmount1 = BigDecimal.valueOf(couponAmount)
            val privilege1 = privilegePrice1.subtract(couponAmount1)
            // The difference stays a decimal value, so 9.9 minus 3.3 shows 6.6.
            val ps = privilege1.toPlainString()
            // Prints the Double as it is, so a coupon of 5 shows as "-5.0".
            findViewById<TextView>(R.id.tvDivAmount).text = "-$couponAmount"
            // A coupon larger than the price, such as 9.9 minus 12 giving -2.1, shows ￥0.0 instead
            // of a negative amount.
            if (privilege1.signum() < 0) {
                findViewById<TextView>(R.id.tvPayAmount).text = "￥0.0"
                findViewById<DrawableTextView>(R.id.btnAlipayPay).text = "￥0.0"
            } else {
                findViewById<TextView>(R.id.tvPayAmount).text = "￥$ps"
                findViewById<DrawableTextView>(R.id.btnAlipayPay).text = "￥$ps"
            }
        } else {
            // A null bean counts as an invalid code, and the amounts already shown stay.
            showToast("无效码")
        }
    }
}
