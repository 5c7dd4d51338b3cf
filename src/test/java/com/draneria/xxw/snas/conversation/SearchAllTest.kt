/*
 * Seeds the local database with two friends, a group and one text message, then types "Ann" into
 * SearchAllActivity's search box. The key matches Annie, "Annual trip" and the message "see you,
 * Anna" but not Carl, so both matching and filtering are checked. The friend's result row is then
 * clicked, and the intent it starts must be ChatActivity for Annie's id.
 */
package com.draneria.xxw.snas.conversation

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The global search finds friends, groups and messages by a key; a friend found opens its chat. */
@Config(application = MmkvApp::class)
class SearchAllTest : BackendTestBase() {

    @Test
    fun findsFriendsGroupsAndMessagesAndOpensAFriendsChat() {
        val me = chatLogIn()
        val db = DBClient.getInstance().getDatabase()
        // Both friends get the same friendState, so only their names separate Annie from Carl in
        // the results.
        listOf("20002" to "Annie", "20003" to "Carl").forEach { (id, name) ->
            db.friendDao().insertFriend(FriendInfo().apply { friendId = id; nickName = name; friendState = 1 })
        }
        db.groupDao().insertGroup(Group().apply { groupId = "30001"; groupName = "Annual trip" })
        val msg = TextMessage().apply { content = "see you, Anna" }
        // The body comes from buildSaveBody, so it is in the format the app saves; target and
        // sender are both Annie's id, which places the message in her chat.
        msg.createBaseMessage(targetId = "20002", sendId = "20002", sendName = "Annie", sendHeadUrl = null, receiveId = me.id,
            targetType = MsgTargetTypeEnum.MAM, messageType = MessageTypeEnum.MSG_TEXT, body = msg.buildSaveBody(), sendTime = 1000L)
        db.messageDao().insertMessage(msg.xmMessage)

        val activity = Robolectric.buildActivity(SearchAllActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvResAll)
        activity.findViewById<EditText>(R.id.search_edit).setText("Ann")
        // Friend and group names must match exactly, while the message row only has to contain the
        // text, since it may show more around it.
        waitFor { shownTexts(list, 3000).containsAll(listOf("Annie", "Annual trip")) && shownTexts(list, 3000).any { it.contains("see you, Anna") } }
        assertTrue("Carl" !in shownTexts(list, 3000))

        // Annie's name can show on her friend row and on her message row; the friend row is the
        // one without a tvContent view.
        val annie = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvName)?.text?.toString() == "Annie" && it.findViewById<View>(R.id.tvContent) == null }
        annie.performClick()
        // The started intent is recorded on the activity's shadow rather than launched.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals("20002", chat.getStringExtra("targetId"))
    }
}
