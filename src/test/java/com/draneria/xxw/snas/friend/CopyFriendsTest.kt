/*
 * Drives the copy-friends screen against the test backend. The tests pick friends stored locally,
 * then enter a target phone number in a dialog, which is checked for length first. The screen then
 * shows a fee, offers a wallet, and takes the pay password on a keypad. The first test follows
 * this whole chain to the end and checks the server afterwards: the target now has the copied
 * friends, and the fee has come off the payer's balance. The second test stops at the fee and
 * checks that picking one friend and then selecting all does not count that friend twice.
 */
package com.draneria.xxw.snas.friend

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.math.BigDecimal

/** Copying picked friends to the account of a phone number, a paid order settled from a wallet with the pay password. */
class CopyFriendsTest : AccountTestBase() {

    /**
     * Builds a locally stored friend with friendState 1; the list reads these rows, while the
     * server friendships are made separately.
     */
    private fun friend(id: String, name: String) = FriendInfo().apply { friendId = id; nickName = name; friendState = 1 }

    /**
     * Walks the view tree depth-first and collects every Button, so a keypad key can be found by
     * its text.
     */
    private fun keys(view: View): List<Button> =
        if (view is Button) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { keys(g.getChildAt(it)) } } ?: emptyList()

    /** The showing dialog that holds [id]: in the full suite another test's dialog may be the latest one. */
    private fun dialogWith(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun copiesTwoFriendsAndPaysTheFee() {
        val me = logIn()
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val cid = backend.state.addUser("13900000004", "123456", "Cid")
        val dan = backend.state.addUser("13900000009", "123456", "Dan")
        listOf(bob, cid).forEach { backend.state.makeFriends(me.id, it.id) }
        // A balance of 10.00 and a fee of 2.00 should leave exactly 8.00 (checked at the end).
        backend.state.balances[me.id] = BigDecimal("10.00")
        backend.wallet.payPasswords[me.id] = "123456"
        // Both friends are also written to the local database, because the picker lists those rows
        // and waits for exactly 2.
        DBClient.getInstance().getDatabase().friendDao().insertFriendList(listOf(friend(bob.id, "Bob"), friend(cid.id, "Cid")))

        val activity = Robolectric.buildActivity(CopyFriendsActivity::class.java, Intent(app, CopyFriendsActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor(15000) { list.layout(0, 0, 1080, 1920); list.childCount == 2 }
        // Clicking both rows picks Bob and Cid.
        list.getChildAt(0).performClick()
        list.getChildAt(1).performClick()
        // Confirm opens the phone dialog. Each poll advances the main looper's clock by 100 ms, so
        // delayed posts get to run before the dialog is looked for.
        fun enterPhone(phone: String) {
            activity.findViewById<View>(R.id.confirm).performClick()
            waitFor(15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); dialogWith(R.id.phone) != null }
            val dialog = dialogWith(R.id.phone)!!
            dialog.findViewById<EditText>(R.id.phone).setText(phone)
            dialog.findViewById<View>(R.id.tvOk1).performClick()
        }
        // "139" has 3 digits instead of 11, so a toast is expected and no fee dialog appears.
        enterPhone("139")
        toasted("请输入11位手机号码")

        enterPhone(dan.phone)
        waitFor(15000) { dialogWith(R.id.fee_confirm_amount) != null }
        // Two friends are copied and the fee reads ￥2.00.
        assertEquals("￥2.00", dialogWith(R.id.fee_confirm_amount)!!.findViewById<TextView>(R.id.fee_confirm_amount).text.toString())
        dialogWith(R.id.fee_confirm_ok)!!.findViewById<View>(R.id.fee_confirm_ok).performClick()

        // The wallets come from the server; only the opened one (the in-app wallet) is offered and picked, then the pay password typed on the pad.
        waitFor(15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); dialogWith(R.id.wallet_list) != null }
        val wallets = dialogWith(R.id.wallet_list)!!.findViewById<RecyclerView>(R.id.wallet_list)
        waitFor(15000) { wallets.layout(0, 0, 1080, 1920); wallets.childCount > 0 }
        // The server offers exactly one wallet to pick.
        assertEquals(1, wallets.adapter!!.itemCount)
        wallets.getChildAt(0).performClick()
        dialogWith(R.id.choose_wallet_confirm)!!.findViewById<View>(R.id.choose_wallet_confirm).performClick()
        waitFor(15000) { dialogWith(R.id.dialog_pay_password_keyboard) != null }
        val pad = dialogWith(R.id.dialog_pay_password_keyboard)!!.findViewById<View>(R.id.dialog_pay_password_keyboard)
        "123456".forEach { c -> keys(pad).first { it.text == c.toString() }.performClick() }
        // The screen closing marks a finished copy, so the server state is checked only after it.
        waitFor(15000) { activity.isFinishing }
        // Dan gets exactly Bob and Cid as friends.
        assertEquals(setOf(bob.id, cid.id), backend.state.friendsOf(dan.id).toSet())
        assertEquals(BigDecimal("8.00"), backend.wallet.balance(me.id))
        // The payer is not added as Dan's friend.
        assertTrue(me.id !in backend.state.friendsOf(dan.id))
    }

    @Test
    fun selectingAllAfterPickingAFriendChargesEachFriendOnce() {
        val me = logIn()
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val cid = backend.state.addUser("13900000004", "123456", "Cid")
        val dan = backend.state.addUser("13900000009", "123456", "Dan")
        listOf(bob, cid).forEach { backend.state.makeFriends(me.id, it.id) }
        DBClient.getInstance().getDatabase().friendDao().insertFriendList(listOf(friend(bob.id, "Bob"), friend(cid.id, "Cid")))

        val activity = Robolectric.buildActivity(CopyFriendsActivity::class.java, Intent(app, CopyFriendsActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor(15000) { list.layout(0, 0, 1080, 1920); list.childCount == 2 }
        // Bob is picked on his own before select-all; the fee must still be ￥2.00, the same as for
        // two distinct friends.
        list.getChildAt(0).performClick()
        activity.findViewById<CheckBox>(R.id.allCb).performClick()
        activity.findViewById<View>(R.id.confirm).performClick()
        waitFor(15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); dialogWith(R.id.phone) != null }
        dialogWith(R.id.phone)!!.findViewById<EditText>(R.id.phone).setText(dan.phone)
        dialogWith(R.id.phone)!!.findViewById<View>(R.id.tvOk1).performClick()
        waitFor(15000) { dialogWith(R.id.fee_confirm_amount) != null }
        assertEquals("￥2.00", dialogWith(R.id.fee_confirm_amount)!!.findViewById<TextView>(R.id.fee_confirm_amount).text.toString())
    }
}
