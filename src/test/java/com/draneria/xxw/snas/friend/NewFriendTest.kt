/*
 * Tests the new-friends screen with two requests that are set up on both sides. Each request is
 * put in the backend's request map and also stored as a local new-friend row. Agreeing to Bob
 * makes both users friends on the server, shows a state label on his row, and lists him in the
 * contacts tab. Refusing Ann leaves her unfriended, and the server map is expected to hold no
 * requests at the end.
 */
package com.draneria.xxw.snas.friend

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.main.MainActivity
import com.snas.backend.FriendRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The new-friends list: agreeing to one request makes a friend on the server and in the contacts tab, refusing another drops it. */
class NewFriendTest : AccountTestBase() {
    @Test
    fun agreesToOneRequestAndRefusesAnother() {
        val me = logIn()
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val ann = backend.state.addUser("13900000003", "123456", "Ann")
        // Both asked to be friends; the helper's notices put them on the new-friends list.
        for ((i, u) in listOf(bob, ann).withIndex()) {
            // Keyed "<from>/<to>" as the server stores requests.
            backend.contacts.requests["${u.id}/${me.id}"] = FriendRequest(u.id, me.id, "hi", null)
            DBClient.getInstance().getDatabase().newFriendDao().insert(NewFriendInfo().apply {
                // Each row gets its own msgId (m0, m1) and createTime (1000, 1001).
                newFriendId = u.id; newFriendName = u.nickname; msgId = "m$i"; newContent = "hi"; createTime = 1000L + i
            })
        }
        val activity = Robolectric.buildActivity(NewFriendActivity::class.java, Intent(app, NewFriendActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvFriendList)
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tvName).text == name }
        waitFor(15000) { list.layout(0, 0, 1080, 1920); list.childCount == 2 }

        row("Bob").findViewById<View>(R.id.tvAgree).performClick()
        // Bob's row shows tvState once the agreement is done.
        waitFor(15000) { list.layout(0, 0, 1080, 1920); row("Bob").findViewById<View>(R.id.tvState).visibility == View.VISIBLE }
        assertTrue(bob.id in backend.state.friendsOf(me.id))
        assertTrue(me.id in backend.state.friendsOf(bob.id))
        // the new friend is stored: the contacts tab lists them
        val contacts = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("position", 1)).setup().get()
        waitFor(15000) { "Bob" in shownTexts(contacts.findViewById(R.id.recycler_view), 1920) }

        row("Ann").findViewById<View>(R.id.tvRefuse).performClick()
        // The map is empty only once the requests of both Bob and Ann are gone.
        waitFor(15000) { backend.contacts.requests.isEmpty() }
        assertFalse(ann.id in backend.state.friendsOf(me.id))
        // Ann's row still shows the agree button after the refusal.
        assertEquals(View.VISIBLE, row("Ann").findViewById<View>(R.id.tvAgree).visibility)
    }
}
