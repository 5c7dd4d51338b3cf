package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.robolectric.shadows.ShadowDialog
import app.net.CustomDialog
import com.draneria.im.xxcore.util.encodeText
import com.snas.backend.User
import java.math.BigDecimal
import java.time.Duration
import org.junit.Before
import org.robolectric.Robolectric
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

    /** Lets the wallet screens' single-click guard (WalletClicks: one tap in 500 ms of the app's uptime clock) take the next tap. */
    fun nextTap() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** Taps [digits] on the number pad [id] inside [root], key by key as the user does. */
    fun keypad(root: View, id: Int, digits: String) {
        fun keys(g: ViewGroup): List<View> = (0 until g.childCount).map { g.getChildAt(it) }.flatMap { if (it is ViewGroup) keys(it) else listOf(it) }
        val keys = keys(root.findViewById(id))
        digits.forEach { d -> keys.first { it is Button && it.text == d.toString() }.performClick() }
    }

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

    /** Opens the screen that [intent] names, as the system does. */
    fun <T : Activity> open(intent: Intent): T =
        @Suppress("UNCHECKED_CAST") (Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get())
}
