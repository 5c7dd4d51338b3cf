/*
 * Runs a store purchase on the real screens against the test backend, from the goods detail to a
 * paid or unpaid store order. orderScreen first saves a default address for the user and opens the
 * goods detail with the goods id. It taps buy, opens the order screen that was started, and
 * returns it once the address and five rows have loaded. payWith then picks the wallet row,
 * presses pay and confirms a channel in the dialog. Each test follows one channel to its end: an
 * outside provider, the balance behind the pay password, a balance exactly equal to the price, or
 * bank-card quick pay. All of them read the same backend and user from WalletTestBase.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.EventBus
import app.net.EventMessage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.blueticket.BlueTicketSelectGroupActivity
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.PayChannelBean
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.wallet_new.FastPayConsoleActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.draneria.xxw.snas.wallet_new.WxAlipayPayConsoleActivity
import com.snas.backend.Bankcard
import com.snas.backend.Group
import com.snas.backend.WalletRoutes
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A goods is ordered for the default address from an open wallet, and the order is handed to the chosen outside pay channel
 *  (and is paid once the provider's paid notice comes) or paid from the wallet's balance behind the pay password; part of its price is paid in the blue diamonds of a group picked for it. */
class SureOrderTest : WalletTestBase() {
    /**
     * Fires the adapter's own item-click listener at the position of the first data item that
     * matches, so a row can be chosen without being laid out or visible. The cast is unchecked
     * because T is erased, and a missing listener throws at the !!.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.pick(match: (T) -> Boolean) = (adapter as BaseQuickAdapter<T, *>).let { a ->
        a.getOnItemClickListener()!!.onItemClick(a, this, a.data.indexOfFirst(match))
    }

    /** The order screen of [seller]'s goods [goodsId] as its detail's buy opens it, once it shows the default address and the wallets. */
    private fun orderScreen(seller: String, goodsId: String): SureOrderActivity {
        // Replaces any saved addresses of the user with one address marked defaultSelection 1,
        // which the order screen is expected to show as "张伟 13000000000".
        backend.extras.addresses[user.id] = CopyOnWriteArrayList(listOf(mutableMapOf<String, Any?>("id" to "A1", "userId" to user.id,
            "name" to "张伟", "telephone" to "13000000000", "area" to "浙江省杭州市", "detailedInformation" to "西湖路1号", "defaultSelection" to 1, "isDel" to 0)))
        // The detail gets only the goods id, and the nickname wait below shows it has loaded
        // before buy is tapped.
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java,
            Intent(app, GoodsDetailActivity::class.java).putExtra("goodsId", goodsId)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.nickname)?.text?.toString() == seller }
        tap(detail.findViewById(R.id.tvBuy))
        // The intent the detail started for SureOrderActivity is opened as its own activity, so
        // the order screen is built from what the buy tap really sent.
        val order = open<SureOrderActivity>(startedScreen(detail, SureOrderActivity::class.java))
        waitFor { order.findViewById<TextView>(R.id.tvName).text.toString() == "张伟 13000000000" }
        waitFor { order.findViewById<RecyclerView>(R.id.rvOrderDetail).adapter!!.itemCount == 5 }
        return order
    }

    /** Picks the in-app wallet, pays, and confirms pay channel [payCode] in the channel dialog. */
    private fun payWith(order: SureOrderActivity, payCode: String) {
        // walletType 1 marks the in-app wallet, and data is cast to Wallet on every item checked
        // until one matches.
        order.findViewById<RecyclerView>(R.id.rvOrderDetail).pick<SureOrderActivity.OrderItem> { (it.data as Wallet).walletType == 1 }
        order.findViewById<TextView>(R.id.tvPay).performClick()
        // The channel list lives in a dialog, so its views are looked up in that dialog and not in
        // the order screen.
        val channels = dialogWith(R.id.pay_channel_list)
        channels.findViewById<RecyclerView>(R.id.pay_channel_list).pick<PayChannelBean> { it.payCode == payCode }
        channels.findViewById<TextView>(R.id.pay_channel_confirm).performClick()
    }

    @Test
    fun anOrderIsPlacedAndHandedToAlipay() {
        // The seller gets its own account, so the order is between two users.
        val seller = backend.state.addUser("13900000054", "123456", "seller")
        // The goods costs 30.50, the base for every amount checked below.
        val cup = backend.extras.addGoods(seller, "茶杯", "30.50")
        // The group is saved in backend state with both the seller and the buyer as members, so
        // the group picker lists it.
        val club = Group(backend.state.nextId(), "茶友", seller.id).apply { members[seller.id] = 1; members[user.id] = 3 }.also { backend.state.groups[it.id] = it }
        // Ten blue diamonds in the group are the discount that takes 30.50 down to 20.50.
        backend.extras.ticketsOf(club.id).diamonds = BigDecimal.TEN
        val order = orderScreen("seller", cup)

        tap(order.findViewById(R.id.layoutDiamond))
        val pick = startedScreen(order, BlueTicketSelectGroupActivity::class.java)
        val picker = open<BlueTicketSelectGroupActivity>(pick)
        val groups = picker.findViewById<RecyclerView>(R.id.selectRecycler)
        waitFor { groups.adapter!!.itemCount == 1 }
        // The picker's list is laid out first so a holder exists at position 0 to click.
        layOut(groups).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The picker's result has to be handed back to the order screen by hand here, because
        // Robolectric does not return it on its own.
        shadowOf(order).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // 30.50 minus the 10 diamonds gives 20.50, the amount left to pay.
        waitFor { order.findViewById<TextView>(R.id.tvMoney).text.toString() == "20.50" }
        // The discount is shown as a negative with a one-decimal scale, "-￥10.0", unlike the
        // two-decimal total.
        assertEquals("-￥10.0", order.findViewById<TextView>(R.id.tvDiamondAmount).text.toString())

        // Paying before a wallet is picked stops at a toast and places no order, because
        // storeOrders is read with single() further down.
        order.findViewById<TextView>(R.id.tvPay).performClick()
        toasted("请先选择支付钱包")
        payWith(order, "alipay")

        val console = startedScreen(order, WxAlipayPayConsoleActivity::class.java)
        // The controller is kept so the console can later be sent through a background-and-return
        // cycle.
        val controller = Robolectric.buildActivity(WxAlipayPayConsoleActivity::class.java, console).setup()
        val pay = controller.get()
        assertEquals("20.50", pay.findViewById<TextView>(R.id.order_money).text.toString())
        // The payment window is shown as a countdown that starts at fifteen minutes.
        waitFor { pay.findViewById<TextView>(R.id.order_time_limit).text.toString() == "00:15:00" }
        toasted("等待返回结果，请勿关闭页面")
        // Exactly one store order must exist; single() fails on none or several.
        val placed = backend.extras.storeOrders.values.single()
        assertEquals(placed["orderNo"], console.getParcelableExtra<OrderBean>("payInfo")!!.order)
        assertEquals(listOf(user.id, cup, "A1"), listOf(placed["buyer"], placed["commodityId"], placed["addressId"]))
        // compareTo is used so that 20.50 and 20.5 count as equal whatever the scale.
        assertEquals(0, BigDecimal("20.50").compareTo(placed["amount"] as BigDecimal))
        // Placing the order spends all ten diamonds, leaving the group's count at zero.
        assertEquals(0, backend.extras.ticketsOf(club.id).diamonds.signum())
        // The order is recorded as unpaid until the provider reports it paid.
        assertEquals(false, backend.extras.mallOrders[placed["orderNo"]])

        // the user pays in the provider's page and comes back: the console finds the order paid
        val results = CopyOnWriteArrayList<Any?>()
        // Results are collected in a thread-safe list, since the event may be posted from a thread
        // other than the test's.
        EventBus.getInstance().register(this, EventMessage::class.java) { if (it.key == "storePayResult") results += it.any }
        // The provider marks the order paid, as if the user had finished in its page.
        backend.wallet.provider.pay(placed["orderNo"] as String)
        // Going to the background and back is what makes the console check the order again.
        controller.pause().stop().restart().start().resume()
        waitFor { results.isNotEmpty() }
        // Exactly one result, true, is posted, so the check reports the payment once.
        assertEquals(listOf(true), results)
        assertEquals(true, backend.extras.mallOrders[placed["orderNo"]])
    }

    @Test
    fun anOrderIsPaidFromTheWalletsBalance() {
        // The wallet is funded with 100 before the order, enough to cover 30.50.
        fund(1, "100")
        val seller = backend.state.addUser("13900000055", "123456", "seller")
        val order = orderScreen("seller", backend.extras.addGoods(seller, "茶杯", "30.50"))
        payWith(order, "balance")
        // The pay password is typed on the dialog's own keypad, and the success dialog only
        // appears after it.
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "123456")
        val done = dialogWith(R.id.tvContent)
        assertEquals("您已成功付款，等待卖家发货。", done.findViewById<TextView>(R.id.tvContent).text.toString())
        // 100 minus 30.50 leaves 69.50 in the wallet, with no diamonds used because no group
        // exists.
        assertEquals(0, BigDecimal("69.50").compareTo(backend.wallet.balance(user.id)))
        assertEquals(true, backend.extras.mallOrders[backend.extras.storeOrders.values.single()["orderNo"]])
    }

    @Test
    fun aBalanceEqualToThePricePaysTheOrder() {
        fund(1, "30.50")
        val seller = backend.state.addUser("13900000056", "123456", "seller")
        val order = orderScreen("seller", backend.extras.addGoods(seller, "茶杯", "30.50"))
        order.findViewById<RecyclerView>(R.id.rvOrderDetail).pick<SureOrderActivity.OrderItem> { (it.data as Wallet).walletType == 1 }
        order.findViewById<TextView>(R.id.tvPay).performClick()
        val channels = dialogWith(R.id.pay_channel_list)
        channels.findViewById<RecyclerView>(R.id.pay_channel_list).pick<PayChannelBean> { it.payCode == "balance" }
        val confirm = channels.findViewById<TextView>(R.id.pay_channel_confirm)
        // The confirm button is enabled and reads 确认付款 when balance and price are equal.
        assertEquals(listOf(true, "确认付款"), listOf(confirm.isEnabled, confirm.text.toString()))
        confirm.performClick()
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "123456")
        assertEquals("您已成功付款，等待卖家发货。", dialogWith(R.id.tvContent).findViewById<TextView>(R.id.tvContent).text.toString())
        // Paying 30.50 from 30.50 leaves a balance of exactly zero.
        assertEquals(0, backend.wallet.balance(user.id).signum())
    }

    /** A store order paid by bank-card quick pay with the second of two cards: that card's phone gets the bank's SMS code and its code pays the order,
     *  a wrong code leaves it unpaid, and the first card gets nothing. */
    @Test
    fun anOrderIsPaidByQuickPay() {
        // Two cards with different phones let the test show the code goes only to the chosen
        // card's phone.
        backend.wallet.bankcards += Bankcard("c1", user.id, 1, "6217000011112222", "13800000009", WalletRoutes.BANKS[1])
        backend.wallet.bankcards += Bankcard("c2", user.id, 1, "6222000033334444", "13800000021", WalletRoutes.BANKS[2])
        val seller = backend.state.addUser("13900000056", "123456", "seller")
        val order = orderScreen("seller", backend.extras.addGoods(seller, "台灯", "52.80"))
        payWith(order, "fast_pay")
        val cards = dialogWith(R.id.fpbc_list)
        // The card list loads from the backend, so the wait for both cards comes before one is
        // picked.
        waitFor { cards.findViewById<RecyclerView>(R.id.fpbc_list).adapter!!.itemCount == 2 }
        cards.findViewById<RecyclerView>(R.id.fpbc_list).pick<NewBankcard> { it.id == "c2" }
        cards.findViewById<View>(R.id.fpbc_confirm).performClick()
        val fast = open<FastPayConsoleActivity>(startedScreen(order, FastPayConsoleActivity::class.java))
        // The order already exists once the quick-pay console opens, before any code is sent.
        val orderNo = backend.extras.storeOrders.values.single()["orderNo"]

        fast.findViewById<View>(R.id.get_code).performClick()
        // The code reaches the phone of card c2, 13800000021.
        waitFor { backend.wallet.provider.sms["13800000021"] != null }
        // A wrong code is chosen so it always differs from the real one: 000000, or 111111 if the
        // real code happens to be 000000.
        fast.findViewById<EditText>(R.id.auth_code).setText("000000".takeIf { it != backend.wallet.provider.sms["13800000021"] } ?: "111111")
        fast.findViewById<View>(R.id.confirm).performClick()
        toasted("验证码错误")
        // A wrong code leaves the order unpaid.
        assertEquals(false, backend.extras.mallOrders[orderNo])

        fast.findViewById<EditText>(R.id.auth_code).setText(backend.wallet.provider.sms["13800000021"])
        nextTap()
        fast.findViewById<View>(R.id.confirm).performClick()
        assertEquals("您已成功付款，等待卖家发货。", dialogWith(R.id.tvContent).findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(true, backend.extras.mallOrders[orderNo])
        // The first card's phone never received a code.
        assertEquals(null, backend.wallet.provider.sms["13800000009"])
    }
}
