/*
 * Shows a screen for making balance vouchers: a header where the user picks or types an amount,
 * above a paged list of the user's vouchers, all served by WalletViewModel2. initView wires
 * pull-to-refresh and load-more to loadBalanceTicks, listens for TickRefreshEvent, attaches
 * tickAdapter (which builds the header and amountAdapter), observes both LiveData lists and only
 * then starts both loads. From the header, a validated amount opens BalanceTickMakeActivity. From
 * the list, status 0 vouchers can be redeemed through a posted TickConvertEvent or copied to the
 * clipboard. A result for request 9004 sends selectedTick as a chat message.
 */
package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.BalanceTickMessage
import com.draneria.im.im_core.model.CoreChatModel
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.widget.FoucsLinearLayoutManager
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BalanceTickBean
import com.draneria.xxw.snas.bean.RechargeAmountBean
import com.draneria.xxw.snas.bean.TickConvertEvent
import com.draneria.xxw.snas.bean.TickRefreshEvent
import com.hjq.shape.view.ShapeTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.net.BaseFragment
import app.net.EventBus
import app.net.GridSpaceItemDecoration
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.net.DensityUtil
import app.net.ViewClickUtil
import app.net.WalletViewModel2

class BalanceTickMakeFragment : BaseFragment() {

    /**
     * Created on first use through BaseFragment.getViewModel with this fragment as owner; it
     * supplies both the amount list and the paged voucher list.
     */
    private val viewModel: WalletViewModel2 by lazy {
        getViewModel(this, WalletViewModel2::class.java)
    }

    /**
     * Inflated once, the first time tickAdapter is built; as a side effect it assigns
     * amountAdapter, so amountAdapter stays null until the header exists.
     */
    private val headerView: View by lazy {
        val headerView: View = LayoutInflater.from(hostActivity).inflate(R.layout.header_balance_tick, null)
        // TickGridLayoutManager gives three columns that never scroll, so the amount grid scrolls
        // with the outer voucher list.
        headerView.findViewById<RecyclerView>(R.id.moneyList).layoutManager = TickGridLayoutManager(headerView.context)
        (headerView.findViewById<RecyclerView>(R.id.moneyList)).addItemDecoration(GridSpaceItemDecoration(DensityUtil.dp2px(10F), false))
        amountAdapter = RechargeAmountAdapter()
        headerView.findViewById<RecyclerView>(R.id.moneyList).adapter = amountAdapter
        amountAdapter?.setOnItemClickListener(this::onHeaderAmountClick)
        val button=headerView.findViewById<ShapeTextView>(R.id.tvConfirmMake)
        ViewClickUtil.setClickListener(button){
            // Any parse failure, such as empty text or "abc" throwing NumberFormatException, shows
            // a toast and stops the click.
            val amout = try {
                headerView.findViewById<EditText>(R.id.etAmount).text.toString().trim().toDouble()
            } catch (e: Exception) {
                showToast("请输入或选择余额券的数额")
                return@setClickListener Unit
            }
            // The bound is inclusive: 0.005 is rejected and 0.01 passes.
            if (amout < 0.01) {
                showToast("余额券数额不能小于0.01元")
                return@setClickListener Unit
            }
            // The amount travels as a Double extra under the key "amount".
            startActivity(Intent(hostActivity, BalanceTickMakeActivity::class.java)
                .putExtra("amount", amout))
        }
        return@lazy headerView
    }

    private val tickAdapter: BalanceTickMultiAdapter by lazy {
        val adapter= BalanceTickMultiAdapter()
        // The header is inserted at index 0 in vertical orientation, so it is the first row of
        // rvList.
        adapter.addHeaderView(headerView, 0, LinearLayout.VERTICAL)
        adapter.setOnItemClickListener(this::onCouponClick)
        return@lazy adapter
    }
    private var amountAdapter: BaseQuickAdapter<RechargeAmountBean, BaseViewHolder>?= null

    private var selectedTick:BalanceTickBean?=null

    override fun getLayoutId(): Int {
        return R.layout.fragment_balance_tick_make
    }

    override fun initView(view: View, saveBundle: Bundle?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@BalanceTickMakeFragment.viewModel.loadBalanceTicks(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@BalanceTickMakeFragment.viewModel.loadBalanceTicks(false)
            }
        })
        // Any TickRefreshEvent reloads the list with the same true flag used by pull-to-refresh.
        EventBus.getInstance().register(this, TickRefreshEvent::class.java, this::onTickRefresh)
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = FoucsLinearLayoutManager(hostActivity)
        // Reading tickAdapter here runs both lazy blocks, so amountAdapter exists before the
        // rechargeAmounts observer can deliver data.
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = tickAdapter
        // Only tvDuiH taps are routed to onTickChildClick.
        tickAdapter.addChildClickViewIds(R.id.tvDuiH)
        tickAdapter.setOnItemChildClickListener(this::onTickChildClick)

        // Null emissions are ignored, so the refresh indicators keep spinning until a non-null
        // list arrives.
        viewModel.balanceTicksLiveData.observe(this) { it?.let(this::onTickListLoaded) }
        viewModel.rechargeAmounts.observe(this) { it?.let(this::onAmountListLoaded) }

        // Loads start only after both observers are attached, so their first results reach the
        // adapters.
        viewModel.loadRechargeAmounts()
        viewModel.loadBalanceTicks(true)
    }

    /**
     * 余额券金额列表加载完毕
     */
    private fun onAmountListLoaded(list: List<RechargeAmountBean>) {
        amountAdapter?.setList(list)
    }

    /**
     * 余额券列表加载完毕
     */
    private fun onTickListLoaded(list: List<BalanceTickBean>){
        // setList replaces all data, and both indicators are stopped whichever one was running.
        tickAdapter.setList(list)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }

    /**
     * 余额券列表点击事件
     */
    private fun onTickChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        when(view.id){
            R.id.tvDuiH->{
                // Only vouchers with status 0 can be redeemed; taps on any other status do
                // nothing.
                if(tickAdapter.getItem(position).status==0){
                    this.convertTick(tickAdapter.getItem(position))
                }
            }
        }
    }

    /**
     * 兑换余额券
     */
    private fun convertTick(bean: BalanceTickBean) {
        // A null couponCode is posted as an empty string; the redemption itself is left to
        // subscribers of TickConvertEvent.
        EventBus.getInstance().post(TickConvertEvent(bean.couponCode ?: ""))
    }

    private fun onTickRefresh(event: TickRefreshEvent) {
        viewModel.loadBalanceTicks(true)
    }

    /**
     * 余额券列表点击事件
     */
    private fun onCouponClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        // Only status 0 vouchers can be copied; the others ignore taps.
        if (tickAdapter.getItem(position).status != 0)
            return
        val item=tickAdapter.getItem(position)
        // Three lines: code, amount formatted by formatMoney, and source wallet name; a null amt
        // appears as the text "null".
        val amoutText = "余额券码：${item.couponCode}\n余额券金额：${item.amt?.formatMoney()}元\n余额券来源：${item.walletName}"
        showToast("券码已复制到粘贴板")
        (hostActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData
                .newPlainText(null, amoutText))
    }

    /**
     * Keeps single selection: exactly the tapped amount gets select = true, every row is redrawn,
     * and the formatted amount goes into etAmount, where the confirm button reads it; a null
     * amount clears the field.
     */
    private fun onHeaderAmountClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = amountAdapter?.getItem(position)
        amountAdapter?.data?.forEachIndexed { index, example5Bean -> example5Bean.select = index == position }
        amountAdapter?.notifyDataSetChanged()
        headerView.findViewById<EditText>(R.id.etAmount).setText(bean?.amount?.let { formatMoney(it) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bean = selectedTick
        // Acts only on an OK result for request 9004 while selectedTick holds a voucher.
        if (resultCode == Activity.RESULT_OK && requestCode == 9004 && bean != null) {
            // The !! operators throw if the result Intent or its targetId is missing.
            val targetId = data!!.getStringExtra("targetId")!!
            val targetType = data.getSerializableExtra("targetType") as MsgTargetTypeEnum
            // The message copies the voucher's fields and adds the current user's nickname as
            // sender.
            val balanceTickMessage = BalanceTickMessage(bean.id, bean.amt, bean.couponCode, bean.source, bean.walletName, bean.walletIcon, bean.userId, UserCache.getInstanceLazy().user.nickName)
            val user = UserCache.getInstanceLazy().user
            // The receiver is targetId only when the target type is MAM, and is null
            // for any other target.
            balanceTickMessage.createBaseMessage(targetId = targetId, sendId = user.id, sendName = user.nickName, sendHeadUrl = user.headUrl,
                receiveId = if (targetType == MsgTargetTypeEnum.MAM) targetId else null, targetType = targetType,
                messageType = balanceTickMessage.getType(), body = balanceTickMessage.buildSaveBody(), sendTime = System.currentTimeMillis())
            // onGiftSent runs through the send callback; the two false flags are passed through
            // unchanged.
            CoreChatModel.instance.sendMessageWithCallback(balanceTickMessage, this::onGiftSent, false, false)
        }
    }

    private fun onGiftSent(message: BalanceTickMessage){
        showToast("赠予成功")
    }

    /**
     * Only delegates to the superclass; the EventBus registration from initView is not undone
     * here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
