/*
 * Confirm-order screen for one goods item: it shows the product, a delivery address, a wallet
 * list, an optional deduction and the resulting total, then drives payment through a chain of
 * LiveData callbacks. A pay click checks the address and wallet, then loads pay channels. A
 * channel picked in the dialog is stored and a purchase order is created. The created order
 * branches in startPayOrder on the channel's payCode, and the payOrder result reaches
 * handlePayResult, which opens a console screen or a confirmation. The steps share the activity's
 * payChannel, address, bankcard and deduction fields and the adapter's selectedWalletId, so each
 * step depends on the previous one having set them.
 */
package com.draneria.xxw.snas.store

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ImageLoader
import app.net.ListItem
import app.net.PaymentViewModel2
import app.net.ToastUtil
import app.net.ViewClickUtil
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.util.showIf
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketConfig
import com.draneria.xxw.snas.bean.FeeItem
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.PayChannelBean
import com.draneria.xxw.snas.bean.PubUser
import com.draneria.xxw.snas.bean.PurchaseOrder
import com.draneria.xxw.snas.bean.StoreAddress
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.blueticket.BlueTicketSelectGroupActivity
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet_new.FastPayConsoleActivity
import com.draneria.xxw.snas.wallet_new.FastPayViewModel
import com.draneria.xxw.snas.wallet_new.NewWalletActivity
import com.draneria.xxw.snas.wallet_new.WxAlipayPayConsoleActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.shape.view.ShapeTextView
import java.math.BigDecimal
import java.text.DecimalFormat

class SureOrderActivity : BaseTitleActivity(), View.OnClickListener {

    /**
     * Item view types registered in OrderAdapter's init; every OrderItem.itemType must be one of
     * these so convert picks a layout and branch. Only payViewType rows are ever built in this
     * class.
     */
    private var feeViewType = 0
    private val payViewType = 1
    private val titleViewType = 2

    /**
     * Request code for the address chooser, matched in onActivityResult; the group selector uses
     * the literal 888 instead.
     */
    private val addressRequestCode = 45454

    /**
     * Used only for the nickname in the balance password dialog title; a null user or nickname is
     * rendered as the text "null" by the string template.
     */
    private val pubUser by lazy { intent.getParcelableExtra<PubUser>("pubUser") }
    /**
     * Both view models are created on first access; their observers are attached in initViews
     * before any load is started.
     */
    private val viewModel: PaymentViewModel2 by lazy {
        this.getViewModel(
            this,
            PaymentViewModel2::class.java
        )
    }
    private val fastPayViewModel: FastPayViewModel by lazy {
        this.getViewModel(
            this,
            FastPayViewModel::class.java
        )
    }
    /**
     * The adapter keeps the activity to read the three view-type ids when registering layouts and
     * binding rows.
     */
    private val adapter: OrderAdapter by lazy { OrderAdapter(this) }

    private var goods: Goods? = null
    private var groupId: String? = null
    private var ticketData: String? = null
    /**
     * Subtracted from the price in updateTotalMoney; it stays 0.0 until a BlueTicketConfig
     * arrives, so the total equals the price until then.
     */
    private var diamondAmount = 0.0
    /**
     * Set when a card is picked in the fast-pay dialog and forwarded to FastPayConsoleActivity in
     * handlePayResult.
     */
    private var bankcard: NewBankcard? = null
    /**
     * Set only in the channel dialog callback; both startPayOrder and handlePayResult switch on
     * its payCode, so it must be chosen before an order is created.
     */
    private var payChannel: PayChannelBean? = null// 当前支付通道
    /**
     * Changed only through updateAddress; onPayClick refuses to continue while it is null, which
     * is what keeps the address!! in choosePayChannel from failing.
     */
    private var address: StoreAddress? = null

    override fun getLayoutId(): Int = R.layout.activity_sure_order

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        // Read first because the image, name and price views below and every later price
        // calculation read this field.
        goods = intent.getParcelableExtra("goods")
        findViewById<RecyclerView>(R.id.rvOrderDetail).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvOrderDetail).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position -> onWalletItemClick(adapter, view, position) }
        ImageLoader.loadRoundedCornersImage(
            findViewById<ImageView>(R.id.ivGoodsPic),
            goods?.productPicture ?: "",
            5,
            R.mipmap.store_goods_defalut,
            R.mipmap.store_goods_defalut
        )
        findViewById<TextView>(R.id.tvGoodsName).text = goods?.productName
        findViewById<TextView>(R.id.tvGoodsMoney).text = "￥${goods?.commodityPrice}"
        findViewById<View>(R.id.viewTopBg).setOnClickListener(this)
        // Opens the group selector in mode 1; its result arrives under request code 888 and
        // triggers the deduction config load.
        ViewClickUtil.setOnClick(findViewById<ConstraintLayout>(R.id.layoutDiamond)) {
            val intent = Intent(this, BlueTicketSelectGroupActivity::class.java)
            intent.putExtra("type", 1)
            startActivityForResult(intent, 888)
        }
        // The raw price is shown here until updateTotalMoney replaces it with a two-decimal total;
        // startPayOrder later reads this text as the amount shown in the password dialog.
        findViewById<TextView>(R.id.tvMoney).text = "${goods?.commodityPrice}"
        findViewById<TextView>(R.id.tvPay).setOnClickListener { onPayClick(it) }

        // Each load call below resolves through one of these observers, so the screen only reacts
        // to results while this lifecycle is active.
        viewModel.storeAddress.observe(this) { onAddressChanged(it) }
        viewModel.order.observe(this) { handlePayResult(it) }
        viewModel.payChannels.observe(this) { onPayChannelsLoaded(it) }
        viewModel.wallets.observe(this) { onWalletsLoaded(it) }
        viewModel.purchaseOrder.observe(this) { onOrderCreated(it) }
        viewModel.blueTicketConfig.observe(this) { onBlueTicketConfigLoaded(it) }
        fastPayViewModel.bankcards.observe(this) { onBankcardsLoaded(it) }

        // Only the address and the wallet list load on start; pay channels wait for a pay click,
        // because they depend on the selected wallet's type.
        viewModel.loadStoreAddress()
        viewModel.loadWallets()
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    /**
     * A wallet that is not opened shows a prompt leading to the account-opening flow and is not
     * selected. A wallet without an id is ignored. Otherwise the whole list is refreshed, because
     * both the old and the new row must redraw their check icons.
     */
    private fun onWalletItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = this.adapter.getItem(position)
        if (item.itemType == payViewType) {
            val wallet = item.data as Wallet
            if (wallet.itOpen == false) {
                DialogManager.createConfirmDialog(
                    this,
                    null,
                    "当前尚未开通${wallet.walletName}",
                    "取消",
                    "前往开通"
                ) {
                    NewWalletActivity.Launcher.checkAttestation(this)
                }
                return
            }
            val walletId = wallet.walletId ?: return
            if (this.adapter.selectedWalletId != walletId) {
                this.adapter.selectedWalletId = walletId
                this.adapter.notifyDataSetChanged()
            }
        }
    }

    private fun onAddressChanged(address: StoreAddress?) {
        updateAddress(address)
    }

    private fun onPayChannelsLoaded(channels: List<PayChannelBean>) {
        choosePayChannel(channels)
    }

    /**
     * Rebuilds the list with one pay row per wallet and dividers off; a null list clears it.
     * selectedWalletId is not reset, so an id missing from the new list makes getSelectedWallet
     * return null.
     */
    private fun onWalletsLoaded(wallets: List<Wallet>?) {
        val list = mutableListOf<OrderItem>()
        wallets?.forEach {
            list.add(
                OrderItem(payViewType, it, false)
            )
        }
        adapter.setList(list)
    }

    /**
     * A null order or an empty order string counts as failure and shows a toast; any non-empty
     * order string moves on to the payment step for the stored channel.
     */
    private fun onOrderCreated(purchaseOrder: PurchaseOrder?) {
        val order = purchaseOrder?.order ?: ""
        if (order.isEmpty()) {
            ToastUtil.showToast("订单创建失败")
        } else {
            startPayOrder()
        }
    }

    /**
     * A null config is ignored; otherwise the deduction is shown as a negative amount and the
     * total is recomputed.
     */
    private fun onBlueTicketConfigLoaded(config: BlueTicketConfig?) {
        config ?: return
        diamondAmount = config.diamondAmount
        findViewById<TextView>(R.id.tvDiamondAmount).text = "-￥${config.diamondAmount}"
        updateTotalMoney()
    }

    /**
     * Fast-pay step after startBankAuth: the returned cards are listed, and if the list is null
     * the function returns without a dialog. Picking a card stores it and pays the created order
     * with the card id and no password.
     */
    private fun onBankcardsLoaded(bankcards: List<NewBankcard>?) {
        val walletType = getSelectedWallet()?.walletType!!
        DialogManager.createFastPayBankcardDialog(
            this, walletType, bankcards ?: return
        ) { card: NewBankcard ->
            this.bankcard = card
            val wallet = getSelectedWallet() ?: return@createFastPayBankcardDialog
            viewModel.payOrder(
                payChannel?.payCode,
                viewModel.purchaseOrder.value?.order ?: "",
                card.id,
                null,
                wallet.walletType!!
            )
        }
    }

    /**
     * Dispatches on the stored channel. Balance shows a success dialog that closes the screen;
     * fast_pay needs a non-null result and opens the fast-pay console; alipay and wx_pub need both
     * the result and its inner payInfo. Any other code, or no channel, shows an unsupported toast.
     */
    private fun handlePayResult(payInfo: OrderBean?) {
        val payCode = payChannel?.payCode
        if (payCode != null) {
            when (payCode) {
                "balance" -> {
                    DialogManager.createConfirmDialog(
                        this,
                        "提示",
                        "您已成功付款，等待卖家发货。",
                        null,
                        "确认",
                        null
                    ) { finish() }
                }

                "fast_pay" -> {
                    payInfo ?: return
                    startActivity(
                        Intent(
                            this,
                            FastPayConsoleActivity::class.java
                        ).putExtra("bankcard", bankcard).putExtra("payInfo", payInfo)
                            .putExtra("walletType", getSelectedWallet()?.walletType!!)
                            .putExtra("scene", 1)
                    )
                }

                "alipay", "wx_pub" -> {
                    if (payInfo != null && payInfo.payInfo != null) {
                        startActivity(
                            Intent(
                                this,
                                WxAlipayPayConsoleActivity::class.java
                            ).putExtra("payChannel", payChannel).putExtra("payInfo", payInfo)
                                .putExtra("scene", 1)
                        )
                    } else {
                        showToast("支付参数错误")
                    }
                }

                else -> {
                    showToast("暂不支持该支付方式")
                }
            }
        } else {
            showToast("暂不支持该支付方式")
        }
    }

    /**
     * The address is checked before the wallet, so with neither set only the address toast
     * appears. The channel list is requested for the wallet's type and continues in
     * onPayChannelsLoaded.
     */
    private fun onPayClick(view: View?) {
        val wallet = getSelectedWallet()
        if (address == null) {
            showToast("请先选择收货地址")
            return
        }
        if (wallet == null) {
            showToast("请先选择支付钱包")
            return
        }
        viewModel.loadPayChannels(wallet.walletType!!)
    }

    /**
     * Only the top address area reacts; the address manager is opened in choose mode, and the
     * picked address comes back under addressRequestCode.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<View>(R.id.viewTopBg)) {
            startActivityForResult(
                Intent(this, AddressManagerActivity::class.java).putExtra(
                    "choose",
                    true
                ), addressRequestCode
            )
        }
    }

    /**
     * Linear scan over pay rows comparing ids with the adapter's selection; the initial "-1"
     * selects nothing unless a wallet carries that id, and if ids repeat the last match wins.
     */
    private fun getSelectedWallet(): Wallet? {
        var selected: Wallet? = null
        for (item in adapter.data) {
            if (item.itemType == payViewType) {
                val wallet = item.data as Wallet
                if (wallet.walletId == adapter.selectedWalletId) {
                    selected = wallet
                }
            }
        }
        return selected
    }

    /**
     * Runs once an order exists. Balance asks for a password and pays with the encoded password
     * and the wallet returned by the dialog. Fast pay starts bank authorisation, which continues
     * in onBankcardsLoaded. Alipay and wx_pub pay immediately. Other codes do nothing.
     */
    private fun startPayOrder() {
        when (payChannel?.payCode) {
            "balance" -> {
                val money = findViewById<TextView>(R.id.tvMoney).text.toString().trim()
                DialogManager.createRedPacketPayPasswordDialog(
                    this,
                    money,
                    viewModel.wallets.value!!,
                    "给${pubUser?.nickname}付款"
                ) { pwd: String, wallet: Wallet? ->
                    viewModel.payOrder(
                        payChannel?.payCode,
                        viewModel.purchaseOrder.value?.order ?: "",
                        null,
                        pwd.encodeText(),
                        wallet!!.walletType!!
                    )
                }
            }

            "fast_pay" -> {
                val wallet = getSelectedWallet() ?: return
                fastPayViewModel.startBankAuth(wallet.walletType!!)
            }

            "alipay", "wx_pub" -> {
                viewModel.payOrder(
                    payChannel?.payCode,
                    viewModel.purchaseOrder.value?.order ?: "",
                    null,
                    null,
                    getSelectedWallet()?.walletType!!
                )
            }
        }
    }

    /**
     * The price is converted with BigDecimal and the deduction subtracted, then formatted to two
     * places; for example a price of "99.9" and a deduction of 10.0 give "89.90". A missing price
     * counts as 0.0, so the same deduction shows "-10.00".
     */
    private fun updateTotalMoney() {
        val commodityPrice = BigDecimal(goods?.commodityPrice?.toDouble() ?: 0.0)
        val sub = commodityPrice.subtract(BigDecimal(diamondAmount))
        val decimalFormat = DecimalFormat("0.00")
        findViewById<TextView>(R.id.tvMoney).text = decimalFormat.format(sub)
    }

    /**
     * Swaps between the empty-address placeholder and the filled name, phone and address views;
     * the default tag appears only when defaultSelection is 1, and the click arrow is visible only
     * when an address is set.
     */
    private fun updateAddress(address: StoreAddress?) {
        this.address = address
        if (address != null) {
            findViewById<TextView>(R.id.tvAddressDesc).hide()
            findViewById<ImageView>(R.id.tvAddressImg).hide()
            findViewById<TextView>(R.id.tvAddress).show()
            findViewById<TextView>(R.id.tvName).show()
            findViewById<TextView>(R.id.tvAddress).text = address.detailedInformation
            findViewById<TextView>(R.id.tvName).text =
                address.name + " " + address.telephone
            findViewById<ShapeTextView>(R.id.tvAddressDefault).showIf(address.defaultSelection == 1)
        } else {
            findViewById<TextView>(R.id.tvAddressDesc).show()
            findViewById<ImageView>(R.id.tvAddressImg).show()
            findViewById<TextView>(R.id.tvAddress).hide()
            findViewById<TextView>(R.id.tvName).hide()
            findViewById<ShapeTextView>(R.id.tvAddressDefault).hide()
        }
        ImageLoader.setVisible(findViewById<ImageView>(R.id.ivClickAble), address != null)
    }

    /**
     * Without a selected wallet no dialog opens. The wallet is captured now, so the order uses
     * this wallet's type even if the selection changes while the dialog is open. groupId stays
     * null unless a group was chosen.
     */
    private fun choosePayChannel(channels: List<PayChannelBean>) {
        val wallet = getSelectedWallet() ?: return
        DialogManager.createChoosePayChannelDialog(
            this,
            (goods?.commodityPrice ?: "0.0").toDouble(),
            channels
        ) {
            this@SureOrderActivity.payChannel = it
            goods?.let { goods ->
                viewModel.createPurchaseOrder(
                    goods.id,
                    address!!.id,
                    wallet.walletType!!,
                    groupId
                )
            }
        }
    }

    /**
     * The two request codes are handled independently. An address result without an "address"
     * extra clears the address and restores the placeholder. A group result stores the group id
     * and data, then requests the deduction config, using empty strings for a missing id or price.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == addressRequestCode) {
            val address = data?.getParcelableExtra<StoreAddress>("address")
            updateAddress(address)
        }
        if (requestCode == 888 && resultCode == RESULT_OK) {
            data?.run {
                groupId = getStringExtra("groupId")
                ticketData = getStringExtra("data")
                viewModel.loadBlueTicketConfig(groupId ?: "", goods?.commodityPrice ?: "")
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setOnViewClickListener {
            onBackClick(it)
        }
    }

    /**
     * Multi-type list adapter; selectedWalletId is the single source of the wallet selection, read
     * by the activity and drawn in convert.
     */
    class OrderAdapter(private val activity: SureOrderActivity) :
        BaseMultiItemQuickAdapter<OrderItem, BaseViewHolder>(null) {

        var selectedWalletId = "-1"

        init {
            addItemType(
                activity.feeViewType,
                R.layout.item_sure_order_fee
            )
            addItemType(
                activity.payViewType,
                R.layout.item_sure_order_pay
            )
            addItemType(
                activity.titleViewType,
                R.layout.item_sure_order_title
            )
        }

        override fun convert(holder: BaseViewHolder, item: OrderItem) {
            when (item.itemType) {
                activity.payViewType -> {
                    // Looks at the following row: if there is none, or it is not a pay row, this
                    // is the last pay row and gets the rounded bottom background. For example,
                    // with three wallets and no header, the row at position 2 checks index 3,
                    // which is not below size 3, so it is last.
                    val position = holder.adapterPosition + 1
                    val isLast =
                        position - headerLayoutCount >= data.size || getDefItemViewType(position - headerLayoutCount) != activity.payViewType
                    if (isLast) {
                        holder.itemView.setBackgroundResource(R.drawable.ffffff_bottom_r6_bg)
                    } else {
                        holder.itemView.setBackgroundColor(Color.WHITE)
                    }
                    val wallet = item.data as Wallet
                    holder.setText(R.id.tvPayName, wallet.walletName)

                    ImageLoader.loadImage(
                        holder.itemView.findViewById<ImageView>(R.id.ivIcon),
                        wallet.icon ?: ""
                    )
                    val check = wallet.walletId == selectedWalletId
                    holder.itemView.findViewById<ImageView>(R.id.ivPayCheck).setImageResource(
                        if (check) R.mipmap.cb_login_checked else R.mipmap.cb_login_uncheck
                    )
                    ImageLoader.setVisible(holder.itemView.findViewById<View>(R.id.vPayLine), item.showLine)
                }

                activity.feeViewType -> {
                    // Looks at the preceding row: with none before it, or a non-fee row before it,
                    // this fee row gets the rounded top background; every other fee row gets the
                    // bottom one.
                    val position = holder.adapterPosition - 1
                    val isTop =
                        position - headerLayoutCount < 0 || getItemViewType(position - headerLayoutCount) != activity.feeViewType
                    holder.itemView.setBackgroundResource(
                        if (isTop)
                            R.drawable.ffffff_top_r6_bg
                        else
                            R.drawable.ffffff_bottom_r6_bg
                    )
                    // A fee without its own display colour falls back to the standard dark text
                    // colour.
                    val feeItem = item.data as FeeItem
                    holder.setText(R.id.tvFeeName, feeItem.title)
                        .setText(R.id.tvFeeDesc, feeItem.displayStr)
                        .setTextColor(
                            R.id.tvFeeDesc,
                            feeItem.displayColor
                                ?: ContextCompat.getColor(activity, R.color.comm_text_color_333333)
                        )
                    ImageLoader.setVisible(holder.itemView.findViewById<View>(R.id.vFeeLine), item.showLine)
                }

                activity.titleViewType -> {
                    // Title rows show data.toString(), so a null data value displays as "null".
                    holder.itemView.findViewById<TextView>(R.id.tvTitleLab).setText(item.data.toString())
                }
            }
        }

    }

    /**
     * Row model: data is a Wallet for pay rows, a FeeItem for fee rows and any value for title
     * rows, and convert casts it to match itemType. showLine toggles the row's divider.
     */
    class OrderItem(
        override val itemType: Int,
        val data: Any? = null,
        val showLine: Boolean = true
    ) : ListItem
}
