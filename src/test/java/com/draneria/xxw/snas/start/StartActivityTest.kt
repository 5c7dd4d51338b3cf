/*
 * Tests the launch screen that the package's launcher intent resolves to, for signed-out and
 * signed-in starts. Each test clears the cached user and closes the socket before it starts and
 * closes the socket again when it ends. A first start shows a privacy dialog whose buttons decide
 * whether an agreement flag is stored in MMKV. Once the user has agreed, a newer backend version
 * shows a forced update dialog, and with no newer version the start goes to log-in. A signed-in
 * user goes to the main screen after fetching ready data and connecting the socket with the
 * device's own id.
 */
package com.draneria.xxw.snas.start

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.net.DeviceIdManager
import app.net.UuidUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.XMMessage
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.main.MainActivity
import com.snas.backend.User
import com.snas.backend.Version
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class StartActivityTest : BackendTestBase() {

    /** No user from an earlier test stays signed in (UserCache keeps its user in memory across tests), and no socket stays open. */
    @Before
    fun signedOut() {
        UserCache.getInstanceLazy().clearUser()
        closeSocket()
    }

    /** The socket a signed-in start connects is closed within the test. */
    @After
    fun socketClosed() = closeSocket()

    private fun launch(): StartActivity {
        val app = RuntimeEnvironment.getApplication()
        // Launching from the launcher intent also checks that the manifest makes StartActivity the
        // entry screen.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(StartActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
    }

    /** A tap as the app's debounced click handlers (ViewClickUtil) take it: the handler runs 500 ms later. */
    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /**
     * Only a dialog that is still showing counts, so a dismissed one is not taken for the current
     * dialog.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun nextScreen(activity: StartActivity): Intent? {
        var next: Intent? = null
        // The popped intent is kept in next, because reading nextStartedActivity again would give
        // the following intent or null.
        waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next
    }

    @Test
    fun firstStartShowsPrivacyDialogAndAgreeStoresTheFlag() {
        val activity = launch()
        assertTrue(activity.application is App)
        val dialog = shownDialog()!!
        val text = dialog.findViewById<TextView>(R.id.tv_dialog_context).text as Spanned
        // Each clickable span becomes the text it covers, so the check is on the visible link
        // titles in their order.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
        assertEquals(listOf("《隐私政策》", "《用户服务协议》"), links)

        tap(dialog.findViewById<View>(R.id.tv_dialog_ok))
        waitFor { !dialog.isShowing }
        assertTrue(MMKV.defaultMMKV().decodeBool("isPrivacyAgree", false))
        // After agreeing, the start goes on to a version check, which shows up in the backend log.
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
        // Cancelling must leave the agreement flag unset.
        assertFalse(MMKV.defaultMMKV().decodeBool("isPrivacyAgree", false))
    }

    @Test
    fun newerVersionShowsForcedUpdateDialog() {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        // The backend's version is set to 2.0.0 with force on. The dialog shows the name with a V
        // prefix and hides its cancel view.
        backend.state.version = Version("2.0.0", 2).apply { explains = "修复了已知问题"; force = true }
        launch()
        waitFor { shownDialog() != null }
        val dialog = shownDialog()!!
        assertEquals("V2.0.0", dialog.findViewById<TextView>(R.id.tvAppVersion).text.toString())
        assertEquals("修复了已知问题", dialog.findViewById<TextView>(R.id.msg).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancel).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongUpdateMessageShowsAllItsLines() {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        backend.state.version = Version("10.2.0", 2).apply { explains = "发现新版本10.2.0：修复了登录与支付的若干问题，请立即更新后继续使用"; force = true }
        launch()
        waitFor { (shownDialog()?.findViewById<TextView>(R.id.msg)?.lineCount ?: 0) > 0 }
        val msg = shownDialog()!!.findViewById<TextView>(R.id.msg)
        assertTrue(msg.lineCount >= 3)
        // The message's height inside its padding must fit all its lines, so no line is cut off.
        assertTrue(msg.height - msg.paddingTop - msg.paddingBottom >= msg.lineCount * msg.lineHeight)
    }

    @Test
    fun noNewerVersionGoesOnToLogin() {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        val activity = launch()
        assertEquals(LoginActivity::class.java.name, nextScreen(activity)!!.component!!.className)
        assertTrue(shownDialog() == null)
    }

    /** A user who agreed and signed in before: App.onCreate has initialised push for the stored consent. */
    private fun signedInBefore(): User {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        App.getInstance().initJPush()
        return logIn()
    }

    @Test
    fun loggedInUserFetchesReadyDataWithItsTokenAndConnectsTheSocket() {
        val user = signedInBefore()
        val activity = launch()
        assertEquals(MainActivity::class.java.name, nextScreen(activity)!!.component!!.className)
        // The exact log line ties the ready-data request to this user's id.
        assertTrue(backend.log.contains("POST user/fetchReadyData 1 user=${user.id}"))
        waitFor { backend.log.any { it.startsWith("socket connect ${user.id} ") } }
    }

    @Test
    fun theSocketCarriesTheDevicesOwnIdNotTheSameOneOnEveryDevice() {
        val user = signedInBefore()
        nextScreen(launch())
        var connect = ""
        waitFor { backend.log.firstOrNull { it.startsWith("socket connect ${user.id} ") }?.also { connect = it } != null }
        val id = DeviceIdManager.getDeviceId()
        // The device id must differ from the name of its preference key, and the socket log must
        // carry the UuidUtil form of that id.
        assertNotEquals(DeviceIdManager.PREF_KEY_DEVICE_ID, id)
        assertTrue(connect, connect.contains("uuid=${UuidUtil.toUuid(id)} "))
    }

    @Test
    fun theReadyDataRenewsFriendsAndKeepsTheChatHistory() {
        val user = signedInBefore()
        val friend = backend.state.addUser("13900000000", "123456", "friend")
        backend.state.makeFriends(user.id, friend.id)
        // The user's own database is seeded before launch with one message that must survive and
        // one friend the server does not list.
        val db = DBClient.getInstance().getDatabase(user.id)
        db.messageDao().insertMessage(XMMessage.parse("""{"msgId":"kept","targetId":"${friend.id}","targetType":1,"messageType":101001,""" +
            """"sendId":"${friend.id}","receiveId":"${user.id}","sendTime":1,"body":"{\"content\":\"hi\"}"}"""))
        // a friend the server no longer lists
        db.friendDao().insertFriendList(listOf(FriendInfo().apply { friendId = "gone" }))
        // the start goes on to the main screen once the ready data is saved
        nextScreen(launch())
        assertNotNull(db.friendDao().findFriend(friend.id))
        assertNotNull(db.messageDao().getMessageById("kept"))
        // The friend list now matches the server's, so the unlisted friend is gone while the
        // message stays.
        assertNull(db.friendDao().findFriend("gone"))
    }
}
