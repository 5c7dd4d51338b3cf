package com.draneria.xxw.snas.start

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.main.MainActivity
import com.snas.backend.Version
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class StartActivityTest : BackendTestBase() {

    /** No user from an earlier test stays signed in: UserCache keeps its user in memory across tests. */
    @Before
    fun signedOut() {
        UserCache.getInstanceLazy().clearUser()
    }

    private fun launch(): StartActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(StartActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
    }

    /** A tap as the app's debounced click handlers (ViewClickUtil) take it: the handler runs 500 ms later. */
    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun nextScreen(activity: StartActivity): Intent? {
        var next: Intent? = null
        waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next
    }

    @Test
    fun firstStartShowsPrivacyDialogAndAgreeStoresTheFlag() {
        val activity = launch()
        assertTrue(activity.application is App)
        val dialog = shownDialog()!!
        val text = dialog.findViewById<TextView>(R.id.tv_dialog_context).text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
        assertEquals(listOf("《隐私政策》", "《用户服务协议》"), links)

        tap(dialog.findViewById<View>(R.id.tv_dialog_ok))
        waitFor { !dialog.isShowing }
        assertTrue(MMKV.defaultMMKV().decodeBool("isPrivacyAgree", false))
        waitFor { backend.log.any { it.startsWith("POST version/getVersion 1") } }

        // a second launch skips the dialog
        launch()
        assertTrue(shownDialog() == null)
    }

    @Test
    fun cancelFinishes() {
        val activity = launch()
        tap(shownDialog()!!.findViewById<View>(R.id.tv_dialog_cancel))
        waitFor { activity.isFinishing }
        assertFalse(MMKV.defaultMMKV().decodeBool("isPrivacyAgree", false))
    }

    @Test
    fun newerVersionShowsForcedUpdateDialog() {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        backend.state.version = Version("2.0.0", 2).apply { explains = "修复了已知问题"; force = true }
        launch()
        waitFor { shownDialog() != null }
        val dialog = shownDialog()!!
        assertEquals("V2.0.0", dialog.findViewById<TextView>(R.id.tvAppVersion).text.toString())
        assertEquals("修复了已知问题", dialog.findViewById<TextView>(R.id.msg).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancel).visibility)
    }

    @Test
    fun noNewerVersionGoesOnToLogin() {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        val activity = launch()
        assertEquals(LoginActivity::class.java.name, nextScreen(activity)!!.component!!.className)
        assertTrue(shownDialog() == null)
    }

    @Test
    fun loggedInUserFetchesReadyDataWithItsToken() {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        val user = logIn()
        val activity = launch()
        assertEquals(MainActivity::class.java.name, nextScreen(activity)!!.component!!.className)
        assertTrue(backend.log.contains("POST user/fetchReadyData 1 user=${user.id}"))
    }
}
