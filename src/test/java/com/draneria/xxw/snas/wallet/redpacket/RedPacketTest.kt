package com.draneria.xxw.snas.wallet.redpacket

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.net.WalletViewModel
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.net.CustomDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.xxw.snas.bean.Wallet
import app.net.UncollectedRedPacketAdapter
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.RedPacketDetailActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.RedPacket
import com.snas.backend.RedPacketInfo
import com.snas.backend.User
import com.snas.backend.WalletRoutes
import java.math.BigDecimal
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Red packets against the stand-in's money. */
class RedPacketTest : WalletTestBase() {
    private lateinit var friend: User

    /** A single-chat packet of [amount] in one share from [from] to [to], paid out of the sender's wallet as the stand-in's send does. */
    private fun packet(from: User, to: String, amount: String): String {
        val rp = RedPacket(backend.state.nextId(), from.id, to, BigDecimal(amount), 1)
        backend.state.redPackets[rp.id] = rp
        backend.wallet.redPacketInfo[rp.id] = RedPacketInfo(1, 1, "恭喜发财", 1, backend.wallet.now, emptyList()).apply { shares += BigDecimal(amount) }
        backend.wallet.move(from.id, 1, BigDecimal(amount).negate(), 3, "发红包")
        return rp.id
    }

    private fun unclaimed(): UnCollectedRedPacketActivity {
        friend = backend.state.addUser("13900000001", "123456", "friend")
        backend.state.makeFriends(user.id, friend.id)
        val screen = Robolectric.buildActivity(UnCollectedRedPacketActivity::class.java, Intent(app, UnCollectedRedPacketActivity::class.java)
            .putExtra("targetId", friend.id).putExtra("targetType", MsgTargetTypeEnum.MAM)).setup().get()
        waitFor { backend.log.any { "getMamGift" in it } }
        return screen
    }

    /** The red packet's open dialog, once it shows. */
    private fun openDialog(): android.app.Dialog {
        waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.red_open) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun rows(screen: UnCollectedRedPacketActivity, count: Int): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        screen.findViewById<View>(R.id.rbRedPacket).performClick()
        waitFor { list.adapter is UncollectedRedPacketAdapter && list.adapter!!.itemCount == count }
        return list
    }

    /** A friend's packet opens from its dialog into the detail and pays its share; one that expires meanwhile is refused. */
    @Test
    fun aPacketOpensFromItsDialogAndAnExpiredOneIsRefused() {
        val screen = unclaimed()
        val first = packet(friend, user.id, "8.00")
        packet(friend, user.id, "5.00")
        val list = rows(screen, 2)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.relative_redpacket).performClick()
        assertEquals("发了一个红包", openDialog().findViewById<TextView>(R.id.red_type).text.toString())
        openDialog().findViewById<View>(R.id.red_open).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val detail = started(screen)
        assertEquals(RedPacketDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(first, detail.getStringExtra("redPacketNo"))
        assertEquals(0, BigDecimal("8.00").compareTo(backend.wallet.balance(user.id)))
        val shown = Robolectric.buildActivity(RedPacketDetailActivity::class.java, detail).setup().get()
        waitFor { shown.findViewById<TextView>(R.id.tvHint).text.toString() == "已存入闲小物钱包" }

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.relative_redpacket).performClick()
        val dialog = openDialog()
        backend.wallet.now = System.currentTimeMillis() + WalletRoutes.DAY + 60_000
        dialog.findViewById<View>(R.id.red_open).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        toasted("红包已过期")
        assertEquals(0, BigDecimal("8.00").compareTo(backend.wallet.balance(user.id)))
        assertEquals(0, BigDecimal("-8.00").compareTo(backend.wallet.balance(friend.id)))
    }

    /** The records show what was received and sent, in totals and, under their tabs, in rows on screen. */
    @Test
    fun theRecordsShowTheTotalsAndTheReceivedPackets() {
        friend = backend.state.addUser("13900000001", "123456", "friend")
        val got = packet(friend, user.id, "6.00")
        backend.state.redPackets[got]!!.grabs[user.id] = BigDecimal("6.00")
        backend.wallet.move(user.id, 1, BigDecimal("6.00"), 3, "领红包", "恭喜发财")
        packet(user, friend.id, "10.00")
        val screen = Robolectric.buildActivity(RedPacketRecordActivity::class.java).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.tv_send_total).text.toString() == "10.00" }
        assertEquals("6.00", screen.findViewById<TextView>(R.id.tv_get_total).text.toString())

        for ((tab, type, money) in listOf(Triple("收到的红包", 3, "+6.00"), Triple("发出的红包", 2, "-10.00"))) {
            pickTab(screen, tab)
            waitFor { screen.supportFragmentManager.fragments.any { it is RedPacketRecordFragment && it.type == type && it.view != null } }
            // the tab's first load: its own pull to refresh (lazyLoad's autoRefresh) runs on the looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val list = screen.supportFragmentManager.fragments.first { it is RedPacketRecordFragment && it.type == type }.requireView().findViewById<RecyclerView>(R.id.rvList)
            waitFor { list.findViewHolderForAdapterPosition(0) != null }
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals(money, row.findViewById<TextView>(R.id.money).text.toString())
            assertTrue(row.height > 0 && IntArray(2).also { row.getLocationInWindow(it) }[1] < screen.window.decorView.height)
        }
    }

    /** A chat's unclaimed packets are listed and claimed all at once from the time choice. */
    @Test
    fun theChatsUnclaimedPacketsAreClaimedAtOnce() {
        val screen = unclaimed()
        packet(friend, user.id, "3.00")
        packet(friend, user.id, "4.50")
        packet(friend, backend.state.addUser("13900000002", "123456", "other").id, "9.00")
        val list = rows(screen, 2)

        screen.findViewById<View>(R.id.right_text).performClick()
        dialogWith(R.id.sub).findViewById<View>(R.id.sub).performClick()
        toasted("领取成功")
        assertEquals(0, BigDecimal("7.50").compareTo(backend.wallet.balance(user.id)))
        waitFor { list.adapter!!.itemCount == 0 }
    }

    /** A single-chat red packet is paid from the wallet with the pay password; an empty amount or a wrong password sends nothing, and the amount takes no letters. */
    @Test
    fun aSingleChatRedPacketIsPaidWithThePayPassword() {
        val screen = openSingleSend()
        tap(screen.findViewById(R.id.tvSend))
        toasted("请输入红包金额")
        // a letter typed is not taken
        typeKeys(screen.findViewById(R.id.editMoney), "x8.8")
        assertEquals("￥8.80", screen.findViewById<TextView>(R.id.tvMoney).text.toString())

        tap(screen.findViewById(R.id.tvSend))
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "111111")
        toasted("支付密码错误")
        assertEquals(0, backend.state.redPackets.size)

        tap(screen.findViewById(R.id.tvSend))
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "123456")
        waitFor { screen.isFinishing }
        toasted("操作成功!")
        assertEquals(friend.id, backend.state.redPackets.values.single().targetId)
        assertEquals(0, BigDecimal("11.20").compareTo(backend.wallet.balance(user.id)))
    }

    /** Tapping a wallet not yet opened in the pay dialog only offers to open it; the packet is still paid from the open wallet. */
    @Test
    fun anUnopenedWalletTappedInThePayDialogIsNotPaidFrom() {
        val screen = openSingleSend()
        typeKeys(screen.findViewById(R.id.editMoney), "5")
        tap(screen.findViewById(R.id.tvSend))
        val pay = dialogWith(R.id.dialog_pay_password_keyboard)
        tap(pay.findViewById(R.id.dialog_pay_password_payway))
        val list = pay.findViewById<RecyclerView>(R.id.walletList)
        @Suppress("UNCHECKED_CAST") val wallets = list.adapter as BaseQuickAdapter<Wallet, *>
        wallets.getOnItemClickListener()!!.onItemClick(wallets, list, wallets.data.indexOfFirst { it.itOpen != true })
        keypad(pay, R.id.dialog_pay_password_keyboard, "123456")
        waitFor { screen.isFinishing }
        assertEquals(0, BigDecimal("15").compareTo(backend.wallet.balance(user.id)))
    }

    /** A lone decimal point typed as the single packet's amount is refused with 请输入红包金额: the screen stays and nothing is sent. */
    @Test
    fun aSingleChatRedPacketOfALonePointIsRefused() {
        val screen = openSingleSend()
        typeKeys(screen.findViewById(R.id.editMoney), ".")
        assertEquals(".", screen.findViewById<EditText>(R.id.editMoney).text.toString())
        tap(screen.findViewById(R.id.tvSend))
        toasted("请输入红包金额")
        assertTrue(!screen.isFinishing)
        assertEquals(0, backend.state.redPackets.size)
    }

    /** A friend and 20 in wallet 1; the single-chat send screen for the friend, once its wallets are in. */
    private fun openSingleSend(): SingleSendRedpacketActivity {
        friend = backend.state.addUser("13900000001", "123456", "friend")
        fund(1, "20")
        val screen = Robolectric.buildActivity(SingleSendRedpacketActivity::class.java,
            Intent(app, SingleSendRedpacketActivity::class.java).putExtra("targetId", friend.id)).setup().get()
        waitFor { ViewModelProvider(screen)[WalletViewModel::class.java].wallets.value != null }
        return screen
    }
}
