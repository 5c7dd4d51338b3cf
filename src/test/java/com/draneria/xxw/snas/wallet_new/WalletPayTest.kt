package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.CustomDialog
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.web.CommWebActivity
import com.snas.backend.Bankcard
import com.snas.backend.Tick
import com.snas.backend.WalletRoutes
import java.math.BigDecimal
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Recharge, withdrawal, quick-pay cards, the pay password and balance tickets. */
class WalletPayTest : WalletTestBase() {

    private fun <T : RecyclerView.Adapter<*>> rows(list: RecyclerView, count: Int): T {
        runCatching { waitFor { (list.adapter?.itemCount ?: 0) == count } }.onFailure { throw AssertionError("rows: ${list.adapter?.itemCount} of $count") }
        @Suppress("UNCHECKED_CAST") return list.adapter as T
    }

    private fun cashier(money: Double) = Robolectric.buildActivity(PayConsoleActivity::class.java,
        Intent(app, PayConsoleActivity::class.java).putExtra("money", money).putExtra("walletType", 1)).setup().get()

    /** An amount goes to the cashier, whose channel makes an order; the money arrives once the provider reports it paid. */
    @Test
    fun aRechargeCountsOnceTheProviderHasBeenPaid() {
        val recharge = Robolectric.buildActivity(NewRechargeActivity::class.java, Intent(app, NewRechargeActivity::class.java).putExtra("walletType", 1)).setup().get()
        recharge.findViewById<View>(R.id.recharge).performClick()
        toasted("请输入充值金额")
        val amounts = rows<NewRechargeAmountAdapter>(recharge.findViewById(R.id.rvList), 6)
        amounts.getOnItemClickListener()!!.onItemClick(amounts, View(recharge), 1)
        assertEquals("50.00", recharge.findViewById<EditText>(R.id.money).text.toString())
        nextTap()
        recharge.findViewById<View>(R.id.recharge).performClick()
        val console = open<PayConsoleActivity>(started(recharge))

        tap(console.findViewById(R.id.pay))
        toasted("请选择充值通道")
        val channels = rows<PayChannelAdapter>(console.findViewById(R.id.rvList), 3)
        channels.getOnItemClickListener()!!.onItemClick(channels, View(console), 1)
        tap(console.findViewById(R.id.pay))
        val order = started(console)
        val controller = Robolectric.buildActivity(WxAlipayPayConsoleActivity::class.java, order).setup()
        val orderNo = order.getParcelableExtra<OrderBean>("payInfo")!!.order!!
        assertEquals("50.00", controller.get().findViewById<TextView>(R.id.order_money).text.toString())
        assertEquals(0, BigDecimal.ZERO.compareTo(backend.wallet.balance(user.id)))
        // the console opens the provider's page a second later, once its toast has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(CommWebActivity::class.java.name, started(controller.get()).component!!.className)

        // the user pays in the provider's page and comes back
        backend.wallet.provider.pay(orderNo)
        controller.pause().stop().restart().start().resume()
        val result = started(controller.get())
        assertEquals(RechargeResultActivity::class.java.name, result.component!!.className)
        assertTrue(result.getBooleanExtra("status", false))
        assertEquals(0, BigDecimal("50").compareTo(backend.wallet.balance(user.id)))
    }

    /** A quick-pay recharge charges the chosen card once the bank's SMS code is given; a wrong code charges nothing. */
    @Test
    fun aQuickPayRechargeNeedsTheBanksSmsCode() {
        backend.wallet.bankcards += Bankcard("c1", user.id, 1, "6217000011112222", "13800000009", WalletRoutes.BANKS[1])
        val console = cashier(20.0)
        val channels = rows<PayChannelAdapter>(console.findViewById(R.id.rvList), 3)
        channels.getOnItemClickListener()!!.onItemClick(channels, View(console), 2)
        tap(console.findViewById(R.id.pay))
        val dialog = dialogWith(R.id.fpbc_list)
        val cards = rows<WithdrawBankcardAdapter>(dialog.findViewById(R.id.fpbc_list), 1)
        cards.getOnItemClickListener()!!.onItemClick(cards, View(console), 0)
        dialog.findViewById<View>(R.id.fpbc_confirm).performClick()
        val fast = open<FastPayConsoleActivity>(started(console))
        assertEquals("中国建设银行（2222）", fast.findViewById<TextView>(R.id.bankcard_name).text.toString())

        fast.findViewById<View>(R.id.get_code).performClick()
        waitFor { backend.wallet.provider.sms["13800000009"] != null }
        fast.findViewById<EditText>(R.id.auth_code).setText("000000".takeIf { it != backend.wallet.provider.sms["13800000009"] } ?: "111111")
        fast.findViewById<View>(R.id.confirm).performClick()
        toasted("验证码错误")
        assertEquals(0, BigDecimal.ZERO.compareTo(backend.wallet.balance(user.id)))

        fast.findViewById<EditText>(R.id.auth_code).setText(backend.wallet.provider.sms["13800000009"])
        nextTap()
        fast.findViewById<View>(R.id.confirm).performClick()
        assertEquals(TypeWalletActivity::class.java.name, started(fast).component!!.className)
        assertEquals(0, BigDecimal("20").compareTo(backend.wallet.balance(user.id)))
    }

    /** The recharge result's 完成 goes back to the wallet screen still open (one of its kind in the task), which keeps its wallet. */
    @Test
    fun theRechargeResultGoesBackToTheOpenWallet() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        fund(4, "20")
        // the me tab's 钱包, then the first wallet's row of the wallet home
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("position", 4)).setup().get()
        tap(main.findViewById(R.id.my_wallet))
        val home = open<NewWalletActivity>(startedScreen(main, NewWalletActivity::class.java))
        waitFor { (home.findViewById<RecyclerView>(R.id.rvList).adapter?.itemCount ?: 0) == 6 }
        tapWallet(home, 4)
        val wallet = Robolectric.buildActivity(TypeWalletActivity::class.java, startedScreen(home, TypeWalletActivity::class.java)).setup()
        val result = Robolectric.buildActivity(RechargeResultActivity::class.java, Intent(app, RechargeResultActivity::class.java)
            .putExtra("status", true)).setup().get()
        result.findViewById<View>(R.id.close).performClick()
        val back = startedScreen(result, TypeWalletActivity::class.java)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(back.component!!, 0).launchMode)
        // the system hands a single-task screen's start to the one open
        wallet.newIntent(back).pause().resume()
        val list = wallet.get().findViewById<RecyclerView>(R.id.rvMenu)
        waitFor { list.findViewById<TextView>(R.id.amount)?.text?.toString() == "20.00" }
        assertEquals("第一钱包", wallet.get().findViewById<TextView>(R.id.center_text).text.toString())
    }

    /** A recharge begun with no wallet screen open (a red packet's, short of money): the result's 完成 opens the recharged wallet's screen. */
    @Test
    fun theRechargeResultOpensTheRechargedWalletWhenNoneIsOpen() {
        val console = cashier(50.0)
        val channels = rows<PayChannelAdapter>(console.findViewById(R.id.rvList), 3)
        channels.getOnItemClickListener()!!.onItemClick(channels, View(console), 1)
        tap(console.findViewById(R.id.pay))
        val order = started(console)
        val controller = Robolectric.buildActivity(WxAlipayPayConsoleActivity::class.java, order).setup()
        backend.wallet.provider.pay(order.getParcelableExtra<OrderBean>("payInfo")!!.order!!)
        controller.pause().stop().restart().start().resume()
        val result = open<RechargeResultActivity>(startedScreen(controller.get(), RechargeResultActivity::class.java))
        result.findViewById<View>(R.id.close).performClick()
        val wallet = open<TypeWalletActivity>(startedScreen(result, TypeWalletActivity::class.java))
        assertEquals("闲小物钱包", wallet.findViewById<TextView>(R.id.center_text).text.toString())
        waitFor { wallet.findViewById<RecyclerView>(R.id.rvMenu).findViewById<TextView>(R.id.amount)?.text?.toString() == "50.00" }
    }

    /** The Alipay wallet's recharge paid in Alipay is booked to that wallet once Alipay has paid it. */
    @Test
    fun theAlipayWalletsRechargeReachesItsBalance() {
        backend.wallet.opened[user.id] = mutableSetOf(3)
        alipayPaysWhen { true }
        val console = Robolectric.buildActivity(AlipayPayConsoleActivity::class.java, Intent(app, AlipayPayConsoleActivity::class.java)
            .putExtra("money", 30.0).putExtra("walletType", 3)).setup().get()
        // the Alipay SDK takes no payment within 3 s of the phone's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        tap(console.findViewById(R.id.pay))
        waitFor { console.isFinishing }
        toasted("支付成功")
        assertEquals(0, BigDecimal("30").compareTo(backend.wallet.balance(user.id, 3)))
    }

    /** The Alipay wallet withdraws with the pay password after the fee; more than the balance is refused. */
    @Test
    fun theAlipayWalletWithdrawsWithThePayPassword() {
        fund(3, "80")
        val screen = Robolectric.buildActivity(AlipayWithdrawActivity::class.java, Intent(app, AlipayWithdrawActivity::class.java)
            .putExtra("wallet", Wallet(balance = 80.0, walletName = "支付宝钱包", walletType = 3, itOpen = true))).setup().get()
        screen.findViewById<EditText>(R.id.withdraw_money).setText("500")
        tap(screen.findViewById(R.id.confirm))
        toasted("余额不足")

        screen.findViewById<EditText>(R.id.withdraw_money).setText("30")
        tap(screen.findViewById(R.id.confirm))
        val dialog = dialogWith(R.id.withdraw_keyboard)
        assertEquals("30.00", dialog.findViewById<TextView>(R.id.withdraw_money).text.toString().trimStart('￥'))
        keypad(dialog, R.id.withdraw_keyboard, "123456")
        waitFor { screen.isFinishing }
        toasted("提现成功")
        assertEquals(0, BigDecimal("50").compareTo(backend.wallet.balance(user.id, 3)))
    }

    /** A quick-pay card is bound with the SMS code sent to its reserved phone; the bank comes from the card number. */
    @Test
    fun aQuickPayCardIsBoundWithItsSmsCode() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        val screen = Robolectric.buildActivity(FastPayBindBankcardActivity::class.java, Intent(app, FastPayBindBankcardActivity::class.java)
            .putExtra("walletType", 1)).setup().get()
        screen.findViewById<View>(R.id.get_code).performClick()
        toasted("请输入银行卡号")
        screen.findViewById<EditText>(R.id.bankcard_number).setText("6222000011113333")
        waitFor { screen.findViewById<TextView>(R.id.bankcard_type_choose).text.toString() == "中国工商银行" }
        waitFor { screen.findViewById<TextView>(R.id.name).text.toString() == "张三" }

        nextTap()
        val getCode = screen.findViewById<TextView>(R.id.get_code)
        val idle = getCode.text.toString()
        getCode.performClick()
        // confirm sends the id of the send's answer: wait until the app has it (its countdown starts then)
        waitFor { backend.wallet.provider.sms[user.phone] != null && getCode.text.toString() != idle }
        screen.findViewById<EditText>(R.id.auth_code).setText("000000".takeIf { it != backend.wallet.provider.sms[user.phone] } ?: "111111")
        // the quick-pay agreement has to be ticked first
        screen.findViewById<View>(R.id.confirm).performClick()
        toasted("请先阅读并同意《快捷支付服务协议》")
        screen.findViewById<CheckBox>(R.id.privacy).isChecked = true
        nextTap()
        screen.findViewById<View>(R.id.confirm).performClick()
        toasted("验证码错误")
        assertTrue(backend.wallet.bankcards.none { it.userId == user.id })

        screen.findViewById<EditText>(R.id.auth_code).setText(backend.wallet.provider.sms[user.phone])
        nextTap()
        screen.findViewById<View>(R.id.confirm).performClick()
        waitFor { screen.isFinishing }
        toasted("绑定成功")
        assertEquals(listOf("6222000011113333"), backend.wallet.bankcards.filter { it.userId == user.id }.map { it.cardNo })
    }

    /** From the pay password entry (not set yet), the pay password is set with the SMS code once both entries agree. */
    @Test
    fun thePayPasswordIsSetWithTheSmsCodeOnceBothEntriesAgree() {
        val entry = Robolectric.buildActivity(PayPasswordActivity::class.java).setup().get()
        assertEquals("未设置", entry.findViewById<TextView>(R.id.password_status).text.toString())
        tap(entry.findViewById(R.id.password_status))
        val screen = open<PayPasswordSetActivity>(started(entry))
        screen.findViewById<View>(R.id.get_code).performClick()
        waitFor { backend.wallet.provider.sms[user.phone] != null }
        screen.findViewById<EditText>(R.id.auth_code).setText(backend.wallet.provider.sms[user.phone])
        screen.findViewById<View>(R.id.new_pwd).performClick()
        keypad(dialogWith(R.id.keyboard), R.id.keyboard, "246810")
        screen.findViewById<View>(R.id.new_pwd_confirm).performClick()
        keypad(dialogWith(R.id.keyboard), R.id.keyboard, "246811")
        screen.findViewById<View>(R.id.confirm).performClick()
        toasted("两次密码输入不一样")

        nextTap()
        screen.findViewById<View>(R.id.new_pwd_confirm).performClick()
        keypad(dialogWith(R.id.keyboard), R.id.keyboard, "246810")
        screen.findViewById<View>(R.id.confirm).performClick()
        waitFor { screen.isFinishing }
        toasted("设置成功")
        assertEquals("246810".encodeText(), backend.wallet.payPasswords[user.id])
    }

    /** A balance ticket is made from the wallet with the pay password, and its code shows on the success screen. */
    @Test
    fun aBalanceTicketIsMadeWithThePayPassword() {
        // tickets are made from the wallets besides the in-app one
        fund(4, "30")
        val home = Robolectric.buildActivity(BalanceTickActivity::class.java).setup().get()
        waitFor { home.findViewById<View>(R.id.tvConfirmMake) != null }
        tap(home.findViewById(R.id.tvConfirmMake))
        toasted("请输入或选择余额券的数额")
        home.findViewById<EditText>(R.id.etAmount).setText("12.5")
        tap(home.findViewById(R.id.tvConfirmMake))
        val make = open<BalanceTickMakeActivity>(started(home))

        val wallets = make.findViewById<RecyclerView>(R.id.rvList).adapter as WalletAdapter
        waitFor { wallets.data.isNotEmpty() }
        make.findViewById<View>(R.id.confirm).performClick()
        toasted("请选择钱包")
        wallets.getOnItemClickListener()!!.onItemClick(wallets, View(make), wallets.data.indexOfFirst { it.walletType == 4 })
        nextTap()
        make.findViewById<View>(R.id.confirm).performClick()
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "111111")
        toasted("支付密码错误")
        assertEquals(0, BigDecimal("30").compareTo(backend.wallet.balance(user.id, 4)))

        nextTap()
        make.findViewById<View>(R.id.confirm).performClick()
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "123456")
        val success = open<BalanceTickMakeSuccessActivity>(startedScreen(make, BalanceTickMakeSuccessActivity::class.java))
        assertEquals("12.50", success.findViewById<TextView>(R.id.tvAmount).text.toString())
        assertEquals(backend.wallet.ticks.single().code, success.findViewById<TextView>(R.id.tvTickCode).text.toString())
        assertEquals(0, BigDecimal("17.50").compareTo(backend.wallet.balance(user.id, 4)))
    }

    /** Setting the pay password steps from the old password to the new one and its confirmation, six digits each. */
    @Test
    fun setPayPasswordStepsThroughSixDigitEntries() {
        val screen = Robolectric.buildActivity(com.draneria.xxw.snas.wallet.paypassword.SetPayPasswordActivity::class.java).setup().get()
        val hint = screen.findViewById<TextView>(R.id.tvHint)
        val old = hint.text.toString()
        screen.findViewById<EditText>(R.id.passwordEdit).setText("12345")
        tap(screen.findViewById(R.id.btnNext))
        assertEquals(old, hint.text.toString())
        screen.findViewById<EditText>(R.id.passwordEdit).setText("123456")
        tap(screen.findViewById(R.id.btnNext))
        assertEquals(screen.getString(R.string.please_input_six_pay_psd), hint.text.toString())
        screen.findViewById<EditText>(R.id.passwordEdit).setText("654321")
        tap(screen.findViewById(R.id.btnNext))
        assertEquals(screen.getString(R.string.finish), screen.findViewById<TextView>(R.id.btnNext).text.toString())
    }

    /** The back key leaves the pay password page from the new password's step (only the confirmation's steps back). */
    @Test
    fun theBackKeyLeavesSetPayPasswordBeforeTheConfirmation() {
        val screen = Robolectric.buildActivity(com.draneria.xxw.snas.wallet.paypassword.SetPayPasswordActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.passwordEdit).setText("123456")
        tap(screen.findViewById(R.id.btnNext))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(screen.isFinishing)
    }

    /** The pay phone is changed to a valid number; a wrong one is refused and changes nothing. */
    @Test
    fun thePayPhoneIsChangedToAValidNumber() {
        val screen = Robolectric.buildActivity(com.draneria.xxw.snas.wallet.payphone.ChangePayPhoneActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.editPhone).setText("12345")
        screen.findViewById<View>(R.id.btnChange).performClick()
        toasted("请输入正确的手机号")
        assertEquals(null, backend.wallet.payPhones[user.id])
        screen.findViewById<EditText>(R.id.editPhone).setText("13700000007")
        screen.findViewById<View>(R.id.btnChange).performClick()
        waitFor { screen.isFinishing }
        toasted("修改成功")
        assertEquals("13700000007", backend.wallet.payPhones[user.id])
    }

    /** 余额券 → 制作 shows the amount picker full width above the tickets the user made, several of them on screen at once. */
    @Test
    fun theTicketsMadeShowUnderTheAmountPicker() {
        (1..3).forEach { backend.wallet.ticks += Tick(it.toLong(), user.id, BigDecimal("$it.50"), 4, "T0000$it", backend.wallet.now) }
        val home = Robolectric.buildActivity(BalanceTickActivity::class.java).setup().get()
        val list = home.supportFragmentManager.fragments.filterIsInstance<BalanceTickMakeFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvList)
        rows<RecyclerView.Adapter<*>>(list, 4)
        rows<RecyclerView.Adapter<*>>(home.findViewById(R.id.moneyList), 6)
        layOut(list)
        val picker = list.getChildAt(0) as ViewGroup
        val made = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tvTickCode) != null }
        assertEquals(list.width, picker.width)
        val header = picker.getChildAt(0) as ViewGroup
        assertEquals((0 until header.childCount).sumOf { header.getChildAt(it).height }, picker.height)
        assertEquals(picker.bottom, made.first().top)
        assertTrue(made.size >= 2 && made.all { it.top < list.height })
    }

    /** An amount of only a decimal point is refused like a zero amount; no cashier opens. */
    @Test
    fun aRechargeOfOnlyADecimalPointIsRefused() {
        val recharge = Robolectric.buildActivity(NewRechargeActivity::class.java, Intent(app, NewRechargeActivity::class.java).putExtra("walletType", 1)).setup().get()
        recharge.findViewById<EditText>(R.id.money).setText(".")
        recharge.findViewById<View>(R.id.recharge).performClick()
        toasted("请输入有效的充值金额")
        assertEquals(null, shadowOf(recharge).nextStartedActivity)
    }

    /** The balance ticket screen is rebuilt by the system (a rotation) with its convert page. */
    @Test
    fun theBalanceTicketScreenIsRebuiltWithItsConvertPage() {
        val home = Robolectric.buildActivity(BalanceTickActivity::class.java, Intent(app, BalanceTickActivity::class.java).putExtra("index", 1)).setup()
        waitFor { home.get().supportFragmentManager.fragments.any { it is BalanceTickConvertFragment } }
        home.recreate()
        waitFor { home.get().supportFragmentManager.fragments.any { it is BalanceTickConvertFragment && it.view != null } }
    }

    /** The quick-pay opening result screen resends the bank's SMS and shows the result the reply gives. */
    @Test
    fun theOpeningResultShowsTheResendsReply() {
        backend.wallet.bankcards += Bankcard("c1", user.id, 1, "6217000011112222", "13800000009", WalletRoutes.BANKS[1])
        backend.wallet.orderCards["77"] = "c1"
        val screen = Robolectric.buildActivity(FastPayBindBankcardResultActivity::class.java, Intent(app, FastPayBindBankcardResultActivity::class.java)
            .putExtra("id", 77L).putExtra("walletType", 1)).setup().get()
        // the reply is held back 3 s
        waitFor { screen.findViewById<TextView>(R.id.result_desc).text.toString() == "开通成功" }
    }
}
