/*
 * Sends one typed text to two friends at once. Both users are made friends of the signed-in user
 * and are passed to the mass-send screen as a parcelable list of FriendInfo under data. The
 * screen's header should list their nicknames joined by a comma. After send, the test waits until
 * each friend's conversation in the backend state holds a body containing the text.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A mass-sent text reaches each chosen friend as a single chat from the sender. */
@Config(application = MmkvApp::class)
class GroupSendChatTest : BackendTestBase() {

    @Test
    fun aTextGoesToEveryChosenFriend() {
        val app = RuntimeEnvironment.getApplication()
        val me = chatLogIn()
        // Appending the index to the phone string gives each friend its own number.
        val friends = listOf("Ann", "Bob").mapIndexed { i, name ->
            backend.state.addUser("1390000000$i", "123456", name).also { backend.state.makeFriends(me.id, it.id) }
        }
        // Wrapped in an ArrayList because putParcelableArrayListExtra takes only that type.
        val chosen = ArrayList(friends.map { u -> FriendInfo().apply { friendId = u.id; nickName = u.nickname } })

        val intent = Intent(app, GroupSendChatActivity::class.java).putParcelableArrayListExtra("data", chosen)
        val screen = Robolectric.buildActivity(GroupSendChatActivity::class.java, intent).setup()
        val activity = screen.get()
        waitFor { activity.findViewById<TextView>(R.id.tvUsersName).text == "Ann,Bob" }

        activity.findViewById<EditText>(R.id.edit_text).setText("hello all")
        activity.findViewById<View>(R.id.text_view_send).performClick()
        waitFor {
            // The conversation is looked up by the friend's id, then by the sender's id; a missing
            // entry gives null, so the wait keeps polling until the message arrives.
            friends.all { backend.state.conversations[it.id]?.get(me.id)?.get("body")?.asString?.contains("hello all") == true }
        }
        // the chat screen base registers message listeners that only its destruction removes
        screen.pause().stop().destroy()
    }
}
