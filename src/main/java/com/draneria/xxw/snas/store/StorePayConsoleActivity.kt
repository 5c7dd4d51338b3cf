/*
 * Runs a store checkout screen. It reads an order from the JSON intent extra "orderData", shows
 * the amount to pay, lists wallet channels from StorePayViewModel and, when pay is tapped, starts
 * the flow for the selected channel's payCode. Balance, WeChat and Alipay payments create an order
 * directly; fast pay first loads bankcards, and the card picked in a dialog then creates the
 * order. Observers on createdOrder, orderStatus and payResult open the matching pay screen or
 * finish with a "storePayResult" event. payChannel and walletType are shared state that
 * getSelectedPayChannel fills in, so it must run before startPay.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.EventBus
import app.net.EventMessage
import app.net.StorePayViewModel
import app.net.ViewClickUtil
import app.net.WalletChannelAdapter
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.PayChannelBean
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet_new.FastPayConsoleActivity
import com.draneria.xxw.snas.wallet_new.FastPayViewModel
import com.draneria.xxw.snas.wallet_new.WxAlipayPayConsoleActivity
import kotlinx.android.synthetic.main.activity_store_pay_console.*
import org.json.JSONObject

class StorePayConsoleActivity : BaseTitleActivity() {
    // ========== 支付参数 ==========
    private var productOrderId = ""
    private var productPrice = 0.0
    private var payPrice = 0.0
    private var productName = ""
    private var tiketNum = ""
    private var tiketRate = ""
    private var tiketPrice = ""
    private var isBlueCoin = false
    /**
     * Stays -1 until a channel is picked, then holds the id of the wallet group that owns that
     * channel; the orderStatus observer saves it as lastWalletType.
     */
    private var walletType = -1
    private var payChannel: PayChannelBean? = null
    private var groupId: String = ""
    /**
     * Set only by the fast-pay bankcard dialog; the orderStatus observer uses a non-null value to
     * choose the fast-pay screen over the WeChat/Alipay one.
     */
    private var selectedBankcard: NewBankcard? = null

    private val viewModel by lazy { getViewModel(this, StorePayViewModel::class.java) }
    private val fastPayViewModel by lazy { getViewModel(this, FastPayViewModel::class.java) }
    /**
     * Falls back to an empty string when the extra is missing, which makes the JSONObject
     * constructor in initViews throw, so callers must always pass this extra.
     */
    private val orderDataJson by lazy { intent.getStringExtra("orderData") ?: "" }
    private val adapter: WalletChannelAdapter by lazy { WalletChannelAdapter(this, ArrayList()) }

    override fun getLayoutId() = R.layout.activity_store_pay_console

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Leaving through the title bar counts as a failed payment: listeners get storePayResult
        // with false before the screen closes.
        titleBar.setCenterText("收银台").setOnViewClickListener { view: View ->
            EventBus.getDefault().post(EventMessage("storePayResult", false))
            finish()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val orderData = JSONObject(orderDataJson)
        // getString and getDouble throw if a key is missing, so productOrderId, both prices,
        // productName, productImage, tiketNum and tiketRate are required.
        productOrderId = orderData.getString("productOrderId")
        productPrice = orderData.getDouble("productPrice")
        payPrice = orderData.getDouble("payPrice")
        productName = orderData.getString("productName")
        orderData.getString("productImage")
        tiketNum = orderData.getString("tiketNum")
        tiketRate = orderData.getString("tiketRate")
        // These three keys are optional: missing values fall back to an empty string, false and an
        // empty string.
        tiketPrice = orderData.optString("tiketPrice","")
        isBlueCoin = orderData.optBoolean("isBlueCoin",false)
        groupId = orderData.optString("groupId")

        findViewById<TextView>(R.id.tv_money).text = "￥${formatAmount(payPrice)}"
        rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvList.adapter = adapter

        // getSelectedPayChannel runs here on purpose: it writes payChannel and walletType, which
        // startPay then reads.
        ViewClickUtil.onClick(pay) {
            if (getSelectedPayChannel() == null) {
                showToast("请选择支付方式")
            } else {
                startPay()
            }
        }

        // Each emission replaces the whole channel list and expands every group.
        viewModel.walletChannels.observe(this) { groups ->
            adapter.replaceWallets(groups.toMutableList())
            // 扩展全部
            adapter.expandAll() // 默认全部展开
        }
        // Used for scene 0. If a bankcard was picked, it opens the fast-pay screen; otherwise it
        // needs payInfo to open the WeChat/Alipay screen. walletType is saved in every case.
        viewModel.orderStatus.observe(this) { payOrder ->
            if (selectedBankcard != null) {
                val intent = Intent(this, FastPayConsoleActivity::class.java)
                intent.putExtra("bankcard", selectedBankcard)
                intent.putExtra("payInfo", payOrder)
                intent.putExtra("walletType", walletType)
                intent.putExtra("scene", 0)
                startActivity(intent)
            } else if (payOrder?.payInfo != null) {
                val intent = Intent(this, WxAlipayPayConsoleActivity::class.java)
                // The !! assumes a channel is still selected when this result arrives.
                intent.putExtra("payChannel", getSelectedPayChannel()!!)
                intent.putExtra("payInfo", payOrder)
                intent.putExtra("scene", 0)
                startActivity(intent)
            } else {
                showToast("支付参数错误")
            }
            ConfigCache.instanceLazy.lastWalletType = walletType
        }
        // Runs after startBankAuth loads the cards; picking a card stores it and creates the order
        // with card.id and no password.
        fastPayViewModel.bankcards.observe(this) { bankcards ->
            DialogManager.createFastPayBankcardDialog(this, walletType, bankcards.orEmpty()) { card ->
                this.selectedBankcard = card
                viewModel.createOrder(
                    productName, payPrice, getBlueCoinPrice(), getBlueCoinNumText(),
                    productOrderId, walletType, payChannel?.payCode,
                    UserCache.getInstanceLazy().user.userId ?: "", card.id, null, groupId
                )
            }
        }
        // Used for scene 1. It routes on the payCode that was current when the order was created.
        viewModel.createdOrder.observe(this) { payOrder ->
            when(payChannel?.payCode) {
                "fast_pay" -> {
                    // A null order for fast pay is ignored, with no toast.
                    if (payOrder == null) return@observe
                    val intent = Intent(this, FastPayConsoleActivity::class.java)
                    intent.putExtra("bankcard", selectedBankcard)
                    intent.putExtra("payInfo", payOrder)
                    intent.putExtra("walletType", walletType)
                    intent.putExtra("scene", 1)
                    startActivity(intent)
                }
                "wx_pub" -> {
                    if (payOrder?.payInfo != null) {
                        val intent = Intent(this, WxAlipayPayConsoleActivity::class.java)
                        intent.putExtra("payChannel", payChannel)
                        intent.putExtra("payInfo", payOrder)
                        intent.putExtra("scene", 1)
                        startActivity(intent)
                    } else {
                        showToast("支付参数错误")
                    }
                }
                "alipay" -> {
                    if (payOrder?.payInfo != null) {
                        val intent = Intent(this, WxAlipayPayConsoleActivity::class.java)
                        intent.putExtra("payChannel", payChannel)
                        intent.putExtra("payInfo", payOrder)
                        intent.putExtra("scene", 1)
                        startActivity(intent)
                    } else {
                        showToast("支付参数错误")
                    }
                }
                "balance" -> {
                    // Success is posted before the dialog appears; the screen closes only when the
                    // user confirms.
                    EventBus.getDefault().post(EventMessage("storePayResult", true))
                    DialogManager.createConfirmDialog(
                        context = this,
                        title = "提示",
                        text = "您已成功付款，等待卖家发货。",
                        positiveText = "确认",
                        confirmCallback = { finish()}
                    )
                }
                else -> {
                    showToast("暂不支持该支付方式")
                }
            }
        }
        // A toast appears only on success, but the result event is posted and the screen closes
        // either way.
        viewModel.payResult.observe(this) { payResult ->
            if (payResult.isPaySuccess) {
                showToast("支付成功")
            }
            EventBus.getDefault().post(EventMessage("storePayResult", payResult.isPaySuccess))
            finish()
        }
        viewModel.loadWalletChannels()
    }

    // ========== 核心逻辑 ==========
    private fun getSelectedPayChannel(): PayChannelBean? {
        // Walks every channel in every group. If more than one has select set, the last one found
        // wins, and walletType becomes that channel's group id.
        for (wallet in adapter.wallets) {
            for (channel in wallet.data) {
                if (channel.select) {
                    payChannel = channel
                    walletType = wallet.id
                }
            }
        }
        return payChannel
    }

    /**
     * Example: tiketNum "3" and tiketRate "0.5" give 1.5. Non-numeric text throws
     * NumberFormatException.
     */
    private fun getBlueCoinPrice(): Double {
        return if (isBlueCoin) {
            tiketNum.toDouble() * tiketRate.toDouble()
        } else 0.0
    }

    private fun getBlueCoinNumText(): String {
        // Sends "0" rather than tiketNum when the order does not use blue coin.
        return if (isBlueCoin) tiketNum else "0"
    }

    /**
     * Any payCode other than the four handled here does nothing.
     */
    private fun startPay() {
        when (payChannel?.payCode) {
            "balance" -> {
                // Asks for the pay password with payPrice as plain text (12.5 shows as "12.5");
                // the password is run through encodeText before createOrder.
                DialogManager.createPayPasswordDialog(
                    context = this,
                    money = payPrice.toString(),
                    wallet = null,
                    orderInfo = "购买商品"
                ) { password, wallet ->
                    viewModel.createOrder(productName, payPrice,
                        getBlueCoinPrice(),
                        getBlueCoinNumText(),
                        productOrderId, walletType, payChannel?.payCode,
                        UserCache.getInstanceLazy().user.userId ?: "", null, password.encodeText(), groupId)
                }
            }
            "wx_pub" -> {
                viewModel.createOrder(
                    productName, payPrice,
                    getBlueCoinPrice(),
                    getBlueCoinNumText(),
                    productOrderId, walletType, payChannel?.payCode,
                    UserCache.getInstanceLazy().user.userId ?: "",
                    null, null, groupId
                )
            }
            "alipay" -> {
                // Alipay goes through its own request, which sends neither walletType nor the user
                // id.
                viewModel.createAliPayOrder(productOrderId, payPrice,
                    groupId, productName, getBlueCoinPrice(), getBlueCoinNumText())
            }
            "fast_pay" -> {
                // No order is created yet; the bankcards observer continues the flow once the
                // cards arrive.
                fastPayViewModel.startBankAuth(walletType)
            }
        }
    }
}
