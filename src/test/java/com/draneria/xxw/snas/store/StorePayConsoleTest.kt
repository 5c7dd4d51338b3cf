package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import java.math.BigDecimal
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The web mall's order is paid in the store pay console, from a wallet's balance behind the pay password or in Alipay. */
class StorePayConsoleTest : WalletTestBase() {
    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 3000)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun aMallOrderIsPaidFromTheBalance() {
        backend.wallet.payPasswords[user.id] = "123456"
        backend.wallet.move(user.id, 1, BigDecimal("100"), 1, "充值")
        // The order as the mall page hands it to StoreFragment, which opens the console with it.
        val order = """{"productOrderId":"M1001","productPrice":35,"payPrice":30.5,"productName":"茶杯","productImage":"","tiketNum":"0","tiketRate":"0"}"""
        val console = Robolectric.buildActivity(StorePayConsoleActivity::class.java,
            Intent(app, StorePayConsoleActivity::class.java).putExtra("orderData", order)).setup().get()
        assertEquals("￥30.50", console.findViewById<TextView>(R.id.tv_money).text.toString())
        val list = console.findViewById<RecyclerView>(R.id.rvList)
        // Five wallets; only the open one (the in-app wallet) shows its four pay channels.
        waitFor { list.adapter!!.itemCount == 9 }
        var rows = list.rows()
        assertEquals("闲小物钱包", rows[0].findViewById<TextView>(R.id.pay_name).text.toString())
        assertEquals("余额：100.00", rows[1].findViewById<TextView>(R.id.item_pay_channel_amount).text.toString())
        assertEquals(View.VISIBLE, rows[5].findViewById<View>(R.id.openStatus).visibility)

        tap(console.findViewById(R.id.pay))
        toasted("请选择支付方式")
        rows[1].performClick()
        rows = list.rows()
        assertTrue(rows[1].findViewById<CheckBox>(R.id.item_pay_channel_status).isChecked)

        tap(console.findViewById(R.id.pay))
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "111111")
        toasted("支付密码错误")
        tap(console.findViewById(R.id.pay))
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "123456")
        val done = dialogWith(R.id.tvContent)
        assertEquals("您已成功付款，等待卖家发货。", done.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(0, BigDecimal("69.50").compareTo(backend.wallet.balance(user.id)))
        assertEquals(true, backend.extras.mallOrders["M1001"])
        done.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(console.isFinishing)
    }

    /** The web mall's order paid in Alipay is that order's payment, paid once Alipay has paid it (given up there, it stays unpaid), not a recharge. */
    @Test
    fun aMallOrderIsPaidInAlipay() {
        var pays = false
        alipayPaysWhen { pays }
        val order = """{"productOrderId":"WM8802","productPrice":52.8,"payPrice":52.8,"productName":"台灯","productImage":"","tiketNum":"0","tiketRate":"0"}"""
        for (paid in listOf(false, true)) {
            pays = paid
            val console = Robolectric.buildActivity(StorePayConsoleActivity::class.java,
                Intent(app, StorePayConsoleActivity::class.java).putExtra("orderData", order)).setup().get()
            val list = console.findViewById<RecyclerView>(R.id.rvList)
            waitFor { list.adapter!!.itemCount == 9 }
            list.rows()[3].performClick()
            // the Alipay SDK takes no payment within 3 s of the last one (or of the phone's start)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            tap(console.findViewById(R.id.pay))
            waitFor { console.isFinishing }
            assertEquals(paid, backend.extras.mallOrders["WM8802"])
        }
        toasted("支付成功")
        assertEquals(0, backend.wallet.balance(user.id, 3).signum())
    }
}
