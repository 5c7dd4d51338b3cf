package com.draneria.xxw.snas.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.AppContext
import app.net.UrlStore
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.MmkvApp
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH
import com.google.gson.Gson
import com.snas.backend.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** Jobs 2.2, 2.3, 2.10, 2.13: the chat screen with a friend, opened as a friend's detail opens it, against the stand-in's socket. */
@Config(application = MmkvApp::class)
class ChatScreenTest : BackendTestBase() {
    private lateinit var me: User
    private lateinit var friend: User
    private lateinit var screen: ActivityController<ChatActivity>
    private val chat get() = screen.get()

    @Before
    fun openChat() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.initialize(app, UrlStore.getBaseUrl(), "bucket", backend.serverUrl, Gson(), app.filesDir.path, 1)
        AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
        me = logIn()
        DBClient.getInstance().clearByUserId(me.id)
        CacheModel.instance.clearCache() // the chat cache lives for the process: an earlier test's users are not this one's
        friend = backend.state.addUser("13900000000", "123456", "Ann")
        backend.state.makeFriends(me.id, friend.id)
        DBClient.getInstance().getDatabase().friendDao().insertFriend(FriendInfo().apply { friendId = friend.id; nickName = "Ann" })
        val socket = SocketManager.getInstance()
        // the socket is one for the process: one an earlier test left is closed first (SocketMessageTest does the same)
        socket.closeSocket()
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            socket.connectSocket(UrlStore.getSocketUrl(), me.token, "jpush-1")
            socket.socket != null
        }
        // connected on both sides before the screen opens: a socket not yet connected is replaced when the screen resumes
        waitFor(10_000) { backend.socket.online[me.id]?.isNotEmpty() == true && socket.socket?.connected() == true }
        val intent = Intent(app, ChatActivity::class.java)
            .putExtra("targetId", friend.id).putExtra("targetType", MsgTargetTypeEnum.MAM)
        screen = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
    }

    @After
    fun closeChat() {
        screen.pause().stop().destroy()
    }

    /** Types [text] into the chat's input bar and taps its send button. */
    private fun send(text: String) {
        chat.findViewById<EditText>(R.id.edit_text).setText(text)
        chat.findViewById<View>(R.id.text_view_send).performClick()
    }

    /** The texts of the rows the message list shows. */
    private fun shownTexts(): List<String> {
        val list = chat.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(list)
        return texts
    }

    /** Long-presses the content of the list's row [position] and picks [label] in the menu that opens. */
    private fun longPressMenu(position: Int, label: String) {
        shownTexts()
        val row = chat.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position) as BaseMsgVH
        row.getContentView()!!.performLongClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.menuList)
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        menu.layout(0, 0, menu.measuredWidth, menu.measuredHeight)
        (0 until menu.childCount).map { menu.getChildAt(it) }
            .single { item -> (item as? TextView ?: item.findViewById<TextView?>(R.id.tvMenuItem))?.text == label }.performClick()
    }

    /** A message from the friend, as the friend's app sends it through the stand-in. */
    private fun friendSays(msgId: String, text: String) {
        backend.socket.chat(friend.id, """{"msgId":"$msgId","targetId":"${me.id}","targetType":1,"messageType":101001,""" +
            """"receiveId":"${me.id}","sendName":"Ann","body":"{\"msgString\":\"$text\"}"}""")
    }

    @Test
    fun aSentTextIsAckedByTheStandInAndShown() {
        assertEquals("Ann", chat.findViewById<TextView>(R.id.center_text).text.toString())
        send("   ")
        assertTrue(chat.chatVM.messages.isEmpty()) // blanks are not sent

        send("hello Ann")

        waitFor { chat.chatVM.messages.singleOrNull()?.sendStatus == MessageSendTypeEnum.SENDED }
        val stored = backend.state.messages.single()
        assertEquals(friend.id, stored.get("targetId").asString)
        assertTrue(stored.get("body").asString.contains("hello Ann"))
        assertTrue("hello Ann" in shownTexts())
        assertEquals("", chat.findViewById<EditText>(R.id.edit_text).text.toString())
    }

    @Test
    fun aMessageTheFriendSendsAppears() {
        friendSays("f-1", "hi there")

        waitFor(10_000) { chat.chatVM.messages.any { it.msgId == "f-1" } }
        assertTrue("hi there" in shownTexts())
    }

    @Test
    fun aQuotedMessageIsSentWithItsReply() {
        friendSays("f-2", "lunch?")
        waitFor(10_000) { chat.chatVM.messages.any { it.msgId == "f-2" } }
        longPressMenu(0, "引用")
        assertEquals("Ann: lunch?", chat.findViewById<TextView>(R.id.yyContent).text.toString())

        send("yes")

        waitFor { backend.state.messages.any { it.get("body").asString.contains("yes") } }
        val reply = backend.state.messages.single { it.get("body").asString.contains("yes") }
        assertEquals("f-2", reply.get("replyId").asString)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.yyLayout).visibility)
    }

    @Test
    fun anOwnMessageIsRecalled() {
        send("oops")
        waitFor { chat.chatVM.messages.singleOrNull()?.sendStatus == MessageSendTypeEnum.SENDED }

        longPressMenu(0, "撤回")

        waitFor { backend.state.messages.any { it.get("messageType").asInt == MessageTypeEnum.MSG_BACK.typeInt } }
        assertEquals(MessageTypeEnum.MSG_BACK, chat.chatVM.messages.single().messageType)
        assertTrue("oops" !in shownTexts())
    }
}
