/*
 * Withdraws money from the wallet passed in the intent to Alipay in two steps. First, the confirm
 * button validates the amount and asks BankcardViewModel2 for the fee. The fee comes back on
 * withdrawDialog and opens a confirmation dialog, and that dialog's callback submits the
 * withdrawal. Separately, loadWalletInfo is called at start, and its feeLoaded result decides
 * whether the fee panel is shown. withdrawAmount carries the amount from the confirm click to the
 * later dialog callback, and withdrawResult closes the screen on success.
 */
package com.draneria.xxw.snas.wallet_new

import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.net.BankcardViewModel2
import app.net.BaseTitleActivity
import app.net.click
import com.draneria.im.xxcore.util.SpanUtils
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.util.hideView
import com.draneria.im.xxcore.util.showView
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletType
import com.draneria.xxw.snas.bean.WithdrawFeeBean
import com.draneria.xxw.snas.util.DialogManager

/**
 * 支付宝提现
 */
class AlipayWithdrawActivity : BaseTitleActivity() {

    // 通道的名字和code，code用于提现请求
    private val walletName = WalletType.ALIPAY.name
    private val walletCode = WalletType.ALIPAY.code
    /**
     * The "wallet" extra is required, and its walletType must be non-null: both are forced with !!
     * when the fee is requested and when wallet info is loaded.
     */
    private val wallet by lazy { intent.getParcelableExtra<Wallet>("wallet")!! }
    private val viewModel by lazy { getViewModel(this, BankcardViewModel2::class.java) }
    /**
     * Holds the latest feeLoaded value; null keeps the fee panel hidden.
     */
    private var withdrawFee: WithdrawFeeBean? = null
    /**
     * Written only after a positive amount has been parsed on confirm. The dialog callback later
     * uses this value, not the current text of the field.
     */
    private var withdrawAmount = 0.0

    override fun getLayoutId(): Int {
        return R.layout.activity_alipay_withdraw
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.confirm).click {
            // 提现金额输入的非法判断
            try {
                // For example, " 12.5 " trims to 12.5 and passes. "abc" or an empty field throws
                // and is caught below, and 0 or -3 is rejected here, so no fee request is sent.
                withdrawAmount = findViewById<EditText>(R.id.withdraw_money).text.toString().trim().toDouble()
                if (withdrawAmount <= 0.0) {
                    showToast("请输入有效的提现金额")
                    return@click Unit
                }
            } catch (e: Exception) {
                showToast("请输入有效的提现金额")
                return@click Unit
            }
            viewModel.requestWithdrawFee(withdrawAmount, wallet.walletType!!)
        }
        // Tapping the underlined "全部提现" part copies the formatted balance into the amount field.
        // That value is still parsed and checked only when confirm is pressed.
        SpanUtils.with(findViewById(R.id.withdraw_all))
            .append("钱包余额：${wallet.balance?.formatMoney()}，")
            .append("全部提现")
            .setUnderline()
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    findViewById<EditText>(R.id.withdraw_money).setText("${wallet.balance?.formatMoney()}")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(R.color.main_color2)
                }

            })
            .create()
        findViewById<EditText>(R.id.withdraw_money).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty field is drawn at 20sp; any content switches it to 40sp.
                findViewById<EditText>(R.id.withdraw_money).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    if (s.isEmpty()) 20f else 40f
                )
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        viewModel.withdrawDialog.observe(this, this::onWithdrawFee)
        viewModel.feeLoaded.observe(this, this::onFeeLoaded)
        viewModel.withdrawResult.observe(this, this::onWithdrawResult)
        // The fee-info load runs each time initViews runs; its result arrives through feeLoaded.
        viewModel.loadWalletInfo(wallet.walletType!!)
    }

    private fun onWithdrawResult(success: Boolean) {
        if (success) {
            showToast("提现成功")
            finish()
        }
    }

    private fun onFeeLoaded(withdrawFee: WithdrawFeeBean?) {
        this.withdrawFee = withdrawFee
        refreshServiceFee()
    }

    private fun refreshServiceFee() {
        withdrawFee?.let {
            findViewById<LinearLayout>(R.id.layoutWithdrawServiceFee).showView()
            // withRate is shown as-is followed by "%", so a rate of 0.6 reads "服务费：0.6%".
            withdrawFee?.run {
                findViewById<TextView>(R.id.tvWithdrawChannelFee).text = "通道费：" + withChannelFee?.formatMoney() + "/笔"
                findViewById<TextView>(R.id.tvWithdrawFeilv).text = "服务费：" + withRate + "%"
                findViewById<TextView>(R.id.tvWithdrawServiceFee).text = "例如：\n提现金额x服务费" + withRate + "% + 通道费" + withChannelFee?.formatMoney() + "元=提现手续费"
            }
        } ?: run {
            // 没有获取到提现费率，隐藏费率显示
            findViewById<LinearLayout>(R.id.layoutWithdrawServiceFee).hideView()
        }
    }

    private fun onWithdrawFee(withdrawFee: WithdrawFeeBean?) {
        showWithdrawDialog(withdrawFee)
    }

    private fun showWithdrawDialog(withdrawFee: WithdrawFeeBean?) {
        // A null fee result opens no dialog, so no withdrawal can be submitted for that attempt.
        withdrawFee?.run {
            DialogManager.createWithdrawDialog(this@AlipayWithdrawActivity, withdrawAmount?.formatMoney(),
                null, "￥${payRate?.formatMoney()}", "${this.withRate}%",
                "￥${withChannelFee?.formatMoney()}/笔", this.receiptType) {
                // The dialog input is passed through encodeText before the withdraw call. The
                // channel sent is always the Alipay walletCode, while the fee was requested with
                // wallet.walletType.
                viewModel.withdraw(withdrawAmount!!, it.encodeText(), walletCode)
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Any click reported by the title bar closes the screen, whichever view was tapped.
        titleBar.setCenterText("提现").setOnViewClickListener { onBackClick(it) }
    }
}
