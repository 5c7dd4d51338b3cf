package com.draneria.xxw.snas.wallet

import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import app.net.NewPayWalletViewModel
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.xxw.snas.bean.SystemMenuItem
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.im.xxcore.util.UserCache
import com.evvemex.AttestationActivity
import com.draneria.xxw.snas.util.WalletEnum
import app.net.PasswordDialog2
import com.draneria.xxw.snas.wallet.bankcard.AddBankCardActivity
import com.draneria.xxw.snas.wallet.bankcard.ValidateBankPhoneActivity
import com.draneria.xxw.snas.wallet.bindaccount.BindThirdAccountActivity
import com.draneria.xxw.snas.wallet.bindaccount.BindWalletActivity
import com.draneria.xxw.snas.wallet_new.NewWalletActivity
import com.draneria.xxw.snas.wallet_new.TypeWalletActivity
import com.draneria.xxw.snas.bean.WalletType
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.snas.backend.Bankcard
import com.snas.backend.WalletRoutes
import com.draneria.xxw.snas.wallet.openwallet.OpenNewPayWalletActivity
import com.draneria.xxw.snas.wallet.openwallet.OpenSXYWalletActivity
import com.draneria.xxw.snas.wallet.recharge.RechargeActivity
import com.draneria.xxw.snas.wallet.redpacket.RedPacketRecordActivity
import com.draneria.xxw.snas.wallet.withdraw.ApplyWithdrawActivity
import com.draneria.xxw.snas.wallet_new.NewBillActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import com.draneria.xxw.snas.App
import org.robolectric.Shadows.shadowOf

/** The old wallet against the stand-in's money; under App, whose instance the ready data's fetch reads. */
@Config(application = App::class)
class MyWalletTest : WalletTestBase() {
    /** The old wallet home shows the wallet's balance, and its menu opens the bills and the red-packet records. */
    @Test
    fun theOldWalletShowsItsBalanceAndOpensItsMenu() {
        backend.wallet.move(user.id, 2, BigDecimal("25"), 1, "充值")
        val screen = Robolectric.buildActivity(MyWalletActivity::class.java,
            Intent(app, MyWalletActivity::class.java).putExtra("walletType", WalletEnum.WALLET_NEW_PAY)).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.tvMoney).text.toString() == "25.00" }
        @Suppress("UNCHECKED_CAST") val menu = screen.findViewById<RecyclerView>(R.id.rvList).adapter as BaseQuickAdapter<SystemMenuItem, *>
        assertEquals(listOf("账单明细", "红包记录", "修改密码", "银行卡"), menu.data.map { it.name })

        // a tap on a cell as the grid hands it on
        menu.getOnItemClickListener()!!.onItemClick(menu, View(screen), 0)
        assertEquals(NewBillActivity::class.java.name, started(screen).component!!.className)
        menu.getOnItemClickListener()!!.onItemClick(menu, View(screen), 1)
        assertEquals(RedPacketRecordActivity::class.java.name, started(screen).component!!.className)
    }

    /** The other old wallet screen shows the upay balance, and its buttons open recharge and withdrawal. */
    @Test
    fun theOtherOldWalletShowsTheBalanceAndOpensRechargeAndWithdrawal() {
        backend.wallet.move(user.id, 1, BigDecimal("12.5"), 1, "充值")
        val screen = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.tvMoney).text.toString() == "12.50" }
        assertEquals(7, screen.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount)
        tap(screen.findViewById(R.id.tvRecharge))
        assertEquals(RechargeActivity::class.java.name, started(screen).component!!.className)
        tap(screen.findViewById(R.id.tvWithdraw))
        assertEquals(ApplyWithdrawActivity::class.java.name, started(screen).component!!.className)
    }

    /** The newPay wallet opens on the name, ID number and a confirmed pay password; a blank name is refused first. */
    @Test
    fun theNewPayWalletOpensOnTheRealName() {
        val screen = Robolectric.buildActivity(OpenNewPayWalletActivity::class.java).setup().get()
        assertEquals("开通新支付账户", screen.findViewById<TextView>(R.id.center_text).text.toString())
        // the screen has heard that no pay password is set yet
        waitFor { ViewModelProvider(screen)[NewPayWalletViewModel::class.java].payPwdLiveData.value == false }
        tap(screen.findViewById(R.id.btnSureOpen))
        toasted("姓名不能为空")

        screen.findViewById<EditText>(R.id.etName).setText("张三")
        screen.findViewById<EditText>(R.id.etIdcard).setText("110101199001011234")
        screen.findViewById<EditText>(R.id.etPhone).setText(user.phone)
        screen.findViewById<EditText>(R.id.etPassword).setText("123456")
        screen.findViewById<EditText>(R.id.etConfirmPassword).setText("654321")
        tap(screen.findViewById(R.id.btnSureOpen))
        toasted("两次密码不一致")

        screen.findViewById<EditText>(R.id.etConfirmPassword).setText("123456")
        tap(screen.findViewById(R.id.btnSureOpen))
        waitFor { screen.isFinishing }
        assertTrue(backend.wallet.opened[user.id]!!.contains(2))
        assertEquals("张三" to "110101199001011234", backend.wallet.realNames[user.id])
    }

    /** The SXY wallet opens on the name and ID card (a malformed ID card is refused) and the old wallet opens on it. */
    @Test
    fun theSxyWalletOpensOnTheNameAndIdCard() {
        val screen = Robolectric.buildActivity(OpenSXYWalletActivity::class.java).setup().get()
        assertEquals("开通钱包", screen.findViewById<TextView>(R.id.center_text).text.toString())
        screen.findViewById<EditText>(R.id.editName).setText("张三")
        screen.findViewById<EditText>(R.id.editIdcard).setText("11010119900101")
        screen.findViewById<View>(R.id.btnOpen).performClick()
        toasted("身份证号码格式不正确")
        screen.findViewById<EditText>(R.id.editIdcard).setText("110101199001011234")
        screen.findViewById<View>(R.id.btnOpen).performClick()
        toasted("开户成功")
        assertEquals(WalletEnum.WALLET_SXY, startedScreen(screen, MyWalletActivity::class.java).getSerializableExtra("walletType"))
        assertTrue(user.id in backend.wallet.upayWallets)
    }

    /** The newPay wallet is bound on the holder's real name once the face check has passed; before, it is refused. */
    @Test
    fun theNewPayWalletIsBoundAfterTheFaceCheck() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        val screen = Robolectric.buildActivity(BindWalletActivity::class.java,
            Intent(app, BindWalletActivity::class.java).putExtra("faceImageUrl", "face.jpg")).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.tvName).text.toString() == "张三" }
        screen.findViewById<EditText>(R.id.etPhone).setText(user.phone)
        screen.findViewById<View>(R.id.tvSure).performClick()
        toasted("人脸核验未通过")
        backend.wallet.provider.faceVerified += user.id
        screen.findViewById<View>(R.id.tvSure).performClick()
        toasted("绑定成功")
        assertTrue(screen.isFinishing && user.id in backend.wallet.bound)
    }

    /** A newPay bank card bound to the user's own phone. */
    private fun bindNewPayCard() {
        backend.wallet.bankcards += Bankcard("1", user.id, 2, "6222000011112222", user.phone, WalletRoutes.BANKS[0])
    }

    /** The old recharge of the newPay wallet needs a bound bank card, then is paid from it with the bank's SMS code. */
    @Test
    fun theOldRechargeIsPaidFromTheBoundCardWithItsSmsCode() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        fund(2, "5")
        val screen = Robolectric.buildActivity(RechargeActivity::class.java,
            Intent(app, RechargeActivity::class.java).putExtra("walletType", WalletEnum.WALLET_NEW_PAY)).setup().get()
        assertEquals("充值", screen.findViewById<TextView>(R.id.center_text).text.toString())
        waitFor { screen.findViewById<TextView>(R.id.tvBalance).text.toString() == "5.00" }
        screen.findViewById<EditText>(R.id.etMoney).setText("100")
        tap(screen.findViewById(R.id.next))
        toasted("请先绑定银行卡")
        startedScreen(screen, AddBankCardActivity::class.java)

        bindNewPayCard()
        tap(screen.findViewById(R.id.next))
        val intent = startedScreen(screen, ValidateBankPhoneActivity::class.java)
        val validate = open<ValidateBankPhoneActivity>(intent)
        assertEquals("验证手机号", validate.findViewById<TextView>(R.id.center_text).text.toString())
        validate.findViewById<EditText>(R.id.editCode).setText(backend.wallet.provider.sms[user.phone])
        validate.findViewById<View>(R.id.btnOk).performClick()
        waitFor { validate.isFinishing }
        shadowOf(screen).receiveResult(intent, shadowOf(validate).resultCode, null)
        waitFor { screen.isFinishing }
        assertEquals(0, BigDecimal("105").compareTo(backend.wallet.balance(user.id, 2)))
    }

    /** The SXY wallet's recharge hands its order's token to the wallet SDK's cashier: the unpaid cashier's refusal is shown and nothing comes in, a paid one ends the screen and adds the amount. */
    @Test
    fun theSxyRechargeIsPaidInTheWalletSdksCashier() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        backend.wallet.upayWallets += user.id
        fund(1, "30")
        val screen = Robolectric.buildActivity(RechargeActivity::class.java,
            Intent(app, RechargeActivity::class.java).putExtra("walletType", WalletEnum.WALLET_SXY)).setup().get()
        screen.findViewById<EditText>(R.id.etMoney).setText("25")
        tap(screen.findViewById(R.id.next))
        toasted("钱包未开通或支付未完成")
        assertTrue(!screen.isFinishing)
        assertEquals(0, BigDecimal("30").compareTo(backend.wallet.balance(user.id)))

        // the user pays in the cashier, which tells the stand-in
        cashierPays()
        tap(screen.findViewById(R.id.next))
        waitFor { screen.isFinishing }
        toasted("操作成功")
        assertEquals(0, BigDecimal("55").compareTo(backend.wallet.balance(user.id)))
    }

    /** The SXY wallet's withdrawal is paid out in its cashier: a closed wallet is refused, and the amount leaves once the cashier has paid it. */
    @Test
    fun theSxyWithdrawalLeavesOnceItsCashierPays() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        fund(1, "30")
        val screen = Robolectric.buildActivity(ApplyWithdrawActivity::class.java,
            Intent(app, ApplyWithdrawActivity::class.java).putExtra("walletType", WalletEnum.WALLET_SXY)).setup().get()
        screen.findViewById<EditText>(R.id.editMoney).setText("25")
        tap(screen.findViewById(R.id.btnWithdraw))
        toasted("请先开通钱包")

        backend.wallet.upayWallets += user.id
        cashierPays()
        tap(screen.findViewById(R.id.btnWithdraw))
        waitFor { screen.isFinishing }
        toasted("操作成功")
        assertEquals(0, BigDecimal("5").compareTo(backend.wallet.balance(user.id)))
    }

    /** A newPay withdrawal of an amount that is no number (two points typed) is not sent once the pay password is in: the screen stays and the balance is kept. */
    @Test
    fun aNewPayWithdrawalOfNoNumberIsNotSent() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        fund(2, "50")
        val screen = Robolectric.buildActivity(ApplyWithdrawActivity::class.java,
            Intent(app, ApplyWithdrawActivity::class.java).putExtra("walletType", WalletEnum.WALLET_NEW_PAY)).setup().get()
        screen.findViewById<EditText>(R.id.editMoney).setText("2..5")
        tap(screen.findViewById(R.id.btnWithdraw))
        shownDialog(screen, PasswordDialog2::class.java).requireView().findViewById<EditText>(R.id.pEditPassword).setText("123456")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(!screen.isFinishing)
        assertEquals(0, BigDecimal("50").compareTo(backend.wallet.balance(user.id, 2)))
    }

    /** The old withdrawal shows the newPay balance, its bound card and fee; more than the balance is refused, the rest is paid out behind the pay password. */
    @Test
    fun theOldWithdrawalPaysTheBalanceOutToTheBoundCard() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        fund(2, "50")
        bindNewPayCard()
        val screen = Robolectric.buildActivity(ApplyWithdrawActivity::class.java,
            Intent(app, ApplyWithdrawActivity::class.java).putExtra("walletType", WalletEnum.WALLET_NEW_PAY)).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.tvBalance).text.toString() == "50.00" &&
            screen.findViewById<TextView>(R.id.tvClickSC).text.toString() == "银行卡 [2222]" }
        assertTrue(screen.findViewById<TextView>(R.id.tvTip1).text.startsWith("提现说明：单笔最低1.00元，最高5000.00元"))
        val money = screen.findViewById<EditText>(R.id.editMoney)
        money.setText("80")
        tap(screen.findViewById(R.id.btnWithdraw))
        val refused = shownDialog(screen, PasswordDialog2::class.java)
        refused.requireView().findViewById<EditText>(R.id.pEditPassword).setText("123456")
        toasted("余额不足")
        refused.requireView().findViewById<View>(R.id.ivClose).performClick()

        money.setText("30")
        waitFor { screen.findViewById<TextView>(R.id.tvCharge).text.toString() == "手续费 0.18" }
        tap(screen.findViewById(R.id.btnWithdraw))
        shownDialog(screen, PasswordDialog2::class.java).requireView().findViewById<EditText>(R.id.pEditPassword).setText("123456")
        waitFor { screen.isFinishing }
        toasted("操作成功")
        assertEquals(0, BigDecimal("20").compareTo(backend.wallet.balance(user.id, 2)))
    }

    /** The WeChat wallet of the wallet home is bound through WeChat's authorization; without WeChat on the phone the app says so. */
    @Test
    fun theWeChatWalletIsBoundThroughWeChat() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        val home = walletHome()
        tapWallet(home, WalletType.WECHAT.code)
        val screen = open<BindThirdAccountActivity>(startedScreen(home, BindThirdAccountActivity::class.java))
        assertEquals("未绑定微信", screen.findViewById<TextView>(R.id.tvBindLab).text.toString())
        assertEquals("绑定", screen.findViewById<TextView>(R.id.btn_bind_alipay).text.toString())
        screen.findViewById<View>(R.id.btn_bind_alipay).performClick()
        toasted("未安装微信")

        installWeChat()
        screen.findViewById<View>(R.id.btn_bind_alipay).performClick()
        weChatAgrees(shadowOf(app).nextStartedActivity, "阿安")
        toasted("绑定成功")
        assertTrue(screen.isFinishing)
        assertEquals(user.id, backend.account.wxBindings.values.single())
    }

    /** The Alipay wallet is bound through Alipay's authorisation, from the wallet's bind screen, which closes with it. */
    @Test
    fun theAlipayWalletIsBoundThroughAlipay() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        installAlipay { info -> "resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=${backend.wallet.provider.alipayAuthorize(info)}}" }
        val from = Robolectric.buildActivity(BindWalletActivity::class.java, Intent(app, BindWalletActivity::class.java)
            .putExtra("walletType", WalletEnum.WALLET_ALIPAY)).setup().get()
        waitFor { from.findViewById<TextView>(R.id.tvName).text.toString() == "张三" }
        from.findViewById<View>(R.id.tvSure).performClick()
        val intent = startedScreen(from, BindThirdAccountActivity::class.java)
        val screen = open<BindThirdAccountActivity>(intent)
        assertEquals("未绑定支付宝", screen.findViewById<TextView>(R.id.tvBindLab).text.toString())
        screen.findViewById<View>(R.id.btn_bind_alipay).performClick()
        toasted("绑定成功")
        assertTrue(screen.isFinishing && backend.wallet.opened[user.id]!!.contains(3))
        shadowOf(from).receiveResult(intent, shadowOf(screen).resultCode, null)
        assertTrue(from.isFinishing)
    }

    /** The Alipay wallet's recharge is paid in Alipay, with the order the app hands it; a payment cancelled there is pointed out with Alipay's words. */
    @Test
    fun theAlipayRechargeIsPaidInAlipay() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        var pays = false
        alipayPaysWhen { pays }
        val screen = Robolectric.buildActivity(RechargeActivity::class.java,
            Intent(app, RechargeActivity::class.java).putExtra("walletType", WalletEnum.WALLET_ALIPAY)).setup().get()
        screen.findViewById<EditText>(R.id.etMoney).setText("100")
        // the Alipay SDK takes no payment within 3 s of the last one (or of the phone's start), on a clock that moves as the test moves it (and as waits idle it)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        tap(screen.findViewById(R.id.next))
        toasted("用户中途取消")
        assertTrue(backend.wallet.provider.paid.isEmpty())

        pays = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        tap(screen.findViewById(R.id.next))
        waitFor { screen.isFinishing }
        toasted("操作成功")
        val order = backend.state.orders[backend.wallet.provider.paid.single()]!!
        assertEquals(user.id to 0, order.userId to BigDecimal("100").compareTo(order.amount))
    }

    /** From the wallet home, the closed Alipay wallet is authorised in Alipay, then opened on the name, ID card and phone once its real-name fee is paid there. */
    @Test
    fun theAlipayWalletOpensFromTheWalletHomeOnceItsFeeIsPaid() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        installAlipay { info ->
            if ("com.alipay.account.auth" in info) "resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=${backend.wallet.provider.alipayAuthorize(info)}}"
            else "resultStatus={9000};memo={};result={}".also { backend.wallet.provider.pay(info.substringBefore("&bizcontext=")) }
        }
        val home = walletHome()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        tapWallet(home, WalletType.ALIPAY.code)
        val dialog = dialogWith(R.id.etName)
        assertTrue(dialog.findViewById<TextView>(R.id.tvContent).text.contains("支付1.00元认证费用"))
        dialog.findViewById<EditText>(R.id.etName).setText("张三")
        dialog.findViewById<EditText>(R.id.etCode).setText("110101199001011234")
        dialog.findViewById<EditText>(R.id.etMobile).setText(user.phone)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        dialog.findViewById<View>(R.id.tvOk).performClick()
        toasted("绑定成功")
        assertTrue(backend.wallet.opened[user.id]!!.contains(3))
    }

    /** The SXY wallet: 我的银行卡 and 安全设置 open in the wallet's cashier on the token the server hands out. */
    @Test
    fun theSxyWalletsBankCardsAndSecurityOpenInItsCashier() {
        backend.wallet.upayWallets += user.id
        val screen = Robolectric.buildActivity(MyWalletActivity::class.java,
            Intent(app, MyWalletActivity::class.java).putExtra("walletType", WalletEnum.WALLET_SXY)).setup().get()
        @Suppress("UNCHECKED_CAST") val menu = screen.findViewById<RecyclerView>(R.id.rvList).adapter as BaseQuickAdapter<SystemMenuItem, *>
        for (name in listOf("我的银行卡", "安全设置")) {
            // the cashier takes the answer once it is opened
            WalletPay.getInstance().answer = "SUCCESS"
            menu.getOnItemClickListener()!!.onItemClick(menu, View(screen), menu.data.indexOfFirst { it.name == name })
            waitFor { WalletPay.getInstance().answer == null }
        }
    }

    /** The old wallet's 充值 asks for the face while the wallet is not bound and the face not verified, then the binding; a bound wallet recharges. */
    @Test
    fun theOldWalletsRechargeBindsTheWalletFirst() {
        fun wallet() = Robolectric.buildActivity(MyWalletActivity::class.java,
            Intent(app, MyWalletActivity::class.java).putExtra("walletType", WalletEnum.WALLET_NEW_PAY)).setup().get()
        val screen = wallet()
        tap(screen.findViewById(R.id.tvRecharge))
        startedScreen(screen, AttestationActivity::class.java)
        backend.wallet.provider.faceVerified += user.id
        tap(screen.findViewById(R.id.tvRecharge))
        startedScreen(screen, BindWalletActivity::class.java)

        // bound: the ready data the screen fetches says so
        backend.wallet.opened[user.id] = mutableSetOf(2)
        backend.wallet.bound += user.id
        val bound = wallet()
        waitFor { UserCache.getInstanceLazy().user.activeWallets?.any { it.walletType == 2 && it.bind } == true }
        tap(bound.findViewById(R.id.tvRecharge))
        assertEquals(WalletEnum.WALLET_NEW_PAY, startedScreen(bound, RechargeActivity::class.java).getSerializableExtra("walletType"))
    }

    /** The bound Alipay wallet shows its account's holder and phone, masked; it is unbound after the warning, and the wallet home opens again. */
    @Test
    fun theAlipayWalletIsUnboundAfterTheWarning() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        backend.wallet.opened[user.id] = mutableSetOf(3)
        val screen = Robolectric.buildActivity(BindThirdAccountActivity::class.java, Intent(app, BindThirdAccountActivity::class.java)
            .putExtra("type", 7001).putExtra("bind", true)).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.tvBindAlipayInfo).text.toString() == "张*(${user.phone.replaceRange(3, 7, "****")})" }
        tap(screen.findViewById(R.id.btn_unbind_alipay))
        tap(dialogWith(R.id.tvOk).findViewById(R.id.tvOk))
        toasted("解绑成功")
        startedScreen(screen, NewWalletActivity::class.java)
        assertTrue(backend.wallet.opened[user.id]!!.isEmpty())
    }

    /** The bound Alipay wallet's 管理 shows its unbind control, 解除绑定, and not the bind one; unbinding there closes the Alipay wallet and the wallet home opens again. */
    @Test
    fun theBoundAlipaysManagementShowsItsUnbindControl() {
        backend.wallet.realNames[user.id] = "张三" to "110101199001011234"
        backend.wallet.opened[user.id] = mutableSetOf(3)
        val home = walletHome()
        tapWallet(home, WalletType.ALIPAY.code)
        val wallet = open<TypeWalletActivity>(startedScreen(home, TypeWalletActivity::class.java))
        wallet.findViewById<View>(R.id.right_text).performClick()
        val screen = open<BindThirdAccountActivity>(startedScreen(wallet, BindThirdAccountActivity::class.java))
        val unbind = screen.findViewById<ViewGroup>(R.id.btn_unbind_alipay)
        assertEquals(false to true, screen.findViewById<View>(R.id.btn_bind_alipay).isShown to unbind.isShown)
        assertEquals("解除绑定", (unbind.getChildAt(0) as TextView).text.toString())
        tap(unbind)
        tap(dialogWith(R.id.tvOk).findViewById(R.id.tvOk))
        toasted("解绑成功")
        startedScreen(screen, NewWalletActivity::class.java)
        assertTrue(backend.wallet.opened[user.id]!!.isEmpty())
    }

    /** WeChat's management (the bound WeChat wallet's 管理) says WeChat is unbound once it is, and opens the wallet home again. */
    @Test
    fun unbindingWeChatInItsManagementSaysSoAndOpensTheWalletHome() {
        backend.account.wxBindings["wx-open-7"] = user.id
        backend.wallet.opened[user.id] = mutableSetOf(2)
        val screen = Robolectric.buildActivity(BindThirdAccountActivity::class.java, Intent(app, BindThirdAccountActivity::class.java)
            .putExtra("type", 7000).putExtra("bind", true)).setup().get()
        tap(screen.findViewById(R.id.btn_unbind_alipay))
        tap(dialogWith(R.id.tvOk).findViewById(R.id.tvOk))
        toasted("解绑成功")
        startedScreen(screen, NewWalletActivity::class.java)
        assertTrue(backend.account.wxBindings.isEmpty())
    }

    /** The WeChat wallet bound from the wallet home opens from its row; its 管理, WeChat's management, unbinds WeChat (the app's server logout) with the user still logged in, and the row opens the bind screen again. */
    @Test
    fun theWeChatWalletOpensOnceBoundAndClosesWhenUnbound() {
        backend.wallet.realNames[user.id] = "李四" to "110101199203034567"
        installWeChat()
        val home = walletHome()
        tapWallet(home, WalletType.WECHAT.code)
        val bind = open<BindThirdAccountActivity>(startedScreen(home, BindThirdAccountActivity::class.java))
        bind.findViewById<View>(R.id.btn_bind_alipay).performClick()
        weChatAgrees(shadowOf(app).nextStartedActivity, "阿贝")
        toasted("绑定成功")
        val bound = walletHome()
        tapWallet(bound, WalletType.WECHAT.code)
        val wallet = open<TypeWalletActivity>(startedScreen(bound, TypeWalletActivity::class.java))
        wallet.findViewById<View>(R.id.right_text).performClick()
        val manage = open<BindThirdAccountActivity>(startedScreen(wallet, BindThirdAccountActivity::class.java))
        assertEquals("微信管理", manage.findViewById<TextView>(R.id.center_text).text.toString())
        tap(manage.findViewById(R.id.btn_unbind_alipay))
        tap(dialogWith(R.id.tvOk).findViewById(R.id.tvOk))
        waitFor { backend.log.any { it.startsWith("POST user/logout 1") } }
        assertTrue(backend.account.wxBindings.isEmpty())
        // still logged in: the wallet home lists the wallets again, the WeChat one closed
        val unbound = walletHome()
        tapWallet(unbound, WalletType.WECHAT.code)
        startedScreen(unbound, BindThirdAccountActivity::class.java)
    }
}
