package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BankBean
import com.draneria.im.xxcore.widget.XNumberKeyboardView
import com.snas.backend.Tick
import androidx.lifecycle.ViewModelProvider
import app.net.WalletViewModel2
import android.view.ViewGroup
import android.widget.Button
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The new wallet's screens against the stand-in, signed in, as App.onCreate sets the core up (WalletTestBase). */
class WalletScreensTest : WalletTestBase() {

    /** The bank list comes from the stand-in; confirming needs a choice, then the chosen bank goes back. */
    @Test
    fun chooseBankListsTheBanksAndReturnsTheOneTapped() {
        val controller = Robolectric.buildActivity(ChooseBankcardActivity::class.java,
            Intent(app, ChooseBankcardActivity::class.java).putExtra("walletType", 3)).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(5, list.adapter!!.itemCount)

        activity.findViewById<View>(R.id.right_text).performClick()
        toasted("请选择开户行")
        assertFalse(activity.isFinishing)

        // The row tap as the list hands it on.
        val adapter = list.adapter as BankcardAdapter
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), 1)
        activity.findViewById<View>(R.id.right_text).performClick()
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("中国建设银行", result.getParcelableExtra<BankBean>("bankcard")!!.bankName)
    }

    /** Deleting the bills: six digits on the keypad check the pay password; a wrong one is refused and keeps the bills. */
    @Test
    fun deletingTheBillsNeedsTheRightPayPassword() {
        fund(1, "20")
        backend.wallet.move(user.id, 1, BigDecimal("-5"), 2, "提现")
        val activity = Robolectric.buildActivity(BillDeleteVerifyActivity::class.java,
            Intent(app, BillDeleteVerifyActivity::class.java).putExtra("walletType", 1).putExtra("type", -1)).setup().get()
        val keypad = activity.findViewById<XNumberKeyboardView>(R.id.verify_keyboard)
        val keys = (0 until keypad.childCount).flatMap { row -> (keypad.getChildAt(row) as ViewGroup).let { r -> (0 until r.childCount).map { r.getChildAt(it) as Button } } }
        fun press(text: String) = keys.first { it.text == text }.performClick()

        "111111".forEach { press(it.toString()) }
        toasted("支付密码错误")
        assertEquals(2, backend.wallet.records.count { it.userId == user.id })

        toastGone()
        repeat(6) { press("删除") }
        "123456".forEach { press(it.toString()) }
        waitFor { activity.isFinishing }
        toasted("删除成功")
        assertEquals(0, backend.wallet.records.count { it.userId == user.id })
    }

    /** A friend's balance ticket redeemed by its code pays its amount in once and shows in the redeemed list; a second try is refused. */
    @Test
    fun aRedeemedBalanceTicketPaysOnceAndShowsInTheRedeemedList() {
        val friend = backend.state.addUser("13900000001", "123456", "friend")
        backend.wallet.ticks += Tick(1L, friend.id, BigDecimal("12.50"), 1, "T00017", backend.wallet.now)
        val activity = Robolectric.buildActivity(BalanceTickConvertAllActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        val viewModel = ViewModelProvider(activity)[WalletViewModel2::class.java]

        viewModel.exchangeCoupon("T00017")
        waitFor { viewModel.exchangeResult.value != null }
        assertEquals(0, BigDecimal("12.50").compareTo(backend.wallet.balance(user.id)))
        viewModel.loadBalanceTicksByStatus(true, 1)
        waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        assertEquals(1, viewModel.balanceTicksLiveData.value!!.size)

        toastGone()
        viewModel.exchangeCoupon("T00017")
        toasted("该券已兑换")
        assertEquals(0, BigDecimal("12.50").compareTo(backend.wallet.balance(user.id)))
    }
}
