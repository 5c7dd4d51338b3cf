/*
 * Drives the search screens of one chat under Robolectric, with MmkvApp as the application. Each
 * test logs in through signIn, which records the signed-in id in me. It writes messages straight
 * into the message table with store and opens a screen with open, which passes targetId and
 * targetType as extras. It then polls the screen's adapter with waitFor until the expected rows
 * arrive, and asserts on the rows or on the intent the screen starts.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.PicVideoGroupAdapter
import app.net.RecordAdapter
import app.net.UserSession
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.im.im_core.message.RedPacketMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.picture.PreViewGalleryActivity
import com.haibin.calendarview.CalendarView
import com.snas.backend.RedPacket
import com.snas.backend.RedPacketInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.util.Calendar

/** Searching one chat's records by text, by member, by date, its pictures and videos, its red packets. */
@Config(application = MmkvApp::class)
class ChatRecordSearchTest : BackendTestBase() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in signIn before every test, so it is lateinit rather than read at construction.
     */
    private lateinit var me: String

    @Before
    fun signIn() {
        me = chatLogIn().id
    }

    /** Stores [msg] in the chat [targetId] as the socket layer stores a received or sent message. */
    private fun <T : Message> store(msg: T, targetId: String, sendId: String, time: Long, type: MessageTypeEnum,
                                    targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.MAM): T {
        // The xmMessage row is filled from these fields plus the message's own buildSaveBody; no
        // head picture or receiver is set. The message is returned so tests can compare msgId with
        // what the screens hand on.
        msg.createBaseMessage(targetId = targetId, sendId = sendId, sendName = "u$sendId", sendHeadUrl = null, receiveId = null,
            targetType = targetType, messageType = type, body = msg.buildSaveBody(), sendTime = time)
        DBClient.getInstance().getDatabase().messageDao().insertMessage(msg.xmMessage)
        return msg
    }

    private fun text(s: String) = TextMessage().apply { content = s }

    /**
     * setup runs the activity through create, start and resume before it is returned, so its views
     * and adapters exist; extra adds screen-specific flags to the intent.
     */
    private fun <A : android.app.Activity> open(cls: Class<A>, targetId: String, targetType: MsgTargetTypeEnum, extra: Intent.() -> Unit = {}): A =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("targetId", targetId).putExtra("targetType", targetType).apply(extra)).setup().get()

    /**
     * Two messages of chat 20002 contain "hello"; the one in chat 30003 does too, and it must be
     * left out.
     */
    @Test
    fun findsTextMessagesAndShowsTheEmptyHint() {
        store(text("hello there"), "20002", "20002", 1000, MessageTypeEnum.MSG_TEXT)
        store(text("say hello back"), "20002", me, 2000, MessageTypeEnum.MSG_TEXT)
        store(text("bye"), "20002", "20002", 3000, MessageTypeEnum.MSG_TEXT)
        store(text("hello elsewhere"), "30003", "30003", 4000, MessageTypeEnum.MSG_TEXT)

        val activity = open(SearchChatRecordActivity::class.java, "20002", MsgTargetTypeEnum.MAM)
        val adapter = activity.findViewById<RecyclerView>(R.id.rvRecordList).adapter as RecordAdapter
        activity.findViewById<EditText>(R.id.etSearch).setText("hello")
        waitFor { adapter.data.size == 2 }
        // Newest first: "say hello back" at time 2000 comes before "hello there" at 1000.
        assertEquals(listOf("say hello back", "hello there"), adapter.data.map { (it as TextMessage).content })

        activity.findViewById<EditText>(R.id.etSearch).setText("nothing like it")
        waitFor { adapter.data.isEmpty() }
        // With no match the list is empty, and its empty layout's first child carries the
        // no-result hint.
        assertEquals("没有找到相关结果", (adapter.emptyLayout!!.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun listsThePickedMembersMessages() {
        // Member 20002 sends a text and a picture, and 20003 sends one text, so picking 20002 must
        // give two rows of any message type.
        store(text("from ann"), "30003", "20002", 1000, MessageTypeEnum.MSG_TEXT, MsgTargetTypeEnum.GROUP)
        store(text("from bob"), "30003", "20003", 2000, MessageTypeEnum.MSG_TEXT, MsgTargetTypeEnum.GROUP)
        store(ImgMessage("/p/a.jpg", 10f, 10f), "30003", "20002", 3000, MessageTypeEnum.MSG_IMG, MsgTargetTypeEnum.GROUP)
        // The member picker hands its choice over through UserSession, then opens the search in member mode.
        UserSession.addMembers(arrayListOf(GroupMemberOut().apply { memberId = "20002" }))

        // In member mode nothing is typed; the search runs on the member handed over through
        // UserSession.
        val activity = open(SearchChatRecordActivity::class.java, "30003", MsgTargetTypeEnum.GROUP) { putExtra("search_group_member", true) }
        val adapter = activity.findViewById<RecyclerView>(R.id.rvRecordList).adapter as RecordAdapter
        waitFor { adapter.data.size == 2 }
        assertEquals(listOf("20002", "20002"), adapter.data.map { it.sendId })
    }

    @Test
    fun opensTheChatAtTheFirstMessageOfAChosenDay() {
        // The time is fixed at 12:00, so the day-40 message and the one a minute later fall on the
        // same date, and a day with no messages sits between them and the recent one.
        fun noonDaysAgo(days: Int) = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, -days); set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0)
        }
        val first = store(text("morning"), "20002", "20002", noonDaysAgo(40).timeInMillis, MessageTypeEnum.MSG_TEXT)
        store(text("later"), "20002", me, noonDaysAgo(40).timeInMillis + 60_000, MessageTypeEnum.MSG_TEXT)
        store(text("recent"), "20002", me, noonDaysAgo(3).timeInMillis, MessageTypeEnum.MSG_TEXT)
        fun cell(calendarView: CalendarView, day: Calendar): TextView {
            // The cell's content description is read as yyyyMMdd; Calendar months start at 0,
            // hence +1, so 5 March 2026 gives "20260305". single() fails if no cell or more than
            // one cell carries that key.
            val key = String.format("%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))
            val found = ArrayList<android.view.View>()
            calendarView.findViewsWithText(found, key, android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            return found.single() as TextView
        }

        val activity = open(SearchChooseDateActivity::class.java, "20002", MsgTargetTypeEnum.MAM)
        val calendarView = activity.findViewById<CalendarView>(R.id.calendarView)
        // The calendar is hidden until the screen has loaded, so clicks before that would miss.
        waitFor { calendarView.visibility == android.view.View.VISIBLE }
        // Day 39 has no messages, so tapping it must start nothing.
        cell(calendarView, noonDaysAgo(39)).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        cell(calendarView, noonDaysAgo(40)).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component!!.className)
        // The chat opens at the day's earliest message, "morning", not at "later".
        assertEquals(first.msgId, started.getParcelableExtra<XMMessage>("curMessage")!!.msgId)
    }

    @Test
    fun groupsPicturesByMonthAndPreviewsOne() {
        // Only year and month are set deliberately; the current seconds stay, which does not
        // affect grouping by month.
        val march = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5, 12, 0) }.timeInMillis
        val april = Calendar.getInstance().apply { set(2026, Calendar.APRIL, 6, 12, 0) }.timeInMillis
        store(ImgMessage("/p/1.jpg", 10f, 10f), "20002", "20002", march, MessageTypeEnum.MSG_IMG)
        val tapped = store(ImgMessage("/p/2.jpg", 10f, 10f), "20002", me, march + 1000, MessageTypeEnum.MSG_IMG)
        store(ImgMessage("/p/3.jpg", 10f, 10f), "20002", me, april, MessageTypeEnum.MSG_IMG)
        store(text("not a picture"), "20002", me, april + 1000, MessageTypeEnum.MSG_TEXT)

        val activity = open(SearchPicVideoActivity::class.java, "20002", MsgTargetTypeEnum.MAM)
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        val adapter = list.adapter as PicVideoAdapter
        waitFor { adapter.data.isNotEmpty() }
        // The pictures are grouped under "yyyy-MM" keys, two in March and one in April; the text
        // message is not listed.
        assertEquals(listOf("2026-03" to 2, "2026-04" to 1), adapter.data.map { it.date to it.message.size })

        // Measuring and laying out the lists creates their view holders, which
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0); list.layout(0, 0, 480, 4000)
        val grid = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.itemRvList)
        grid.measure(0, 0); grid.layout(0, 0, 480, 400)
        // Position 1 in the March grid is the second March picture, the one kept as tapped.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PreViewGalleryActivity::class.java.name, started.component!!.className)
        val box = started.getParcelableExtra<PreViewBox>("preViewBox")!!
        // The preview holds only the tapped month's pictures, in order, and curPosition points at
        // the tapped one.
        assertEquals(listOf("/p/1.jpg", "/p/2.jpg"), box.datas.map { it.path })
        assertEquals(tapped.msgId, box.datas[box.curPosition].msg!!.msgId)
        assertEquals(2, (grid.adapter as PicVideoGroupAdapter).data.size)
    }

    @Test
    fun listsRedPacketsAndOpensTheDetailOfOnesOwn() {
        backend.state.redPackets["rp1"] = RedPacket("rp1", me, "20002", BigDecimal("8.00"), 1)
        backend.wallet.redPacketInfo["rp1"] = RedPacketInfo(0, 1, "lunch", 1, backend.wallet.now, emptyList())
        val packet = store(RedPacketMessage().apply { rpktNo = "rp1"; msgString = "lunch" }, "20002", me, 1000, MessageTypeEnum.REDPACKAGE_RANDOM)
        store(text("thanks"), "20002", "20002", 2000, MessageTypeEnum.MSG_TEXT)

        // Type 1 makes the screen list red packets, so the "thanks" text is left out.
        val activity = open(SearchRedPacketAndVoiceActivity::class.java, "20002", MsgTargetTypeEnum.MAM) { putExtra("type", 1) }
        val adapter = activity.findViewById<RecyclerView>(R.id.rvList).adapter as ChatAdapter
        waitFor { adapter.messages.isNotEmpty() }
        assertEquals(listOf(packet.msgId), adapter.messages.map { it.msgId })

        // The item listener is called directly for row 0; the view argument is null.
        adapter.itemListener!!.onContentClick(null, 0, adapter.messages[0])
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(RedPacketDetailActivity::class.java.name, started.component!!.className)
        val detail = Robolectric.buildActivity(RedPacketDetailActivity::class.java, started).setup().get()
        // tv_money is filled only once the detail has loaded, so the asserts wait for it.
        waitFor { detail.findViewById<TextView>(R.id.tv_money).text.isNotEmpty() }
        assertEquals("tester  发出的普通红包", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("红包金额8.00元，等待对方领取", detail.findViewById<TextView>(R.id.tvCount).text.toString())
    }
}
