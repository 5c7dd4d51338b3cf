/*
 * Robolectric tests drive the new wallet's screens against the in-memory `backend.wallet`, which
 * each test seeds first with real names, balance moves, opened wallet types, bank cards or pay
 * passwords. Each test then starts a screen, either directly or from the intent another screen
 * started. It acts on views by id and checks views, started intents, toasts and the backend state.
 * The screens load their data asynchronously, so results are awaited with `waitFor` before any
 * assertion reads them. Seeding has to happen before the screen is built, because the screen reads
 * the backend while loading.
 */
package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.BillAdapter
import app.net.CustomDialog
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.attestation.AttestationHintActivity
import com.draneria.xxw.snas.bean.Wallet
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.util.md532
import com.draneria.xxw.snas.wallet.auth.RealNameAuthActivity
import com.draneria.xxw.snas.wallet.auth.RealNameAuthResultActivity
import com.snas.backend.Bankcard
import com.snas.backend.WalletRoutes
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The new wallet's homes against the stand-in. */
class WalletHomeTest : WalletTestBase() {
    /**
     * Stores the user's name and ID card pair. Tests that need a verified user call this before
     * opening any screen.
     */
    private fun realName() { backend.wallet.realNames[user.id] = "张三" to "110101199001011234" }

    /** The wallet home opens only behind the real-name check and lists every wallet type with the total. */
    @Test
    fun theWalletHomeWaitsForTheRealNameThenListsTheWallets() {
        // A bare Activity acts as the launcher, so `started(from)` can read whatever
        // `checkAttestation` started.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // No real name is set yet, so the check starts the hint screen instead of the wallet home.
        NewWalletActivity.checkAttestation(from)
        assertEquals(AttestationHintActivity::class.java.name, started(from).component!!.className)

        realName()
        // Worked total: 30 in type 1 plus 12.5 in type 4 gives the 42.50 checked below.
        backend.wallet.move(user.id, 1, BigDecimal("30"), 1, "充值")
        // Type 4 is marked opened here. Type 1 reports itOpen true in the assertion below even
        // though it is not in this set.
        backend.wallet.opened[user.id] = mutableSetOf(4)
        backend.wallet.move(user.id, 4, BigDecimal("12.5"), 1, "充值")
        NewWalletActivity.checkAttestation(from)
        val home = open<NewWalletActivity>(started(from))
        val list = home.findViewById<RecyclerView>(R.id.rvList)
        // Six adapter items against the five wallet entries in `data`, so the adapter holds one
        // item besides the wallets.
        waitFor { (list.adapter?.itemCount ?: 0) == 6 }
        assertEquals("42.50", home.findViewById<TextView>(R.id.amount_total).text.toString())
        val wallets = (list.adapter as WalletAdapter).data
        assertEquals(listOf(1, 2, 3, 4, 5), wallets.map { it.walletType })
        assertEquals(listOf(true, false, false, true, false), wallets.map { it.itOpen })
    }

    /** One wallet type shows its balance and its own bills; recharge opens for that type, and withdrawing waits for the wallet's real name. */
    @Test
    fun aWalletTypeShowsItsBalanceAndBillsAndGatesTheWithdrawal() {
        // Type 5 nets 40 − 15 = 25.00. The 9 moved into type 1 must not show on this screen.
        backend.wallet.opened[user.id] = mutableSetOf(5)
        backend.wallet.move(user.id, 5, BigDecimal("40"), 1, "充值")
        backend.wallet.move(user.id, 5, BigDecimal("-15"), 2, "提现")
        backend.wallet.move(user.id, 1, BigDecimal("9"), 1, "充值")
        // The wallet arrives as the "data" extra with bind false, which matters for the withdrawal
        // check below.
        val screen = Robolectric.buildActivity(TypeWalletActivity::class.java, Intent(app, TypeWalletActivity::class.java)
            .putExtra("data", Wallet(walletName = "第二钱包", walletType = 5, itOpen = true, bind = false))).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvMenu)
        // the rows can be bound before the balance answer: wait for the amount itself
        waitFor { (list.adapter?.itemCount ?: 0) == 3 && list.findViewById<TextView>(R.id.amount)?.text?.toString() == "25.00" }

        tap(list.findViewById(R.id.recharge))
        val recharge = started(screen)
        assertEquals(NewRechargeActivity::class.java.name, recharge.component!!.className)
        // The recharge screen gets the type through the "walletType" extra; −1 marks it missing.
        assertEquals(5, recharge.getIntExtra("walletType", -1))

        tap(list.findViewById(R.id.withdraw))
        // This test never calls realName, so withdrawing shows the not-verified dialog instead of
        // starting a screen.
        assertEquals("钱包还未实名认证，请认证后再试", dialogWith(R.id.tvContent).findViewById<TextView>(R.id.tvContent).text)
    }

    /** The bill rows are titled with the record's remark, else its kind; a bill's detail shows the record's kind, time, wallet and both sides. */
    @Test
    fun theBillRowsAndABillsDetailShowTheirFields() {
        // The fund move is stamped at the current time. Moving `now` a minute ahead makes the
        // transfer sort first.
        fund(4, "40")
        // a minute later, so that it is the newest bill
        backend.wallet.now = System.currentTimeMillis() + 60_000
        // The remark "转账给friend" is passed after the kind name, and it is what the row title
        // should show.
        backend.wallet.move(user.id, 4, BigDecimal("-15"), 5, "转账", "转账给friend")
        realName()
        val home = walletHome()
        tapWallet(home, 4)
        val screen = open<TypeWalletActivity>(startedScreen(home, TypeWalletActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.rvMenu)
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        val bills = list.adapter as BillAdapter
        assertEquals(listOf("转账给friend", "充值"), (0..1).map {
            // Positions are offset by the header count. The list scrolls first because only
            // laid-out rows have view holders.
            list.scrollToPosition(bills.headerLayoutCount + it)
            layOut(list).findViewHolderForAdapterPosition(bills.headerLayoutCount + it)!!.itemView.findViewById<TextView>(R.id.title).text.toString() })
        // Position 0 counts from the bills, not the adapter, so it opens the newest bill (the
        // transfer).
        bills.getOnItemClickListener()!!.onItemClick(bills, View(screen), 0)
        val detail = open<NewBillDetailActivity>(started(screen))
        waitFor { detail.findViewById<TextView>(R.id.payOrderNo).text.isNotEmpty() }
        val shown = listOf(R.id.nickname, R.id.incomeTypeStr, R.id.payTime, R.id.payMethod, R.id.payNickname, R.id.payTitle)
            .map { detail.findViewById<TextView>(it).text.toString() }
        // Index 2 is the pay time, left out here because its value depends on the clock; the next
        // line checks only its format.
        assertEquals(listOf("转账给friend", "转账", "第一钱包", "转账给friend", "第一钱包"), shown.filterIndexed { i, _ -> i != 2 })
        assertTrue(shown[2].matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")))
    }

    /** The second wallet withdraws once a card is bound to it. */
    @Test
    fun theSecondWalletWithdrawsOnceACardIsBoundToIt() {
        realName()
        fund(5, "30")
        // The card is tied to wallet type 5. With a card bound, the withdraw tap reaches
        // XxwWithdrawActivity instead of a prompt.
        backend.wallet.bankcards += Bankcard("c5", user.id, 5, "6222000011115555", user.phone, WalletRoutes.BANKS[0])
        val home = walletHome()
        tapWallet(home, 5)
        val screen = open<TypeWalletActivity>(startedScreen(home, TypeWalletActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.rvMenu)
        waitFor { list.findViewById<View>(R.id.withdraw) != null }
        tap(list.findViewById(R.id.withdraw))
        // The call itself is the assertion: it expects the withdrawal screen among those started.
        startedScreen(screen, XxwWithdrawActivity::class.java)
    }

    /** The in-app wallet withdraws to a bound card after the fee and the pay password; a wrong password keeps the money. */
    @Test
    fun theInAppWalletWithdrawsToACardWithThePayPassword() {
        fund(1, "100")
        // The card belongs to wallet type 1 and uses BANKS[1]. Its last four digits, 2222, appear
        // in the label checked below.
        backend.wallet.bankcards += Bankcard("c1", user.id, 1, "6217000011112222", "13800000000", WalletRoutes.BANKS[1])
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        XxwWalletActivity.start(from, null, false)
        val wallet = open<XxwWalletActivity>(started(from))
        val list = wallet.findViewById<RecyclerView>(R.id.rvMenu)
        waitFor { list.findViewById<TextView>(R.id.amount)?.text?.toString() == "100.00" }
        tap(list.findViewById(R.id.trans))
        val withdraw = open<XxwWithdrawActivity>(started(wallet))

        withdraw.findViewById<View>(R.id.confirm).performClick()
        // Confirming before any card is chosen only toasts and starts nothing.
        toasted("请先选择提现钱包")
        withdraw.findViewById<View>(R.id.wallet_layout).performClick()
        val chooseIntent = started(withdraw)
        val choose = open<XxwWithdrawChooseBankcardActivity>(chooseIntent)
        val wallets = choose.findViewById<RecyclerView>(R.id.rvList)
        waitFor { wallets.findViewById<RecyclerView>(R.id.item_rv_list)?.adapter != null }
        // the card's row tap as its list hands it on
        val cards = wallets.findViewById<RecyclerView>(R.id.item_rv_list).adapter as WithdrawBankcardAdapter
        cards.getOnItemClickListener()!!.onItemClick(cards, View(choose), 0)
        tap(choose.findViewById(R.id.confirm))
        // Robolectric does not pass results between activities by itself, so the chooser's result
        // code and intent are fed back to the withdrawal screen by hand.
        shadowOf(withdraw).receiveResult(chooseIntent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        assertEquals("中国建设银行（2222）", withdraw.findViewById<TextView>(R.id.bankcard_number).text.toString())

        withdraw.findViewById<EditText>(R.id.withdraw_money).setText("50")
        nextTap()
        withdraw.findViewById<View>(R.id.confirm).performClick()
        keypad(dialogWith(R.id.withdraw_keyboard), R.id.withdraw_keyboard, "111111")
        // With the wrong password the balance stays at exactly 100; compareTo ignores scale, so
        // 100 and 100.00 are equal.
        toasted("支付密码错误")
        assertEquals(0, BigDecimal("100").compareTo(backend.wallet.balance(user.id)))

        nextTap()
        withdraw.findViewById<View>(R.id.confirm).performClick()
        keypad(dialogWith(R.id.withdraw_keyboard), R.id.withdraw_keyboard, "123456")
        waitFor { withdraw.isFinishing }
        toasted("提现成功")
        // The right password takes the 50 entered: 100 − 50 = 50 left.
        assertEquals(0, BigDecimal("50").compareTo(backend.wallet.balance(user.id)))
    }

    /** The wallet home's closed second wallet opens behind the pay password, then the SMS code sent to the user's phone opens that wallet. */
    @Test
    fun openingTheSecondWalletNeedsThePayPasswordAndTheSmsCode() {
        realName()
        // The pay password is stored as `encodeText()` of the digits. The dialog's entry must
        // match it for the wallet to open.
        backend.wallet.payPasswords[user.id] = "123456".encodeText()
        val home = walletHome()
        tapWallet(home, 5)
        val open = open<HuiFuWalletOpenActivity>(startedScreen(home, HuiFuWalletOpenActivity::class.java))
        open.findViewById<View>(R.id.open_huifu_wallet).performClick()
        keypad(dialogWith(R.id.keyboard), R.id.keyboard, "654321")
        toasted("支付密码错误")
        // A wrong password toasts but keeps the opening screen alive for another try.
        assertTrue(!open.isFinishing)

        nextTap()
        open.findViewById<View>(R.id.open_huifu_wallet).performClick()
        keypad(dialogWith(R.id.keyboard), R.id.keyboard, "123456")
        val submit = open<HuiFuWalletOpenSubmitActivity>(started(open))
        // The name field fills from the real name set above once the screen has loaded.
        waitFor { submit.findViewById<TextView>(R.id.name).text.toString() == "张三" }
        submit.findViewById<View>(R.id.confirm).performClick()
        toasted("请输入验证码")

        submit.findViewById<View>(R.id.get_code).performClick()
        // The code is read back from the provider's SMS map, keyed by the user's phone, after the
        // send reaches it.
        waitFor { backend.wallet.provider.sms[user.phone] != null }
        submit.findViewById<EditText>(R.id.auth_code).setText(backend.wallet.provider.sms[user.phone])
        nextTap()
        submit.findViewById<View>(R.id.confirm).performClick()
        waitFor { submit.isFinishing }
        toasted("开通成功")
        // Only type 5 ends up in the opened set.
        assertEquals(setOf(5), backend.wallet.opened[user.id])
    }

    /** The attestation shows the real name masked; cancelling it after the warning clears the wallets and shows the unverified state. */
    @Test
    fun theAttestationShowsTheMaskedNameAndCanBeCancelled() {
        realName()
        // The 15 put in here must be gone after cancelling, as the last assertion checks.
        backend.wallet.move(user.id, 1, BigDecimal("15"), 1, "充值")
        val screen = Robolectric.buildActivity(com.draneria.xxw.snas.attestation.AttestationInfoActivity::class.java).setup().get()
        // Masking keeps the first character of the name and the first and last three digits of the
        // ID card: 3 + 12 stars + 3 = 18 characters.
        waitFor { screen.findViewById<TextView>(R.id.result_msg).text.toString() == "姓名：张*\n证件号：110************234" }
        screen.findViewById<View>(R.id.confirm).performClick()
        // The warning dialog's OK confirms the cancellation; the confirm button alone does not
        // cancel.
        dialogWith(R.id.tvOk).findViewById<View>(R.id.tvOk).performClick()
        toasted("注销成功")
        waitFor { screen.findViewById<TextView>(R.id.result_title).text.toString() == "您未实名认证" }
        assertEquals(0, BigDecimal.ZERO.compareTo(backend.wallet.balance(user.id)))
    }

    /** The real name is submitted with the ID card and a pay password typed twice; a malformed ID card is refused onto the result screen. */
    @Test
    fun theRealNameIsSubmittedWithTheIdCardAndThePayPassword() {
        val screen = Robolectric.buildActivity(RealNameAuthActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.name).setText("张三")
        // Fourteen digits, too short for an ID card. The refusal comes back as the result screen's
        // "msg" extra, not as a toast.
        screen.findViewById<EditText>(R.id.idcard).setText("11010119900101")
        // Each password field opens its own keyboard dialog, and both must receive the same six
        // digits.
        for (field in listOf(R.id.password, R.id.password_confirm)) {
            screen.findViewById<View>(field).performClick()
            keypad(dialogWith(R.id.keyboard), R.id.keyboard, "123456")
        }
        tap(screen.findViewById(R.id.right_text))
        assertEquals("身份证号码格式不正确", startedScreen(screen, RealNameAuthResultActivity::class.java).getStringExtra("msg"))

        // Fixing only the ID card is enough, because both password entries are kept from the first
        // attempt.
        screen.findViewById<EditText>(R.id.idcard).setText("110101199001011234")
        tap(screen.findViewById(R.id.right_text))
        assertTrue(startedScreen(screen, RealNameAuthResultActivity::class.java).getBooleanExtra("result", false))
        waitFor { screen.isFinishing }
        assertEquals("张三" to "110101199001011234", backend.wallet.realNames[user.id])
        // The stored password is `md532()` of the digits typed.
        assertEquals("123456".md532(), backend.wallet.payPasswords[user.id])
    }

    /** The wallet home shows every wallet row at once, each as tall as its content, not as the list. */
    @Test
    fun theWalletHomeShowsEveryWalletRowAtOnce() {
        realName()
        fund(3, "7.25")
        val list = layOut(walletHome().findViewById<RecyclerView>(R.id.rvList))
        // Filtering by pay_name keeps only the wallet rows and drops the adapter's extra item.
        val rows = (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }.filter { it.findViewById<View>(R.id.pay_name) != null }
        assertEquals((list.adapter as WalletAdapter).data.map { it.walletName }, rows.map { it.findViewById<TextView>(R.id.pay_name).text.toString() })
        // A row whose height equals the sum of its direct children's heights wraps its content
        // instead of stretching to the list.
        assertTrue(rows.all { row -> row.height == (0 until row.childCount).sumOf { row.getChildAt(it).height } })
    }

    /** The reserved phone signs HuiFu's card binding; spaces typed around it are left out. */
    @Test
    fun theReservedPhoneSignsForCardBindingWithoutSurroundingSpaces() {
        realName()
        // The extras pick wallet type 5 and pass 1 as bankBindSign.
        val screen = Robolectric.buildActivity(HuiFuBindBankcardAuthActivity::class.java, Intent(app, HuiFuBindBankcardAuthActivity::class.java)
            .putExtra("walletType", 5).putExtra("bankBindSign", 1)).setup().get()
        // The phone is padded with spaces on both sides. The signing still lands, shown by the
        // user's id appearing in bindSigned.
        screen.findViewById<EditText>(R.id.bankcard_phone_number).setText(" ${user.phone} ")
        screen.findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { screen.isFinishing }
        assertTrue(user.id in backend.wallet.bindSigned)
    }
}
