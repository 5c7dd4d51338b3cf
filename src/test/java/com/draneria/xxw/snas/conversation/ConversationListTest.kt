package com.draneria.xxw.snas.conversation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.AppContext
import app.net.ConnectionGuard
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.im.xxcore.util.UserCache
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The conversation list (MainActivity's tab 0): a message from the socket, mark read, pin, delete. */
class ConversationListTest : AccountTestBase() {

    /** Runs the main looper, half a second of its clock at a time (the list shows a new list at most every 500 ms), until [done]. */
    private fun until(done: () -> Boolean) = waitFor(15000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        done()
    }

    private fun RecyclerView.row(id: Int): TextView? = findViewHolderForAdapterPosition(0)?.itemView?.findViewById(id)

    @Test
    fun aReceivedMessageShowsWithItsUnreadCountAndIsReadPinnedAndDeleted() {
        // two messages at once: both count (each builds its row on its own io thread, ConversationUtil.saveConversation)
        val list = twoUnreadMessages().first.list()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("friend", list.row(R.id.nick)!!.text.toString())
        assertEquals(View.VISIBLE, list.row(R.id.unread_number)!!.visibility)
        val targetId = DBClient.getInstance().getDatabase().conversationDao2().getSortedConversations().single().targetId!!

        ConnectionGuard.lastClickTime = 0
        list.row(R.id.textViewRead)!!.performClick()
        until { list.row(R.id.unread_number)?.visibility == View.GONE }

        ConnectionGuard.lastClickTime = 0
        list.row(R.id.textViewTop)!!.performClick()
        until { list.row(R.id.textViewTop)?.text?.toString() == app.getString(R.string.set_top_no) }
        assertTrue(backend.chat.tops[UserCache.getInstanceLazy().user.id]!!.containsKey("$targetId/1"))
        // unpinned again, the chat stays in the list
        ConnectionGuard.lastClickTime = 0
        list.row(R.id.textViewTop)!!.performClick()
        until { list.row(R.id.textViewTop)?.text?.toString() == app.getString(R.string.set_top_yes) }
        assertFalse(backend.chat.tops[UserCache.getInstanceLazy().user.id]!!.containsKey("$targetId/1"))
        assertEquals(1, list.adapter!!.itemCount)

        ConnectionGuard.lastClickTime = 0
        list.row(R.id.textViewDelete)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        until { list.adapter!!.itemCount == 0 }
        assertNull(DBClient.getInstance().getDatabase().conversationDao2().findConversation(targetId, MsgTargetTypeEnum.MAM))
        assertEquals(0, DBClient.getInstance().getDatabase().messageDao().countMessages(targetId, MsgTargetTypeEnum.MAM))
    }

    /** A friend's two messages, shown in the conversation tab's row; the tab's screen. */
    private fun twoUnreadMessages(): Pair<MainActivity, com.snas.backend.User> {
        val me = logIn()
        val friend = backend.state.addUser("13900000000", "123456", "friend")
        backend.state.makeFriends(me.id, friend.id)
        val main = conversationTab(me)
        for (n in 1..2) says(friend, me.id, n)
        until { main.list().row(R.id.unread_number)?.text?.toString() == "2" }
        return main to friend
    }

    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    /** The conversation tab on screen, the app started for [me] with its socket connected. */
    private fun conversationTab(me: com.snas.backend.User): MainActivity {
        AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
        connectSocket(me)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Taps the tab's first row (its click guard let through): the screen it starts. */
    private fun MainActivity.tapFirstRow(): Intent {
        ConnectionGuard.lastClickTime = 0
        list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.relative_allview).performClick()
        return shadowOf(this).nextStartedActivity
    }

    private fun says(friend: com.snas.backend.User, to: String, n: Int) =
        backend.socket.chat(friend.id, """{"msgId":"m-$n","targetId":"$to","targetType":1,"messageType":101001,""" +
            """"receiveId":"$to","sendName":"friend","body":"{\"msgString\":\"hello $n\"}"}""")

    /** A row's unread count and the tab's badge clear once its chat opens, and a message arriving while the chat is open does not raise them. */
    @Test
    @Config(application = App::class)
    fun openingAChatClearsItsUnreadCountAndItsNewMessagesDoNotRaiseIt() {
        val (main, friend) = twoUnreadMessages()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvUnread).visibility)

        val chat = Robolectric.buildActivity(ChatActivity::class.java, main.tapFirstRow()).setup()
        until { main.list().row(R.id.unread_number)?.visibility == View.GONE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvUnread).visibility)

        says(friend, UserCache.getInstanceLazy().user.id, 3)
        val conversations = DBClient.getInstance().getDatabase().conversationDao2()
        until { conversations.findConversation(friend.id, MsgTargetTypeEnum.MAM)?.msgJson?.contains("hello 3") == true }
        assertEquals(0, conversations.findConversation(friend.id, MsgTargetTypeEnum.MAM)!!.unreadCount)
        chat.pause().stop().destroy()
    }

    /** A helper notice (a report's result) makes the helper's row, with its unread count, and the row opens the helper's chat. */
    @Test
    fun aHelperNoticeShowsTheHelpersRowThatOpensItsChat() {
        val me = logIn()
        val main = conversationTab(me)
        backend.contacts.notify(me.id, MessageTypeEnum.NOTICE_REPORT.typeInt, "投诉通知", mapOf("type" to 1, "targetType" to 1, "targetName" to "Bob"))
        until { main.list().row(R.id.unread_number)?.text?.toString() == "1" }

        val chat = main.tapFirstRow()
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(SysTargetIdEnum.SYS_HELP.targetId, chat.getStringExtra("targetId"))
        assertEquals(MsgTargetTypeEnum.SYS, chat.getSerializableExtra("targetType"))
    }

    /** The tab's list starts below its search bar, and a row's last-message line (the message's text) right of its avatar. */
    @Test
    fun theListIsBelowTheSearchBarAndARowsTextsRightOfItsAvatar() {
        val (main, _) = twoUnreadMessages()
        fun box(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val row = main.list().findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(box(row).top >= box(main.findViewById(R.id.go_search_chat)).bottom)
        // a message's text (the row may still show the first one), so that the line measured below is not empty
        assertTrue(row.findViewById<TextView>(R.id.content).text.startsWith("hello "))
        assertTrue(box(row.findViewById(R.id.content)).left >= box(row.findViewById(R.id.img)).right)
    }

    /** Notices show under their targets' names: a friend's acceptance in the friend's row, a group's join in the group's, a report's result in the helper's. */
    @Test
    fun noticesShowInTheirTargetsRowsUnderTheirNames() {
        val me = logIn()
        val list = conversationTab(me).list()
        // Bob accepts the user's request, then puts the user in his new group
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        postAs(me, "friend/addFriendRequest", mapOf("friendUserId" to bob.id))
        postAs(bob, "friend/acceptFriend", mapOf("friendUserId" to me.id))
        postAs(bob, "group/createGroup", mapOf("merberUserIds" to listOf(me.id), "name" to "Team"))
        backend.contacts.notify(me.id, MessageTypeEnum.NOTICE_REPORT.typeInt, "投诉通知", mapOf("type" to 1))
        fun names() = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.nick)?.text.toString() }
        until { names().sorted() == listOf("Bob", "Team", "小秘书") }
    }

    /** A friend's acceptance and then his request to turn two-way recall on show their texts on his row and in his chat. */
    @Test
    @Config(application = App::class)
    fun aFriendsAcceptanceAndRecallRequestShowTheirTexts() {
        val me = logIn()
        val main = conversationTab(me)
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        postAs(me, "friend/addFriendRequest", mapOf("friendUserId" to bob.id))
        postAs(bob, "friend/acceptFriend", mapOf("friendUserId" to me.id))
        val agreed = "对方同意了您的好友请求"
        until { main.list().row(R.id.content)?.text?.toString() == agreed }
        postAs(bob, "friend/recallAck", mapOf("friendUserId" to me.id, "recallSign" to 1))
        val asked = "对方发起\"开启双向撤回\"功能请求"
        until { main.list().row(R.id.content)?.text?.toString() == asked }

        val chat = Robolectric.buildActivity(ChatActivity::class.java, main.tapFirstRow()).setup()
        waitFor { shownTexts(chat.get().findViewById(R.id.recycler_view), 1920).containsAll(listOf(agreed, asked)) }
        chat.pause().stop().destroy()
    }

    /** After the user answered, the friend's next message, sent live and then kept while the user was away, shows on the row with its unread count and below the answer in the chat. */
    @Test
    @Config(application = App::class)
    fun aFriendsMessageAfterTheUsersAnswerShowsOnTheRowAndBelowTheAnswer() {
        val (main, friend) = twoUnreadMessages()
        val me = UserCache.getInstanceLazy().user.id
        fun openChat() = Robolectric.buildActivity(ChatActivity::class.java, main.tapFirstRow()).setup()
        var chat = openChat()
        chat.get().findViewById<EditText>(R.id.edit_text).setText("yes, at noon")
        chat.get().findViewById<View>(R.id.text_view_send).performClick()
        waitFor { backend.state.messages.any { it.get("body")?.asString?.contains("yes, at noon") == true } }
        chat.pause().stop().destroy()

        says(friend, me, 3)
        until { main.list().row(R.id.content)?.text?.toString() == "hello 3" && main.list().row(R.id.unread_number)?.text?.toString() == "1" }
        closeSocket()
        waitFor { backend.socket.online[me].isNullOrEmpty() }
        says(friend, me, 4)
        connectSocket(backend.state.users[me]!!)
        until { main.list().row(R.id.content)?.text?.toString() == "hello 4" && main.list().row(R.id.unread_number)?.text?.toString() == "2" }

        chat = openChat()
        waitFor { shownTexts(chat.get().findViewById(R.id.recycler_view), 1920).let { it.indexOf("yes, at noon") in 0 until it.indexOf("hello 4") } }
        chat.pause().stop().destroy()
    }

    /** The helper's chat, opened from its row, is titled with the helper's name. */
    @Test
    @Config(application = App::class)
    fun theHelpersChatOpenedFromItsRowIsTitledWithItsName() {
        val me = logIn()
        val main = conversationTab(me)
        backend.contacts.notify(me.id, MessageTypeEnum.NOTICE_REPORT.typeInt, "投诉通知", mapOf("type" to 1))
        until { main.list().row(R.id.nick)?.text?.toString() == "小秘书" }

        val chat = Robolectric.buildActivity(ChatActivity::class.java, main.tapFirstRow()).setup()
        assertEquals("小秘书", chat.get().findViewById<TextView>(R.id.center_text).text.toString())
        chat.pause().stop().destroy()
    }

    /** Bob puts the user in his new group: the join notice's text shows on the group's row and in the group's chat. */
    @Test
    @Config(application = App::class)
    fun aGroupJoinNoticeShowsItsTextOnTheGroupsRowAndInItsChat() {
        val me = logIn()
        val main = conversationTab(me)
        val bob = backend.state.addUser("13900000004", "123456", "Bob")
        backend.state.makeFriends(bob.id, me.id)
        postAs(bob, "group/createGroup", mapOf("merberUserIds" to listOf(me.id), "name" to "Anglers"))
        val joined = "Bob邀请您加入群聊"
        until { main.list().row(R.id.nick)?.text?.toString() == "Anglers" && main.list().row(R.id.content)?.text?.toString() == joined }

        val chat = Robolectric.buildActivity(ChatActivity::class.java, main.tapFirstRow()).setup()
        waitFor { shownTexts(chat.get().findViewById(R.id.recycler_view), 1920).contains(joined) }
        chat.pause().stop().destroy()
    }

    /** Added to Bob's group with 禁言 ticked, the user's own details in it (asked for on the join notice) are kept by the app: an ordinary member, muted. */
    @Test
    fun aJoinNoticeLoadsTheUsersOwnDetailsInTheGroup() {
        val me = logIn()
        val main = conversationTab(me)
        val bob = backend.state.addUser("13900000005", "123456", "Bob")
        val cid = backend.state.addUser("13900000006", "123456", "Cid")
        listOf(me, cid).forEach { backend.state.makeFriends(bob.id, it.id) }
        val groupId = postAs(bob, "group/createGroup", mapOf("merberUserIds" to listOf(cid.id), "name" to "Rowers"))!!.asJsonObject["groupId"].asString
        postAs(bob, "group/joinGroupMembers", mapOf("groupId" to groupId, "merberUserIds" to listOf(me.id), "silenceTimeStatus" to 1))
        until { main.list().row(R.id.nick)?.text?.toString() == "Rowers" }
        val members = DBClient.getInstance().getDatabase().groupMemberDao()
        until { members.getMemberOut(groupId, me.id) != null }
        val own = members.getMemberOut(groupId, me.id)!!
        assertEquals(listOf("tester", 3, 2), listOf(own.nickName, own.role, own.muteStatus))
    }
}
