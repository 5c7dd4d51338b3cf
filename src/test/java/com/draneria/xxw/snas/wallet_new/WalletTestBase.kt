package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.KeyCharacterMap
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alipay.android.app.IAlixPay
import com.alipay.android.app.IRemoteServiceCallback
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.robolectric.shadows.ShadowDialog
import app.net.CustomDialog
import com.draneria.im.xxcore.util.encodeText
import com.snas.backend.User
import java.math.BigDecimal
import java.math.BigInteger
import java.time.Duration
import org.junit.Before
import org.robolectric.Robolectric
import com.fenretix.sdk.wepay.interfaces.WalletPay
import org.robolectric.Shadows.shadowOf

/** Base of the wallet screens' tests: the core set up as App does, and a user signed in. */
abstract class WalletTestBase : AccountTestBase() {
    lateinit var user: User

    @Before
    fun signIn() {
        user = logIn()
    }

    /** Gives [who] the pay password 123456 (as the app sends it) and [amount] recharged into wallet [type], opened if it is not the in-app one. */
    fun fund(type: Int, amount: String, who: User = user) {
        backend.wallet.payPasswords[who.id] = "123456".encodeText()
        if (type != 1) backend.wallet.opened[who.id] = mutableSetOf(type)
        backend.wallet.move(who.id, type, BigDecimal(amount), 1, "充值")
    }

    /** The user pays in the SXY wallet SDK's cashier, which tells the stand-in the token it paid. */
    fun cashierPays() {
        WalletPay.getInstance().answer = "SUCCESS"
        WalletPay.getInstance().onPaid = { backend.wallet.provider.pay(it) }
    }

    /** Lets the wallet screens' single-click guard (WalletClicks: one tap in 500 ms of the app's uptime clock) take the next tap. */
    fun nextTap() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** The wallet home opened as the me tab's 钱包 opens it once the real name is on record; its list is in. */
    fun walletHome(): NewWalletActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        NewWalletActivity.checkAttestation(from)
        val home = open<NewWalletActivity>(startedScreen(from, NewWalletActivity::class.java))
        waitFor { (home.findViewById<RecyclerView>(R.id.rvList).adapter?.itemCount ?: 0) == 6 }
        return home
    }

    /** Taps the row of wallet [type] on the wallet home [home], as the list hands the tap on. */
    fun tapWallet(home: NewWalletActivity, type: Int) {
        val list = home.findViewById<RecyclerView>(R.id.rvList)
        val wallets = list.adapter as WalletAdapter
        wallets.getOnItemClickListener()!!.onItemClick(wallets, list, wallets.data.indexOfFirst { it.walletType == type })
    }

    /** Taps [digits] on the number pad [id] inside [root], key by key as the user does. */
    fun keypad(root: View, id: Int, digits: String) {
        fun keys(g: ViewGroup): List<View> = (0 until g.childCount).map { g.getChildAt(it) }.flatMap { if (it is ViewGroup) keys(it) else listOf(it) }
        val keys = keys(root.findViewById(id))
        digits.forEach { d -> keys.first { it is Button && it.text == d.toString() }.performClick() }
    }

    /** Types [text] into [field] key by key, as the user's keyboard sends it. */
    fun typeKeys(field: EditText, text: String) {
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()).forEach { field.dispatchKeyEvent(it) }
    }

    /** Taps the tab titled [title] in the tab bar (indicator) of [screen]. */
    fun pickTab(screen: Activity, title: String) =
        ArrayList<View>().also { screen.findViewById<View>(R.id.indicator).findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.single().performClick()

    /** The content of the app's dialog that holds view [id], once it shows. */
    fun dialogWith(id: Int): View {
        waitFor { (ShadowDialog.getLatestDialog() as? CustomDialog)?.takeIf { it.isShowing }?.contentView?.findViewById<View>(id) != null }
        return (ShadowDialog.getLatestDialog() as CustomDialog).contentView!!
    }

    /** The next screen [from] started, once it has started one. */
    fun started(from: Activity): Intent {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /** The next start of screen [cls], skipping starts that earlier tests' late answers left in Robolectric's one queue. */
    fun startedScreen(from: Activity, cls: Class<*>): Intent {
        var found: Intent? = null
        waitFor {
            while (found == null) {
                val next = shadowOf(from).nextStartedActivity ?: break
                if (next.component?.className == cls.name) found = next
            }
            found != null
        }
        return found!!
    }

    /** The dialog fragment of [cls] that [screen] shows, once it shows. */
    fun <T : DialogFragment> shownDialog(screen: FragmentActivity, cls: Class<T>): T {
        fun showing() = screen.supportFragmentManager.fragments.filterIsInstance(cls).lastOrNull { it.dialog?.isShowing == true }
        waitFor { showing() != null }
        return showing()!!
    }

    /** Lays [view] out on a 1080x800 screen (a list's rows exist only once laid out). */
    fun <T : View> layOut(view: T): T = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 800)
    }

    /** Opens the tool panel of the chat screen [chat] and taps its tool [name]. */
    fun useChatTool(chat: Activity, name: String) {
        chat.findViewById<View>(R.id.image_view_tool2input).performClick()
        val tools = layOut(layOut(chat.findViewById<ViewGroup>(R.id.recycler_view_input)).getChildAt(0) as ViewGroup)
        (0 until tools.childCount).map { tools.getChildAt(it) }.single { it.findViewById<TextView>(R.id.text_view_name).text == name }.performClick()
    }

    /** Alipay on the phone ([installAlipay]), where the user pays the order handed over (the provider's paid notice follows) while [pays], else gives it up. */
    fun alipayPaysWhen(pays: () -> Boolean) = installAlipay { order ->
        if (pays()) "resultStatus={9000};memo={};result={}".also { backend.wallet.provider.pay(order.substringBefore("&bizcontext=")) } else "resultStatus={6001};memo={用户中途取消};result={}"
    }

    /**
     * Puts Alipay on the phone, as the Alipay SDK finds it: the package signed with a certificate that carries the
     * public key the SDK checks it by, and its pay service, which the SDK binds. The user's side in Alipay is [answer]:
     * it gets the order or authorisation the app hands over and gives the result Alipay hands back.
     */
    fun installAlipay(answer: (String) -> String) {
        // a fresh phone: the SDK's guard against a repeated call within 3 s forgets the last call an earlier test made (its clock starts again)
        Class.forName("com.alipay.sdk.m.u.b").getField("b").setLong(null, -1L)
        fun der(tag: Int, vararg parts: ByteArray): ByteArray {
            val body = parts.fold(ByteArray(0)) { a, b -> a + b }
            val n = body.size
            val length = if (n < 128) byteArrayOf(n.toByte()) else if (n < 256) byteArrayOf(0x81.toByte(), n.toByte())
                else byteArrayOf(0x82.toByte(), (n shr 8).toByte(), n.toByte())
            return byteArrayOf(tag.toByte()) + length + body
        }
        val expected = Class.forName("com.alipay.sdk.m.j.a").getDeclaredField("b").apply { isAccessible = true }.get(null)
        val modulus = expected.javaClass.getDeclaredField("c").apply { isAccessible = true }.get(expected) as String
        val rsa = der(0x30, der(0x06, BigInteger("2a864886f70d010101", 16).toByteArray()), byteArrayOf(5, 0))
        val key = der(0x30, rsa, der(0x03, byteArrayOf(0) + der(0x30, der(0x02, BigInteger(modulus, 16).toByteArray()), der(0x02, BigInteger.valueOf(65537).toByteArray()))))
        val signed = der(0x30, der(0x06, BigInteger("2a864886f70d01010b", 16).toByteArray()), byteArrayOf(5, 0))
        val name = der(0x30, der(0x31, der(0x30, der(0x06, BigInteger("550403", 16).toByteArray()), der(0x0c, "Alipay".toByteArray()))))
        val validity = der(0x30, der(0x17, "200101000000Z".toByteArray()), der(0x17, "400101000000Z".toByteArray()))
        val certificate = der(0x30, der(0x30, der(0x02, byteArrayOf(1)), signed, name, validity, name, key), signed, der(0x03, ByteArray(129)))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.eg.android.AlipayGphone"
            versionCode = 1000
            applicationInfo = ApplicationInfo().apply { packageName = "com.eg.android.AlipayGphone" }
            signatures = arrayOf(Signature(certificate))
        })
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("com.eg.android.AlipayGphone", "com.alipay.android.app.MspService"),
            object : IAlixPay.Stub() {
                override fun pay02(info: String, extras: MutableMap<Any?, Any?>?) = answer(info)
                override fun Pay(info: String) = answer(info)
                override fun getVersion() = 3
                override fun test() = ""
                override fun prePay(info: String?) = ""
                override fun manager(info: String?) = false
                override fun deployFastConnect() {}
                override fun registerCallback(callback: IRemoteServiceCallback?) {}
                override fun unregisterCallback(callback: IRemoteServiceCallback?) {}
                override fun registerCallback03(callback: IRemoteServiceCallback?, info: String?, extras: MutableMap<Any?, Any?>?) {}
                override fun r03(name: String?, value: String?, extras: MutableMap<Any?, Any?>?) {}
            })
    }

    /** Opens the screen that [intent] names, as the system does. */
    fun <T : Activity> open(intent: Intent): T =
        @Suppress("UNCHECKED_CAST") (Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get())
}
