package com.draneria.xxw.snas.wallet.transfer

import android.content.Intent
import android.os.Looper
import java.time.Duration
import com.draneria.im.im_core.message.TransferMessage
import com.draneria.xxw.snas.wallet.openwallet.OpenSXYWalletActivity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.net.ChoosePayTypeDialog
import app.net.PasswordDialog2
import app.net.PayTypeAdapter
import app.net.WalletAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.recharge.RechargeActivity
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.im_core.model.CacheModel
import com.draneria.xxw.snas.chat.ChatActivity
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.User
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import com.draneria.xxw.snas.App
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Transfers between friends against the stand-in's money. */
@Config(application = App::class)
class TransferTest : WalletTestBase() {
    /** [from] sends [amount] to [to] from their own app, from the newPay wallet: the stand-in's transfer route under their token. */
    private fun transfer(from: User, to: User, amount: String): String =
        postAs(from, "transfer/sendTransfer", mapOf("targetId" to to.id, "amount" to amount, "walletType" to 2, "walletPwd" to "123456".encodeText()))!!
            .asJsonObject["tranNo"].asString

    private fun friend(): User = backend.state.addUser("13900000001", "123456", "friend").also { fund(2, "100", it) }

    /** Picks the row [row] of the next pay dialog of [screen] whose list is an [adapterClass], and confirms it. */
    private fun <A : BaseQuickAdapter<*, *>> choose(screen: TransferAccountsActivity, adapterClass: Class<A>, row: (A) -> Int) {
        fun shown() = screen.supportFragmentManager.fragments.filterIsInstance<ChoosePayTypeDialog<*>>()
            .lastOrNull { it.dialog?.isShowing == true && adapterClass.isInstance(it.requireView().findViewById<RecyclerView>(R.id.rvPayType).adapter) }
        waitFor { shown() != null }
        val dialog = shown()!!
        val list = layOut(dialog.requireView().findViewById<RecyclerView>(R.id.rvPayType))
        val adapter = adapterClass.cast(list.adapter)!!
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, row(adapter))
        dialog.requireView().findViewById<View>(R.id.tvPay).performClick()
    }

    /** The transfers still waiting in a chat are listed, and a tap opens the payee's view of the one tapped. */
    @Test
    fun theWaitingTransfersOfAChatAreListed() {
        val friend = friend()
        fund(2, "10")
        val first = transfer(friend, user, "30")
        // a second later, so the list's order by send time doesn't rest on the ids' hash order
        backend.wallet.now += 1_000
        transfer(user, friend, "5")
        transfer(friend, backend.state.addUser("13900000002", "123456", "other"), "7")
        val screen = Robolectric.buildActivity(UnCollectedTransferActivity::class.java,
            Intent(app, UnCollectedTransferActivity::class.java).putExtra("userId", friend.id)).setup().get()
        assertEquals("未领取的转账", screen.findViewById<TextView>(R.id.center_text).text.toString())
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        waitFor { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("\uffe5 30.00", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txt_beizhu).text.toString())

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = started(screen)
        assertEquals(first, detail.getStringExtra("transferId"))
        assertEquals(1, detail.getIntExtra("type", -1))
    }

    /** The payee takes one transfer into the balance and sends another back to its sender. */
    @Test
    fun thePayeeTakesOneTransferAndSendsAnotherBack() {
        val friend = friend()
        val taken = transfer(friend, user, "30")
        val refused = transfer(friend, user, "20")
        val take = Robolectric.buildActivity(AffirmReceiveTransferActivity::class.java, Intent(app, AffirmReceiveTransferActivity::class.java)
            .putExtra("transferId", taken).putExtra("type", 1)).setup().get()
        waitFor { take.findViewById<TextView>(R.id.state_title).text.toString() == "待收款" }
        assertEquals(View.VISIBLE, take.findViewById<View>(R.id.affirm_receive).visibility)
        tap(take.findViewById(R.id.affirm_receive))
        waitFor { take.findViewById<TextView>(R.id.state_title).text.toString() == "已收款" }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(take).resultCode)
        assertEquals(0, BigDecimal("30").compareTo(backend.wallet.balance(user.id, 2)))

        val back = Robolectric.buildActivity(AffirmReceiveTransferActivity::class.java, Intent(app, AffirmReceiveTransferActivity::class.java)
            .putExtra("transferId", refused).putExtra("type", 1)).setup().get()
        waitFor { back.findViewById<TextView>(R.id.state_title).text.toString() == "待收款" }
        tap(back.findViewById(R.id.goBack))
        waitFor { back.findViewById<TextView>(R.id.state_title).text.toString() == "已拒收" }
        assertEquals(0, BigDecimal("30").compareTo(backend.wallet.balance(user.id, 2)))
        assertEquals(0, BigDecimal("70").compareTo(backend.wallet.balance(friend.id, 2)))
    }

    /** The friend chat's transfer tool opens the transfer; the amount keeps two decimals and is paid from the wallet picked, behind the pay password. */
    @Test
    fun aTransferFromTheFriendChatIsPaidFromThePickedWallet() {
        val friend = friend()
        backend.state.makeFriends(user.id, friend.id)
        fund(3, "50")
        connectSocket(user)
        CacheModel.instance.clearCache()
        DBClient.getInstance().getDatabase().friendDao().insertFriend(FriendInfo().apply { friendId = friend.id; nickName = "friend" })
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("targetId", friend.id).putExtra("targetType", MsgTargetTypeEnum.MAM)).setup()
        useChatTool(chat.get(), "转账")
        val screen = open<TransferAccountsActivity>(startedScreen(chat.get(), TransferAccountsActivity::class.java))
        assertEquals("friend", screen.findViewById<TextView>(R.id.nick_name).text.toString())
        val money = screen.findViewById<EditText>(R.id.money)
        "12.345".forEach { money.append(it.toString()) }
        assertEquals("12.34", money.text.toString())

        tap(screen.findViewById(R.id.commit))
        choose(screen, WalletAdapter::class.java) { wallets -> wallets.data.indexOfFirst { it.walletId == 3 } }
        shownDialog(screen, PasswordDialog2::class.java).requireView().findViewById<EditText>(R.id.pEditPassword).setText("123456")
        waitFor { screen.isFinishing }
        toasted("操作成功!")
        assertEquals(0, BigDecimal("37.66").compareTo(backend.wallet.balance(user.id, 3)))
        val sent = backend.state.transfers.values.single()
        assertEquals(friend.id, sent.toId)

        // its message shows in the chat, and a tap opens the sender's view of it
        waitFor { chat.get().chatVM.messages.any { it is TransferMessage && it.transferOrderNo == sent.id } }
        val list = layOut(chat.get().findViewById<RecyclerView>(R.id.recycler_view))
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.view_content).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val detail = startedScreen(chat.get(), AffirmReceiveTransferActivity::class.java)
        assertEquals(sent.id to 0, detail.getStringExtra("transferId") to detail.getIntExtra("type", -1))
        chat.pause().stop().destroy()
    }

    /** A transfer from the SXY wallet: no pay password is asked here, its cashier takes the payment, and the transfer goes out once the cashier has paid. */
    @Test
    fun aTransferFromTheSxyWalletIsPaidInItsCashier() {
        val friend = friend()
        backend.wallet.upayWallets += user.id
        backend.wallet.move(user.id, 1, BigDecimal("20"), 1, "充值")
        val screen = open<TransferAccountsActivity>(Intent(app, TransferAccountsActivity::class.java)
            .putExtra("friendInfo", FriendInfo().apply { friendId = friend.id; nickName = "friend" }))
        screen.findViewById<EditText>(R.id.money).setText("8")
        // the user pays in the cashier, which tells the stand-in
        cashierPays()
        tap(screen.findViewById(R.id.commit))
        choose(screen, WalletAdapter::class.java) { wallets -> wallets.data.indexOfFirst { it.walletId == WalletEnum.WALLET_SXY.id } }
        waitFor { screen.isFinishing }
        toasted("操作成功!")
        assertEquals(0, BigDecimal("12").compareTo(backend.wallet.balance(user.id)))
        assertEquals(friend.id, backend.state.transfers.values.single().toId)
    }

    /** With no wallet open, the transfer offers each wallet closed, and the one picked opens its opening screen. */
    @Test
    fun aClosedWalletPickedForATransferOpensItsOpening() {
        val friend = friend()
        val screen = open<TransferAccountsActivity>(Intent(app, TransferAccountsActivity::class.java)
            .putExtra("friendInfo", FriendInfo().apply { friendId = friend.id; nickName = "friend" }))
        screen.findViewById<EditText>(R.id.money).setText("5")
        tap(screen.findViewById(R.id.commit))
        choose(screen, WalletAdapter::class.java) { wallets ->
            assertEquals(listOf(1 to false, 2 to false, 3 to false), wallets.data.map { it.walletId to it.itOpen })
            wallets.data.indexOfFirst { it.walletId == WalletEnum.WALLET_SXY.id }
        }
        startedScreen(screen, OpenSXYWalletActivity::class.java)
    }

    /** A transfer from the newPay wallet: its pay types are loaded; too little change opens its recharge, enough is paid behind the pay password. */
    @Test
    fun aTransferFromTheNewPayWalletIsPaidFromItsChange() {
        val friend = friend()
        fund(2, "20")
        val screen = open<TransferAccountsActivity>(Intent(app, TransferAccountsActivity::class.java)
            .putExtra("friendInfo", FriendInfo().apply { friendId = friend.id; nickName = "friend" }))
        val money = screen.findViewById<EditText>(R.id.money)
        money.setText("30")
        tap(screen.findViewById(R.id.commit))
        choose(screen, WalletAdapter::class.java) { wallets -> wallets.data.indexOfFirst { it.walletId == 2 } }
        choose(screen, PayTypeAdapter::class.java) { types -> types.data.indexOfFirst { it.itemName == "零钱" } }
        assertEquals(WalletEnum.WALLET_NEW_PAY, startedScreen(screen, RechargeActivity::class.java).getSerializableExtra("walletType"))

        money.setText("12")
        tap(screen.findViewById(R.id.commit))
        choose(screen, WalletAdapter::class.java) { wallets -> wallets.data.indexOfFirst { it.walletId == 2 } }
        choose(screen, PayTypeAdapter::class.java) { types -> types.data.indexOfFirst { it.itemName == "零钱" } }
        shownDialog(screen, PasswordDialog2::class.java).requireView().findViewById<EditText>(R.id.pEditPassword).setText("123456")
        waitFor { screen.isFinishing }
        toasted("操作成功!")
        assertEquals(0, BigDecimal("8").compareTo(backend.wallet.balance(user.id, 2)))
        assertEquals(friend.id, backend.state.transfers.values.single().toId)
    }
}
