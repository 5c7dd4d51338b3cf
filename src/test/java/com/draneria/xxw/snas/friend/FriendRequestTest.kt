/*
 * Covers friend requests made from a profile. The ask helper follows the profile's add button to
 * the apply screen started for a result, fills in the reason and remark, submits, and hands the
 * result back to the profile. Requests are checked in the backend's requests map under the key
 * "<from>/<to>". Other tests cover a refusal when the other side has blacklisted the user, an
 * acceptance that arrives over the socket, agreeing to a request received from the applicant's
 * profile, and the add button surviving a pause and resume.
 */
package com.draneria.xxw.snas.friend

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draneria.xxw.snas.R
import app.net.AppContext
import com.draneria.im.db.DBClient
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.main.MainActivity
import com.snas.backend.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Asking a stranger to be friends from their profile, with a reason and a remark; one who blocked the user refuses; one who agrees is stored when the app hears it. */
class FriendRequestTest : AccountTestBase() {

    /**
     * A stranger's profile must offer add_friend before the tap.
     */
    private fun ask(user: User, reason: String, remark: String) {
        val detail = Robolectric.buildActivity(FriendDetailActivity::class.java,
            Intent(app, FriendDetailActivity::class.java).putExtra("userId", user.id)).setup().get()
        waitFor(15000) { detail.findViewById<TextView>(R.id.tvNickName).text == user.nickname }
        assertEquals(detail.getString(R.string.add_friend), detail.findViewById<TextView>(R.id.btnSure).text.toString())
        // The debounced tap (ViewClickUtil) runs once the main looper's clock has moved on.
        detail.findViewById<View>(R.id.btnSure).performClick()
        // The tap is debounced, so the main looper's clock is moved on 100 ms per poll until the
        // apply screen is started.
        waitFor(15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(detail).peekNextStartedActivityForResult() != null }
        val started = shadowOf(detail).nextStartedActivityForResult
        assertEquals(FriendAddApplyActivity::class.java.name, started.intent.component!!.className)
        val apply = Robolectric.buildActivity(FriendAddApplyActivity::class.java, started.intent).setup().get()
        apply.findViewById<EditText>(R.id.etReason).setText(reason)
        apply.findViewById<EditText>(R.id.etRemark).setText(remark)
        apply.findViewById<View>(R.id.right_text).performClick()
        // The apply screen's result code and intent return to the profile as they would on going
        // back.
        shadowOf(detail).receiveResult(started.intent, shadowOf(apply).resultCode, shadowOf(apply).resultIntent)
    }

    @Test
    fun asksAStrangerWithAReason() {
        val me = logIn()
        val ann = backend.state.addUser("13900000003", "123456", "Ann")
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        // Ann has blacklisted the user, so the request is refused and nothing is stored for it.
        backend.contacts.relation(ann.id, me.id).black = 1

        ask(ann, "hi", "")
        toasted("对方拒绝添加")
        assertNull(backend.contacts.requests["${me.id}/${ann.id}"])

        ask(bob, "from the hike", "Bob H")
        waitFor(15000) { backend.contacts.requests["${me.id}/${bob.id}"] != null }
        // The reason and the remark typed on the apply screen reach the stored request as reqMsg
        // and remark.
        assertEquals("from the hike", backend.contacts.requests["${me.id}/${bob.id}"]!!.reqMsg)
        assertEquals("Bob H", backend.contacts.requests["${me.id}/${bob.id}"]!!.remark)

        // Bob agrees on his phone: the app hears the notice and stores him, and the contacts tab lists him under the remark
        AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
        connectSocket(me)
        postAs(bob, "friend/acceptFriend", mapOf("friendUserId" to me.id))
        // Waits until the socket notice has stored Bob as a friend locally.
        waitFor(15000) { DBClient.getInstance().getDatabase().friendDao().getActiveFriends().any { it?.friendId == bob.id } }
        val contacts = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("position", 1)).setup().get()
        // The contacts tab shows Bob under the remark "Bob H" and not under his nickname.
        waitFor(15000) { "Bob H" in shownTexts(contacts.findViewById(R.id.recycler_view), 1920) }
    }

    @Test
    fun agreesToAnApplicantFromTheirProfile() {
        val me = logIn()
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        // Bob sends the request, so the user is the one receiving it.
        postAs(bob, "friend/addFriendRequest", mapOf("friendUserId" to me.id, "reqMsg" to "hi"))
        // the new-friend list opens a received request's profile with the isNewFriend flag
        val detail = Robolectric.buildActivity(FriendDetailActivity::class.java,
            Intent(app, FriendDetailActivity::class.java).putExtra("userId", bob.id).putExtra("isNewFriend", true)).setup().get()
        waitFor(15000) { detail.findViewById<TextView>(R.id.tvNickName).text == bob.nickname }
        // With "isNewFriend" set, the button offers agree_ instead of add_friend.
        assertEquals(detail.getString(R.string.agree_), detail.findViewById<TextView>(R.id.btnSure).text.toString())
        detail.findViewById<View>(R.id.btnSure).performClick()
        // Agreeing makes Bob the user's friend on the server.
        waitFor(15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); bob.id in backend.state.friendsOf(me.id) }
        // After agreeing, the button switches to send_message.
        waitFor(15000) { detail.findViewById<TextView>(R.id.btnSure).text.toString() == detail.getString(R.string.send_message) }
    }

    @Test
    fun aStrangersProfileStillOffersToAskAfterReturningToIt() {
        logIn()
        val ann = backend.state.addUser("13900000003", "123456", "Ann")
        val screen = Robolectric.buildActivity(FriendDetailActivity::class.java,
            Intent(app, FriendDetailActivity::class.java).putExtra("userId", ann.id)).setup()
        waitFor(15000) { screen.get().findViewById<TextView>(R.id.tvNickName).text == ann.nickname }
        // A pause and resume reloads nothing that would turn the button into something other than
        // add_friend.
        screen.pause().resume()
        assertEquals(screen.get().getString(R.string.add_friend), screen.get().findViewById<TextView>(R.id.btnSure).text.toString())
    }
}
