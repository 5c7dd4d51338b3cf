package com.draneria.xxw.snas.store

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.blueticket.BlueTicketSelectGroupActivity
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.PayChannelBean
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.draneria.xxw.snas.wallet_new.WxAlipayPayConsoleActivity
import com.snas.backend.Group
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A goods is ordered for the default address from an open wallet, and the order is handed to the chosen outside pay channel;
 *  part of its price is paid in the blue diamonds of a group picked for it. */
class SureOrderTest : WalletTestBase() {
    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.pick(match: (T) -> Boolean) = (adapter as BaseQuickAdapter<T, *>).let { a ->
        a.getOnItemClickListener()!!.onItemClick(a, this, a.data.indexOfFirst(match))
    }

    @Test
    fun anOrderIsPlacedAndHandedToAlipay() {
        val seller = backend.state.addUser("13900000054", "123456", "seller")
        val cup = backend.extras.addGoods(seller, "茶杯", "30.50")
        val club = Group(backend.state.nextId(), "茶友", seller.id).apply { members[seller.id] = 1; members[user.id] = 3 }.also { backend.state.groups[it.id] = it }
        backend.extras.ticketsOf(club.id).diamonds = BigDecimal.TEN
        backend.extras.addresses[user.id] = CopyOnWriteArrayList(listOf(mutableMapOf<String, Any?>("id" to "A1", "userId" to user.id,
            "name" to "张伟", "telephone" to "13000000000", "area" to "浙江省杭州市", "detailedInformation" to "西湖路1号", "defaultSelection" to 1, "isDel" to 0)))
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java,
            Intent(app, GoodsDetailActivity::class.java).putExtra("goodsId", cup)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.nickname)?.text?.toString() == "seller" }
        tap(detail.findViewById(R.id.tvBuy))
        val order = open<SureOrderActivity>(startedScreen(detail, SureOrderActivity::class.java))
        waitFor { order.findViewById<TextView>(R.id.tvName).text.toString() == "张伟 13000000000" }
        val wallets = order.findViewById<RecyclerView>(R.id.rvOrderDetail)
        waitFor { wallets.adapter!!.itemCount == 5 }

        tap(order.findViewById(R.id.layoutDiamond))
        val pick = startedScreen(order, BlueTicketSelectGroupActivity::class.java)
        val picker = open<BlueTicketSelectGroupActivity>(pick)
        val groups = picker.findViewById<RecyclerView>(R.id.selectRecycler)
        waitFor { groups.adapter!!.itemCount == 1 }
        layOut(groups).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(order).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { order.findViewById<TextView>(R.id.tvMoney).text.toString() == "20.50" }
        assertEquals("-￥10.0", order.findViewById<TextView>(R.id.tvDiamondAmount).text.toString())

        order.findViewById<TextView>(R.id.tvPay).performClick()
        toasted("请先选择支付钱包")
        wallets.pick<SureOrderActivity.OrderItem> { (it.data as Wallet).walletType == 1 }
        order.findViewById<TextView>(R.id.tvPay).performClick()
        val channels = dialogWith(R.id.pay_channel_list)
        channels.findViewById<RecyclerView>(R.id.pay_channel_list).pick<PayChannelBean> { it.payCode == "alipay" }
        channels.findViewById<TextView>(R.id.pay_channel_confirm).performClick()

        val console = startedScreen(order, WxAlipayPayConsoleActivity::class.java)
        val placed = backend.extras.storeOrders.values.single()
        assertEquals(placed["orderNo"], console.getParcelableExtra<OrderBean>("payInfo")!!.order)
        assertEquals(listOf(user.id, cup, "A1"), listOf(placed["buyer"], placed["commodityId"], placed["addressId"]))
        assertEquals(0, BigDecimal("20.50").compareTo(placed["amount"] as BigDecimal))
        assertEquals(0, backend.extras.ticketsOf(club.id).diamonds.signum())
        assertEquals(false, backend.extras.mallOrders[placed["orderNo"]])
    }
}
