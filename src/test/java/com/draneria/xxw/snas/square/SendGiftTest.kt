/*
 * The sender gets a pay password and 50 in the wallet, and the backend offers two gifts. The test
 * picks the second gift, sets a count of 3 and pays through the password dialog, first with a
 * wrong password and then with the right one. Success starts the result screen with the chosen
 * gift and moves the total from the sender to the post's author.
 */
package com.draneria.xxw.snas.square

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.PasswordDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SquareGiftBean
import com.draneria.xxw.snas.bean.SquareInfoBean
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** A gift, picked and counted, is paid to a square post's author behind the pay password. */
class SendGiftTest : WalletTestBase() {
    @Test
    fun aGiftIsPaidToThePostsAuthor() {
        val alice = backend.state.addUser("13900000055", "123456", "Alice")
        backend.wallet.payPasswords[user.id] = "123456"
        backend.wallet.move(user.id, 1, BigDecimal("50"), 1, "充值")
        backend.extras.gifts += mapOf("id" to 1, "giftName" to "玫瑰", "giftAmount" to 1.0)
        backend.extras.gifts += mapOf("id" to 2, "giftName" to "蛋糕", "giftAmount" to 5.5)
        val post = SquareInfoBean("p1", alice.id, 20, "hello", "Alice", 0, "", emptyList(), "2026-12-01 10:00")
        val send = Robolectric.buildActivity(SendGiftActivity::class.java,
            Intent(app, SendGiftActivity::class.java).putExtra("SquareInfoBean", post)).setup().get()
        val gifts = send.findViewById<RecyclerView>(R.id.giftRecycler)
        waitFor { gifts.adapter!!.itemCount == 2 }
        @Suppress("UNCHECKED_CAST") val adapter = gifts.adapter as BaseQuickAdapter<SquareGiftBean, *>
        // Calls the adapter's item click at position 1 directly, which is the second gift, priced
        // at 5.5.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, gifts, 1)
        send.findViewById<EditText>(R.id.etGiftNumber).setText("3")
        // 5.5 times 3 gives 16.5.
        assertEquals("16.5", send.findViewById<TextView>(R.id.tvPayAmount).text.toString())

        // Each payment opens a new password dialog, and the last one still showing is picked, so
        // the dialog from the refused attempt is not the one typed into.
        fun pay(password: String) {
            tap(send.findViewById(R.id.sendAndFriend))
            waitFor { send.supportFragmentManager.fragments.any { it is PasswordDialog && it.dialog?.isShowing == true } }
            send.supportFragmentManager.fragments.filterIsInstance<PasswordDialog>().last { it.dialog?.isShowing == true }
                .requireView().findViewById<EditText>(R.id.pEditPassword).setText(password)
        }
        pay("111111")
        toasted("支付密码错误")
        pay("123456")
        val success = startedScreen(send, SendGiftSuccessActivity::class.java)
        assertEquals(listOf("蛋糕", 3), (success.getSerializableExtra("SquareGiftBean") as SquareGiftBean).let { listOf(it.giftName, it.giftNumber) })
        // 50 minus 16.5 leaves 33.5. compareTo is used so that a BigDecimal with a different scale
        // does not fail the check.
        assertEquals(0, BigDecimal("33.5").compareTo(backend.wallet.balance(user.id)))
        assertEquals(0, BigDecimal("16.5").compareTo(backend.wallet.balance(alice.id)))
    }
}
