package com.draneria.xxw.snas.chat

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.MessageItemListener
import app.net.ReadStatusBatcher
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.AutoReplayMessage
import com.draneria.im.im_core.message.BackMessage
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The chat's message list (ChatAdapter and its row holders) as the chat screen shows received and sent messages. */
@Config(application = MmkvApp::class)
class MessageListTest : BackendTestBase() {

    private lateinit var host: Activity
    private lateinit var userId: String

    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        userId = chatLogIn().id
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun <T : Message> T.from(sendId: String, type: MessageTypeEnum, msgId: String = "m1", replyId: String? = null) = apply {
        createBaseMessage(msgId = msgId, targetId = if (sendId == userId) "20002" else sendId, sendId = sendId, sendName = "Ann",
            sendHeadUrl = null, receiveId = null, targetType = MsgTargetTypeEnum.MAM, messageType = type, sendTime = 1000L, replyId = replyId, body = buildSaveBody())
    }

    /** The list shows [msg] as its only row, through the adapter's own view type, holder and bind. */
    private fun row(adapter: ChatAdapter, msg: Message): BaseMsgVH {
        adapter.messages = mutableListOf(msg)
        return adapter.onCreateViewHolder(FrameLayout(host), adapter.getItemViewType(0)).also { adapter.onBindViewHolder(it, 0) }
    }

    /** A report notice shows as a card whose "details" row opens the notice's detail screen. */
    @Test
    fun aReportNoticeOpensItsDetail() {
        val notice = HelpWebMessage().from("888", MessageTypeEnum.NOTICE_REPORT).apply {
            title = "投诉通知"
            content = Gson().toJson(mapOf("type" to 1, "targetType" to 1, "targetName" to "Bob", "targetUniqueId" to "B1",
                "operaUserName" to "tester", "operaUserUniqueId" to "T1", "reportReason" to "spam"))
        }
        val card = row(ChatAdapter(host, null), notice).itemView
        assertEquals("投诉成功，等待审核。", card.findViewById<TextView>(R.id.tvMsgContent).text.toString())

        card.findViewById<View>(R.id.layoutRemarkDetail).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // clicks are debounced
        val detail = Robolectric.buildActivity(HelpNotifyDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(detail.findViewById<TextView>(R.id.tvNotifyDetail).text.contains("投诉理由：spam"))
    }

    /** A reply shows the quoted text above it, and tapping the quote opens it in full. */
    @Test
    fun aReplyShowsItsQuoteAndOpensIt() {
        val quoted = TextMessage("see you at 8").from("20002", MessageTypeEnum.MSG_TEXT, msgId = "q1")
        DBClient.getInstance().getDatabase().messageDao().insertMessage(quoted.xmMessage)
        val reply = TextMessage("ok").from(userId, MessageTypeEnum.MSG_TEXT, msgId = "m2", replyId = "q1")

        val quote = row(ChatAdapter(host, null), reply).itemView.findViewById<TextView>(R.id.view_yy_content)
        assertEquals("Ann:see you at 8", quote.text.toString())
        quote.performClick()
        val preview = Robolectric.buildActivity(TextQuotePreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("see you at 8", preview.findViewById<TextView>(R.id.tvQuotePreview).text.toString())
    }

    /** A message the user recalled becomes a grey notice whose "edit again" link hands the recalled message back to the chat. */
    @Test
    fun anOwnRecallOffersItsTextAgain() {
        val recalled = BackMessage().from(userId, MessageTypeEnum.MSG_BACK).apply {
            sendMsgUserId = userId; withdrawUserId = userId; msgType = MessageTypeEnum.MSG_TEXT
            msgBody = TextMessage("typo").buildSaveBody()
        }
        var handedBack: Message? = null
        val adapter = ChatAdapter(host, null).apply {
            itemListener = object : MessageItemListener {
                override fun onContentClick(view: View?, position: Int, message: Message?) { handedBack = message }
            }
        }
        val hint = row(adapter, recalled).itemView.findViewById<TextView>(R.id.tvHint)
        assertEquals("你撤回了一条消息 重新编辑", hint.text.toString())
        assertEquals("typo", recalled.getOrginMsgText())

        (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java).single().onClick(hint)
        assertSame(recalled, handedBack)
    }

    /** The user's own auto-reply shows as a sent bubble: its greeting in the sent text's white. */
    @Test
    fun anOwnAutoReplyShowsAsSent() {
        val reply = AutoReplayMessage().apply { msgString = "hello" }.from(userId, MessageTypeEnum.DAY_AUTO_RELAY_MESSAGE)
        val title = row(ChatAdapter(host, null), reply).itemView.findViewById<TextView>(R.id.auto_replay_title)
        assertEquals("hello", title.text.toString())
        assertEquals(Color.WHITE, title.currentTextColor)
    }

    /** Showing a received message marks it read and reports its id once, batched. */
    @Test
    fun aShownMessageIsReportedRead() {
        val reported = mutableListOf<String>()
        val batcher = ReadStatusBatcher { reported += it }
        val received = TextMessage("hi").from("20002", MessageTypeEnum.MSG_TEXT, msgId = "r1")
        DBClient.getInstance().getDatabase().messageDao().insertMessage(received.xmMessage)
        val adapter = ChatAdapter(host, null).apply { anchorProvider = { batcher } }
        // the batcher subscribes on the io thread: until then it drops what it is handed
        waitFor { ReadStatusBatcher::class.java.getDeclaredField("emitter").apply { isAccessible = true }.get(batcher) != null }

        row(adapter, received)
        assertEquals(MessageReadTypeEnum.READ_ED, received.readStatus)
        waitFor { reported.isNotEmpty() }
        assertEquals(listOf("[\"r1\"]"), reported)
        assertEquals(MessageReadTypeEnum.READ_ED, DBClient.getInstance().getDatabase().messageDao().getMessageById("r1")!!.readStatus)
    }

    /** A removed message's row leaves the list, and the rows left show the messages left. */
    @Test
    fun aRemovedMessageLeavesTheList() {
        val first = TextMessage("first").from("20002", MessageTypeEnum.MSG_TEXT, msgId = "a1")
        val second = TextMessage("second").from("20002", MessageTypeEnum.MSG_TEXT, msgId = "a2")
        val adapter = ChatAdapter(host, null).apply { messages = mutableListOf(first, second) }
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        host.setContentView(list)
        assertTrue(shownTexts(list, 1920).containsAll(listOf("first", "second")))

        adapter.removeMessage(first)
        // the removed row fades out on the list's frames
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); "first" !in shownTexts(list, 1920) }
        assertTrue("second" in shownTexts(list, 1920))
    }
}
