/*
 * Logging an account off takes two screens. The apply screen first shows a balance warning dialog
 * whose button starts the SMS-code screen. That screen sends a code and refuses a wrong one. On
 * the right code it removes the user from the fake backend, disables the cached user and starts
 * the log-in screen. A second test cancels the erase notice partway through its countdown and
 * checks that the apply screen stays open and no notice fragment is left.
 */
package com.draneria.xxw.snas.set

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.register.UserNeedKnowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Applying to log off shows the wallet balances, then the SMS code logs the account off (a wrong code is refused);
 * the notice of what logging off erases can be closed before its countdown ends.
 */
class LogoutAccountTest : AccountTestBase() {

    @Test
    fun theAccountIsLoggedOffWithItsSmsCodeAfterTheBalanceWarning() {
        val user = logIn("13800000031")
        val apply = Robolectric.buildActivity(ApplyLogoutAccountActivity::class.java).setup().get()
        // The warning is filled in before it shows, so the test waits until the latest dialog is
        // both showing and has its content view.
        waitFor(15000) { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<TextView>(R.id.contentTv) != null } == true }
        val warning = ShadowDialog.getLatestDialog()
        assertTrue(warning.findViewById<TextView>(R.id.contentTv).text.contains("当前帐号余额明细如下"))
        tap(warning.findViewById(R.id.toLogoutBtnTv))
        val next = shadowOf(apply).nextStartedActivity
        assertEquals(LogoutAccountActivity::class.java.name, next.component!!.className)

        val logout = Robolectric.buildActivity(LogoutAccountActivity::class.java, next).setup().get()
        // The hint masks the middle four digits of 13800000031, keeping 138 and 0031.
        assertEquals("验证码将发送至138****0031", logout.findViewById<TextView>(R.id.tvDesc).text.toString())
        logout.findViewById<TextView>(R.id.tvGetSign).performClick()
        waitFor(15000) { backend.account.smsCodes["13800000031"] != null }

        // After a code other than the stored one is refused, the user must still exist in the
        // backend.
        logout.findViewById<EditText>(R.id.editCode).setText("000000")
        logout.findViewById<TextView>(R.id.tvCompelete).performClick()
        toasted("验证码错误")
        assertTrue(backend.state.users.containsKey(user.id))

        logout.findViewById<EditText>(R.id.editCode).setText(backend.account.smsCodes["13800000031"])
        logout.findViewById<TextView>(R.id.tvCompelete).performClick()
        waitFor(15000) { !backend.state.users.containsKey(user.id) }
        waitFor(15000) { shadowOf(logout).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(logout).nextStartedActivity.component!!.className)
        assertFalse(UserCache.getInstanceLazy().user.isEnabled)
        assertNull(backend.state.userByPhone("13800000031"))
    }

    @Test
    fun theLogOffNoticeClosedDuringItsCountdownLeavesTheScreenRunning() {
        logIn("13800000032")
        val apply = Robolectric.buildActivity(ApplyLogoutAccountActivity::class.java).setup().get()
        apply.findViewById<TextView>(R.id.applyLogout).performClick()
        // Idling the main looper runs the click's pending work, so the notice fragment is attached
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val notice = apply.supportFragmentManager.fragments.filterIsInstance<UserNeedKnowDialog>().single()
        // the user backs out of the notice a second into its three-second countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        notice.dialog!!.cancel()
        // Four more seconds carry the clock past the end of the three-second countdown, so
        // anything queued for its end has run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertFalse(apply.isFinishing)
        assertTrue(apply.supportFragmentManager.fragments.none { it is UserNeedKnowDialog })
    }
}
