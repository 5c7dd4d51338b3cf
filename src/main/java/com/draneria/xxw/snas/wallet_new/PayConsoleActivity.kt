/*
 * Cashier screen that loads the recharge channels for a wallet type, lets the user pick exactly
 * one, and turns the pick into an order. Fast pay takes a longer path: the bank-auth request fills
 * bankcards, a dialog picks a card, that card is stored in selectedBankcard, and createOrder is
 * called. Every other channel calls pay directly. Both paths end in orderResult, where
 * handlePayOrder uses selectedBankcard to decide which payment screen to open.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.PaymentViewModel
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.PayChannelBean
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager

class PayConsoleActivity : BaseTitleActivity() {
    private val viewModel: PaymentViewModel by lazy {getViewModel(this, PaymentViewModel::class.java)}
    private val fastPayViewModel: FastPayViewModel by lazy {getViewModel(this, FastPayViewModel::class.java)}
    /**
     * The amount falls back to 0.0 if the extra is missing. walletType falls back to -1.
     */
    private val money by lazy { intent.getDoubleExtra("money", 0.0) }
    private val walletType by lazy { intent.getIntExtra("walletType", -1) }
    private val adapter by lazy { PayChannelAdapter().apply {
        setOnItemClickListener {
            // This keeps the choice single. Tapping position 2 sets select true only on index 2
            // and false on every other item. notifyDataSetChanged then rebinds all rows so every
            // checkbox updates.
            _, _, position -> data.forEachIndexed() { index, bean -> bean.select= position == index }
            notifyDataSetChanged()
        }
    } }
    /**
     * This is recomputed from the adapter data on each read. It is null when nothing is selected.
     * If several items arrive already selected, the last one wins.
     */
    private val selectedChannel get () = adapter.data.lastOrNull { it.select }
    private var selectedBankcard: NewBankcard? = null

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_money).text = money.toString()
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@PayConsoleActivity)
            adapter = this@PayConsoleActivity.adapter
        }
        // Fast pay first asks for a bank card; other channels create the order right away
        ViewClickUtil.setOnClickListener(findViewById<TextView>(R.id.pay)) {
            selectedChannel?.let {
                if("fast_pay" == it.payCode) fastPayViewModel.startBankAuth(walletType)
                else {
                    // A card left over from an earlier fast-pay attempt would make handlePayOrder
                    // send this order to the fast-pay screen.
                    selectedBankcard = null
                    viewModel.pay(money, it.payCode!!, walletType = walletType)
                }
            } ?: showToast("请选择充值通道")
        }

        viewModel.channels.observe(this, ::updateChannels)
        viewModel.orderResult.observe(this) { handlePayOrder(it) }
        // A null card list is ignored, so no dialog opens.
        fastPayViewModel.bankcards.observe(this) { it?.let(::showBankcards) }
        viewModel.loadChannels(walletType)
    }

    private fun updateChannels(channels: List<PayChannelBean>?) {
        adapter.setList(channels)
    }

    private fun handlePayOrder(it: OrderBean?) {
        // A non-null card means this order came from the bankcard dialog in showBankcards.
        if (selectedBankcard != null) {
            startActivity(Intent(this, FastPayConsoleActivity::class.java).putExtra("bankcard", selectedBankcard).putExtra("payInfo", it).putExtra("walletType", walletType).putExtra("scene", 0))
        } else if(it?.payInfo != null) {
            startActivity(Intent(this, WxAlipayPayConsoleActivity::class.java).putExtra("payChannel", selectedChannel!!).putExtra("payInfo", it).putExtra("scene", 0))
        }else {
            showToast("支付参数错误")
        }
        // The wallet type is recorded after every order result, including the error-toast case.
        ConfigCache.INSTANCE.lastWalletType = walletType
    }

    private fun showBankcards(bankcards: List<NewBankcard>) {
        DialogManager.createFastPayBankcardDialog(this, walletType, bankcards) {
            selectedBankcard = it
            // The card is stored before the order request, so it is already set when orderResult
            // fires.
            viewModel.createOrder(money, "fast_pay", it.id, walletType)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pay_console
    override fun initTitleBar(mTitleBar: MultipleTitleBar) {mTitleBar.setCenterText("收银台").setOnViewClickListener { onBackClick() } }
    private fun onBackClick() {finish() }

}
