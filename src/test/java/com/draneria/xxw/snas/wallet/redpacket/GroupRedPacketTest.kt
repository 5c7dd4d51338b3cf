package com.draneria.xxw.snas.wallet.redpacket

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.draneria.xxw.snas.register.RegisterAgreementActivity
import org.junit.Assert.assertTrue
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import app.net.PasswordDialog
import app.net.PayChooseDialog
import app.net.PayTypeAdapter
import app.net.RedPacketViewModel
import com.draneria.im.db.DBClient
import com.draneria.im.im_core.message.RedPacketMessage
import com.draneria.xxw.snas.chat.ChatActivity
import org.robolectric.Shadows.shadowOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.net.GroupSettingViewModel
import app.net.UncollectedRedPacketAdapter
import app.net.WalletViewModel
import com.draneria.im.db.constant.MsgTargetTypeEnum
import app.net.ActiveUser
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.google.gson.Gson
import com.snas.backend.Group
import com.snas.backend.User
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import com.draneria.xxw.snas.App
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Group red packets: the lucky defaults and sending in a group (from the chat's tool and from the send screen), against the stand-in's money. */
@Config(application = App::class)
class GroupRedPacketTest : WalletTestBase() {
    private lateinit var member: User
    private lateinit var group: Group

    @Before
    fun aGroup() {
        member = backend.state.addUser("13900000001", "123456", "member")
        group = Group(backend.state.nextId(), "group", user.id).apply { members[user.id] = 1; members[member.id] = 3 }
        backend.state.groups[group.id] = group
    }

    /** The group send screen as a chat opens it ([memberId]: the exclusive packet for a member), once its defaults and wallets are in. */
    private fun sendScreen(memberId: String? = null): NewVSendRedPacketActivity {
        val screen = Robolectric.buildActivity(NewVSendRedPacketActivity::class.java, Intent(app, NewVSendRedPacketActivity::class.java)
            .putExtra("targetId", group.id).putExtra("memberCount", 2L).putExtra("memberId", memberId).putExtra("nickName", "member")).setup().get()
        waitFor { ViewModelProvider(screen)[WalletViewModel::class.java].wallets.value != null &&
            (memberId != null || ViewModelProvider(screen)[GroupSettingViewModel::class.java].groupSettingLiveData.value != null) }
        return screen
    }

    private fun pay(screen: NewVSendRedPacketActivity) {
        nextTap()
        tap(screen.findViewById(R.id.tvSend))
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "123456")
        waitFor { screen.isFinishing }
        toasted("操作成功!")
    }

    /** The owner saves the group's lucky-packet defaults (a blank count is refused); the reopened screen shows them and the send screen opens filled with them. */
    @Test
    fun theLuckyDefaultsAreSavedAndFillTheGroupSendScreen() {
        val set = Robolectric.buildActivity(RedPacketDefaultSetActivity::class.java,
            Intent(app, RedPacketDefaultSetActivity::class.java).putExtra("GROUP_ID_KEY", group.id)).setup().get()
        waitFor { ViewModelProvider(set)[GroupSettingViewModel::class.java].groupSettingLiveData.value != null }
        set.findViewById<View>(R.id.sub).performClick()
        toasted("请输入正确的个数")
        set.findViewById<EditText>(R.id.editNum).setText("2")
        set.findViewById<EditText>(R.id.editMoney).setText("6.5")
        set.findViewById<View>(R.id.sub).performClick()
        toasted("设置成功")
        waitFor { set.isFinishing }
        // reopened, the screen shows the saved defaults
        val again = Robolectric.buildActivity(RedPacketDefaultSetActivity::class.java,
            Intent(app, RedPacketDefaultSetActivity::class.java).putExtra("GROUP_ID_KEY", group.id)).setup().get()
        waitFor { again.findViewById<EditText>(R.id.editNum).hint?.toString() == "2" }
        assertEquals("6.50", again.findViewById<EditText>(R.id.editMoney).hint.toString())

        val screen = sendScreen()
        assertEquals("6.50", screen.findViewById<EditText>(R.id.editMoney).text.toString())
        assertEquals("2", screen.findViewById<EditText>(R.id.editNum).text.toString())
    }

    /** A lucky and an exclusive packet are paid into the group with the pay password from a form on screen (the lucky tab without the bomb's fields); the member takes the one meant for them. */
    @Test
    fun aLuckyAndAnExclusivePacketAreSentAndTheMemberOpensOne() {
        fund(1, "20")
        val lucky = sendScreen()
        // the amount field, and the send button once the form is scrolled up to its end, have height and lie within the window
        fun onScreen(v: View) = v.height > 0 && IntArray(2).also { v.getLocationInWindow(it) }[1] + v.height <= lucky.window.decorView.height
        assertTrue(onScreen(lucky.findViewById(R.id.editMoney)))
        val send = lucky.findViewById<View>(R.id.tvSend)
        (send.parent.parent as ScrollView).scrollTo(0, send.bottom)
        assertTrue(onScreen(send))
        // the lucky tab shows its count and amount but not the bomb's people, interval and 添加; the bomb tab the other way round
        fun shown() = listOf(R.id.editNum, R.id.editMoney, R.id.etBoomRedpkgPeopleCount, R.id.etBoomRedpkgInterval, R.id.rvListAdd).map { lucky.findViewById<View>(it).isShown }
        assertEquals(listOf(true, true, false, false, false), shown())
        pickTab(lucky, "红包炸弹")
        assertEquals(listOf(false, false, true, true, true), shown())
        pickTab(lucky, "运气红包")
        // the count and amount take no letters typed
        typeKeys(lucky.findViewById(R.id.editNum), "a2")
        tap(lucky.findViewById(R.id.tvSend))
        toasted("请输入红包金额")
        typeKeys(lucky.findViewById(R.id.editMoney), "x6")
        pay(lucky)
        val exclusive = sendScreen(member.id)
        exclusive.findViewById<EditText>(R.id.editMoney).setText("2.5")
        pay(exclusive)
        assertEquals(0, BigDecimal("11.50").compareTo(backend.wallet.balance(user.id)))
        val sent = backend.state.redPackets.values.sortedBy { it.id }
        assertEquals(listOf(group.id, group.id), sent.map { it.targetId })
        assertEquals(listOf(2, 1), sent.map { it.count })
        assertEquals(listOf(member.id), backend.wallet.redPacketInfo[sent[1].id]!!.specifyIds)

        // the member, in the group's unclaimed packets
        UserCache.getInstanceLazy().saveUser2(Gson().fromJson(Gson().toJson(member.toJson()), ActiveUser::class.java).apply { isEnabled = true })
        // an earlier test's row of this group id in the member's database would switch the screen to gifts after the tap
        DBClient.getInstance().clearByUserId(member.id)
        val screen = Robolectric.buildActivity(UnCollectedRedPacketActivity::class.java, Intent(app, UnCollectedRedPacketActivity::class.java)
            .putExtra("targetId", group.id).putExtra("targetType", MsgTargetTypeEnum.GROUP)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        // the gifts tab the screen opens on is loaded first, so its late answer cannot fill the packets' tab
        waitFor { ViewModelProvider(screen)[RedPacketViewModel::class.java].redPacketList.value != null }
        screen.findViewById<View>(R.id.rbRedPacket).performClick()
        waitFor { list.adapter is UncollectedRedPacketAdapter && list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        toastGone()
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.relative_redpacket).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.red_open) != null } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.red_open).performClick()
        waitFor { backend.wallet.balance(member.id).signum() > 0 }
        assertEquals(0, BigDecimal("2.50").compareTo(backend.wallet.balance(member.id)))
    }

    /** A red packet bomb of two packets with the people count left empty (it takes no letters) goes out for the field's hint of people, as the total's note says. */
    @Test
    fun aBombWithNoPeopleCountGoesToTheHintsCount() {
        fund(1, "20")
        val screen = sendScreen()
        pickTab(screen, "红包炸弹")
        val rows = screen.findViewById<RecyclerView>(R.id.rvList)
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.etBoomAmount).setText("1.5")
        // a letter typed into the people count is not taken, so it stays empty
        typeKeys(screen.findViewById(R.id.etBoomRedpkgPeopleCount), "b")
        tap(screen.findViewById(R.id.ivTotalAmountDesc))
        assertEquals("2个1.5元，1人可领取的运气红包", dialogWith(R.id.tvContent).findViewById<TextView>(R.id.tvContent).text.toString().trim())
        pay(screen)
        assertEquals(listOf(1, 1), backend.state.redPackets.values.map { it.count })
        assertEquals(0, BigDecimal("17").compareTo(backend.wallet.balance(user.id)))
    }

    /** The group chat's red packet tool opens the send screen; a lucky packet paid from the wallet picked in the pay dialog shows in the chat. */
    @Test
    fun aLuckyPacketFromTheChatsToolIsPaidAndShowsInTheChat() {
        fund(2, "20")
        DBClient.getInstance().getDatabase().groupDao().insertGroup(com.draneria.im.db.table.Group().apply { groupId = group.id; groupName = "group" })
        connectSocket(user)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("targetId", group.id).putExtra("targetType", MsgTargetTypeEnum.GROUP)).setup()
        useChatTool(chat.get(), "红包")
        val screen = open<NewSendRedpacketActivity>(startedScreen(chat.get(), NewSendRedpacketActivity::class.java))
        waitFor { screen.selectedPayType != null }
        screen.findViewById<EditText>(R.id.editNum).setText("2")
        screen.findViewById<EditText>(R.id.editMoney).setText("6")
        screen.findViewById<View>(R.id.tvSend).performClick()

        // the second wallet, picked in the pay dialog
        pickWallet(screen, 2)
        shownDialog(screen, PasswordDialog::class.java).requireView().findViewById<EditText>(R.id.pEditPassword).setText("123456")
        waitFor { screen.isFinishing }
        toasted("操作成功!")
        assertEquals(0, BigDecimal("14").compareTo(backend.wallet.balance(user.id, 2)))
        waitFor { chat.get().chatVM.messages.any { it is RedPacketMessage && it.rpktNo == backend.state.redPackets.keys.single() } }
        chat.pause().stop().destroy()
    }

    /** A packet paid from the Alipay wallet opens the provider's payment page; back from Alipay, the page hears the order paid and the packet goes out. */
    @Test
    fun aPacketPaidOnTheProvidersPageGoesOutOnceItIsPaid() {
        backend.wallet.opened[user.id] = mutableSetOf(3)
        val screen = luckyPacketOf(3)
        shownDialog(screen, PasswordDialog::class.java).requireView().findViewById<View>(R.id.tvSure).performClick()

        val intent = startedScreen(screen, RegisterAgreementActivity::class.java)
        val page = Robolectric.buildActivity(RegisterAgreementActivity::class.java, intent).setup()
        val web = page.get().findViewById<WebView>(R.id.web_agreement)
        assertEquals(intent.getStringExtra("WebUrl"), shadowOf(web).lastLoadedUrl)
        // the page hands the payment to Alipay; the user pays there and comes back
        val toAlipay = Uri.parse("alipays://platformapi/startapp?orderNo=" + intent.getStringExtra("ALiPayRegOrderNo"))
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = toAlipay
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertEquals(toAlipay, shadowOf(page.get()).nextStartedActivity.data)
        backend.wallet.provider.pay(intent.getStringExtra("ALiPayRegOrderNo")!!)
        page.pause().stop().restart().start().resume()
        waitFor { page.get().isFinishing }
        toasted("支付成功")
        shadowOf(screen).receiveResult(intent, shadowOf(page.get()).resultCode, null)
        assertTrue(screen.isFinishing)
        val sent = backend.state.redPackets.values.single()
        assertEquals(listOf(group.id, 2), listOf(sent.targetId, sent.count))
        assertEquals(0, BigDecimal("6").compareTo(sent.amount))
        assertEquals(0, BigDecimal.ZERO.compareTo(backend.wallet.balance(user.id, 3)))
    }

    /** A packet from wallet 1, the SXY wallet, is paid in its cashier: a failed cashier sends nothing and takes nothing; once the cashier has paid, the packet goes out and the screen closes. */
    @Test
    fun aPacketFromTheSxyWalletGoesOutOnceItsCashierPays() {
        fund(1, "20")
        backend.wallet.upayWallets += user.id
        val failed = luckyPacketOf(1)
        shownDialog(failed, PasswordDialog::class.java).requireView().findViewById<EditText>(R.id.pEditPassword).setText("123456")
        toasted("钱包未开通或支付未完成")
        assertTrue(!failed.isFinishing && backend.state.redPackets.isEmpty())
        assertEquals(0, BigDecimal("20").compareTo(backend.wallet.balance(user.id)))

        val screen = luckyPacketOf(1)
        // the user pays in the cashier, which tells the stand-in
        cashierPays()
        shownDialog(screen, PasswordDialog::class.java).requireView().findViewById<EditText>(R.id.pEditPassword).setText("123456")
        waitFor { screen.isFinishing }
        toasted("操作成功!")
        assertEquals(0, BigDecimal("14").compareTo(backend.wallet.balance(user.id)))
        assertEquals(listOf(group.id), backend.state.redPackets.values.map { it.targetId })
    }

    /** A lucky packet whose count is left blank is refused with 请输入红包个数: nothing is paid, and no single packet goes out. */
    @Test
    fun aLuckyPacketWithABlankCountIsRefused() {
        fund(2, "20")
        val screen = Robolectric.buildActivity(NewSendRedpacketActivity::class.java, Intent(app, NewSendRedpacketActivity::class.java)
            .putExtra("targetId", group.id).putExtra("memberCount", 2L).putExtra("tab", NewSendRedpacketActivity.TAB_RED.TAB_RANDOM)).setup().get()
        waitFor { screen.selectedPayType != null && ViewModelProvider(screen)[GroupSettingViewModel::class.java].groupSettingLiveData.value != null }
        assertEquals("", screen.findViewById<EditText>(R.id.editNum).text.toString())
        screen.findViewById<EditText>(R.id.editMoney).setText("6")
        screen.findViewById<View>(R.id.tvSend).performClick()
        toasted("请输入红包个数")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.fragments.none { it is PasswordDialog })
        assertTrue(backend.state.redPackets.isEmpty())
        assertEquals(0, BigDecimal("20").compareTo(backend.wallet.balance(user.id, 2)))
    }

    /** A lucky packet of zero packets on the group send screen is refused with 请输入红包个数: no pay dialog, nothing paid. */
    @Test
    fun aLuckyPacketOfZeroPacketsIsRefused() {
        fund(1, "20")
        val screen = sendScreen()
        screen.findViewById<EditText>(R.id.editNum).setText("0")
        screen.findViewById<EditText>(R.id.editMoney).setText("6")
        tap(screen.findViewById(R.id.tvSend))
        toasted("请输入红包个数")
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        assertTrue(backend.state.redPackets.isEmpty())
        assertEquals(0, BigDecimal("20").compareTo(backend.wallet.balance(user.id)))
    }

    /** The group's unclaimed packets' tab keeps showing packets when the group's row is saved meanwhile (as the group's sync saves it), not the gifts. */
    @Test
    fun theUnclaimedPacketsTabStaysOnThePacketsWhenTheGroupIsSaved() {
        val screen = Robolectric.buildActivity(UnCollectedRedPacketActivity::class.java, Intent(app, UnCollectedRedPacketActivity::class.java)
            .putExtra("targetId", group.id).putExtra("targetType", MsgTargetTypeEnum.GROUP)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        val loaded = ViewModelProvider(screen)[RedPacketViewModel::class.java].redPacketList
        // the gifts tab the screen opens on is loaded first
        waitFor { loaded.value != null }
        loaded.value = null
        screen.findViewById<View>(R.id.rbRedPacket).performClick()
        waitFor { loaded.value != null && list.adapter is UncollectedRedPacketAdapter }
        loaded.value = null
        DBClient.getInstance().getDatabase().groupDao().insertGroup(com.draneria.im.db.table.Group().apply { groupId = group.id; groupName = "group"; groupUserRole = 1 })
        waitFor { loaded.value != null }
        assertTrue(list.adapter is UncollectedRedPacketAdapter)
    }

    /** The group's lucky packet of 6 in 2 shares, on the send screen as the chat's tool opens it, sent from the wallet of [walletType]. */
    private fun luckyPacketOf(walletType: Int): NewSendRedpacketActivity {
        val screen = Robolectric.buildActivity(NewSendRedpacketActivity::class.java, Intent(app, NewSendRedpacketActivity::class.java)
            .putExtra("targetId", group.id).putExtra("memberCount", 2L).putExtra("tab", NewSendRedpacketActivity.TAB_RED.TAB_RANDOM)).setup().get()
        waitFor { screen.selectedPayType != null }
        screen.findViewById<EditText>(R.id.editNum).setText("2")
        screen.findViewById<EditText>(R.id.editMoney).setText("6")
        screen.findViewById<View>(R.id.tvSend).performClick()
        pickWallet(screen, walletType)
        return screen
    }

    /** Picks the wallet of [walletType] in the pay dialog's wallet list, as the user does. */
    private fun pickWallet(screen: NewSendRedpacketActivity, walletType: Int) {
        shownDialog(screen, PasswordDialog::class.java).requireView().findViewById<View>(R.id.tvPayValue).performClick()
        val types = layOut(shownDialog(screen, PayChooseDialog::class.java).requireView().findViewById<RecyclerView>(R.id.rvPayType))
        val adapter = types.adapter as PayTypeAdapter
        adapter.getOnItemClickListener()!!.onItemClick(adapter, types, adapter.data.indexOfFirst { it.walletType == walletType })
    }
}
