/*
 * Shows an amount taken from the launching intent and lets the user pick one wallet to make a
 * balance voucher from it. Wallets come from the view model into a single-choice list. Confirm
 * opens a pay-password dialog for the chosen wallet, and the dialog's callback calls pay with the
 * password passed through md532. When a voucher result arrives, a refresh event is posted and the
 * success screen opens in place of this one.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BaseTitleActivity
import app.net.EventDispatcher
import app.net.WalletViewModel2
import app.net.setOnSingleClick
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.md532
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BalanceTickBean
import com.draneria.xxw.snas.bean.TickRefreshEvent
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.util.DialogManager
import kotlinx.android.synthetic.main.activity_balance_tick_make.*

class BalanceTickMakeActivity : BaseTitleActivity() {

    // Falls back to 0.0 when the intent carries no "amount" extra.
    private val amount by lazy { intent.getDoubleExtra("amount", 0.0) }
    private val viewModel by lazy { getViewModel(this, WalletViewModel2::class.java) }
    private val adapter by lazy {
        WalletAdapter().apply {
            // Single choice: only the clicked wallet stays chosen
            setOnItemClickListener { _, _, position ->
                data.forEachIndexed { index, wallet -> wallet.choose = index == position }
                notifyDataSetChanged()
            }
        }
    }

    // Returns the last wallet marked as chosen, or null when none is. The click handler keeps at
    // most one marked.
    private fun getSelectedWallet(): Wallet? {
        var selected: Wallet? = null
        adapter.data.forEach { if (it.choose) selected = it }
        return selected
    }

    // The refresh event is posted before this screen closes, so listeners can update their voucher
    // data.
    private fun navigateToSuccess(data: BalanceTickBean) {
        EventDispatcher.getDefault().post(TickRefreshEvent())
        startActivity(
            Intent(this, BalanceTickMakeSuccessActivity::class.java)
                .putExtra("data", data)
        )
        finish()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tvAmount.text = "￥${amount.formatAmount()}"

        val footerView = LayoutInflater.from(this).inflate(R.layout.footer_balance_tick_make, null)
        adapter.addFooterView(footerView)

        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        confirm.setOnSingleClick {
            // This is null only when no wallet is selected, and then the toast below asks for one.
            val dialog = getSelectedWallet()?.let { wallet ->
                DialogManager.createPayPasswordDialog(
                    this,
                    amount.formatAmount(),
                    wallet,
                    "正在制作生成余额券"
                ) { pwd, w -> viewModel.pay(amount, pwd.md532(), w!!.walletType!!) }
            }
            if (dialog == null) {
                showToast("请选择钱包")
            }
        }

        // Each wallet list replaces the adapter data with a mutable copy.
        viewModel.walletList.observe(this) { adapter.setNewData(it?.toMutableList()) }
        // Null results are ignored, so only a real voucher opens the success screen.
        viewModel.balanceTickResult.observe(this) { data -> data?.let { navigateToSuccess(it) } }
        viewModel.loadWallets()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("制作余额券").setOnViewClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_balance_tick_make
}
