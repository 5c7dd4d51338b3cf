package com.draneria.xxw.snas.friend

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.AppContext
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The contacts tab lists the friends of the local database A–Z, filters them, counts new friends, and a row opens the friend's profile. */
class ContactsTabTest : AccountTestBase() {
    /**
     * Every friend the tests insert has friendState set to 1, so all three take the same path into
     * the list.
     */
    private fun friend(id: String, name: String) = FriendInfo().apply {
        friendId = id
        nickName = name
        friendState = 1
    }

    @Test
    fun listsFriendsByLetterAndFiltersThem() {
        logIn()
        val db = DBClient.getInstance().getDatabase()
        // Inserted in the order Zoe, Bob, Anna, so the A–Z order asserted below comes from the tab
        // and not from the insertion order.
        db.friendDao().insertFriendList(listOf(friend("21", "Zoe"), friend("22", "Bob"), friend("23", "Anna")))
        // One stored new-friend row, so the badge is expected to read "1".
        db.newFriendDao().insert(NewFriendInfo().apply { newFriendId = "24"; newFriendName = "Carl" })
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("position", 1)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Only attached children are read, so each wait forces a layout at 1080×1920 to make the
        // RecyclerView bind its rows.
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        fun names() = rows().map { it.findViewById<TextView>(R.id.item_name).text.toString() }
        waitFor { list.layout(0, 0, 1080, 1920); names().size == 3 }
        assertEquals(listOf("Anna", "Bob", "Zoe"), names())
        assertEquals("1", activity.findViewById<TextView>(R.id.tvNewFriendCount).text.toString())
        // a main tab has no back button
        assertEquals(View.GONE, activity.findViewById<View>(R.id.left_text).visibility)

        // "o" occurs in Bob and Zoe but not in Anna, so two rows of the three remain.
        activity.findViewById<EditText>(R.id.etSearch).setText("o")
        waitFor { list.layout(0, 0, 1080, 1920); names().size == 2 }
        assertEquals(listOf("Bob", "Zoe"), names())

        // After the filter, row 0 is Bob, so the profile intent must carry Bob's id "22".
        rows()[0].performClick()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(FriendDetailActivity::class.java.name, profile.component!!.className)
        assertEquals("22", profile.getStringExtra("userId"))
    }

    /** A friend stored while the tab shows (the other side accepts the request) is listed without leaving the tab. */
    @Test
    fun aFriendWhoAcceptsIsListedWhileTheTabShows() {
        val me = logIn()
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        postAs(me, "friend/addFriendRequest", mapOf("friendUserId" to bob.id))
        // The app is marked as started and the socket is connected, so the server's notice of the
        // acceptance reaches it.
        AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
        connectSocket(me)
        // The tab opens before Bob accepts, so the friend can only show up while the tab is on
        // screen.
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("position", 1)).setup().get()
        postAs(bob, "friend/acceptFriend", mapOf("friendUserId" to me.id))
        waitFor { "Bob" in shownTexts(activity.findViewById(R.id.recycler_view), 1920) }
    }
}
