package com.draneria.xxw.snas.conversation

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.AppContext
import app.net.ConnectionGuard
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.main.MainActivity
import org.junit.Assert.assertEquals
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
        val me = logIn()
        val friend = backend.state.addUser("13900000000", "123456", "friend")
        backend.state.makeFriends(me.id, friend.id)
        AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
        connectSocket(me)
        val list = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recycler_view)

        // two messages at once: both count (each builds its row on its own io thread, ConversationUtil.saveConversation)
        for (n in 1..2) {
            backend.socket.chat(friend.id, """{"msgId":"m-$n","targetId":"${me.id}","targetType":1,"messageType":101001,""" +
                """"receiveId":"${me.id}","sendName":"friend","body":"{\"content\":\"hello $n\"}"}""")
        }
        until { list.row(R.id.unread_number)?.text?.toString() == "2" }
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
        assertTrue(backend.chat.tops[me.id]!!.containsKey("$targetId/1"))

        ConnectionGuard.lastClickTime = 0
        list.row(R.id.textViewDelete)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        until { list.adapter!!.itemCount == 0 }
        assertNull(DBClient.getInstance().getDatabase().conversationDao2().findConversation(targetId, MsgTargetTypeEnum.MAM))
        assertEquals(0, DBClient.getInstance().getDatabase().messageDao().countMessages(targetId, MsgTargetTypeEnum.MAM))
    }
}
