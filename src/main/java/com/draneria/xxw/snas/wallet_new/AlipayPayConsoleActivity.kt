/*
 * Shows the recharge amount passed in the intent and asks PaymentViewModel to pay it when the pay
 * button is tapped. The result comes back through the view model's payResult stream. On success
 * the screen shows a toast, opens TypeWalletActivity for the wallet built from the walletType
 * extra, and closes itself.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.PaymentViewModel
import app.net.click
import com.bean.PayResult
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletType

/**
 * 支付宝收款台
 */
class AlipayPayConsoleActivity : BaseTitleActivity() {

    /**
     * Missing extra yields -1; the wallet screen opened after a paid recharge is given this wallet.
     */
    private val walletType by lazy { intent.getIntExtra("walletType", -1) }
    private val viewModel by lazy { getViewModel(this, PaymentViewModel::class.java) }
    /**
     * A missing "money" extra yields 0.0, which is shown and passed to pay unchanged.
     */
    private val money by lazy { intent.getDoubleExtra("money", 0.0) }

    override fun getLayoutId(): Int {
        return R.layout.activity_alipay_pay_console
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The observer is registered before the click handler is set, so it is already listening
        // before any pay call can be made.
        viewModel.payResult.observe(this, this::onPayResult)
        findViewById<TextView>(R.id.tv_money).text = money.formatMoney()
        findViewById<TextView>(R.id.pay).text = "支付宝支付：￥${money.formatMoney()}"
        findViewById<TextView>(R.id.pay).click {
            viewModel.pay(money)
        }
    }

    private fun onPayResult(result: PayResult) {
        // A failed result does nothing: no message is shown and the screen stays open.
        if (result.isPaySuccess) {
            showToast("支付成功")
            startActivity(Intent(this, TypeWalletActivity::class.java)
                .putExtra("data", WalletType.valueOfCode(walletType).toWallet()))
            finish()
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Any click reported by the title bar closes the screen, because onBackClick ignores which
        // view was tapped.
        titleBar.setCenterText("收银台").setOnViewClickListener { onBackClick(it) }
    }
}
