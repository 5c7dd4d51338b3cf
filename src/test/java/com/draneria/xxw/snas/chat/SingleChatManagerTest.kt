/*
 * Drives a friend chat's settings screen against the backend state and the local database. A
 * friend with a remark and two stored text messages is set up, and the screen opens on that
 * friend. The test presses the pin and mute switches and the clear-history row, waiting after each
 * step until the backend or the database shows the change. The h1200dp qualifier makes the screen
 * tall enough for every menu row to be laid out and found by its title. The steps run in order
 * because the mute check and the remark check read the same relation record.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A friend chat's settings pin and mute the chat on the server and clear its records. */
@Config(application = MmkvApp::class, qualifiers = "h1200dp")
class SingleChatManagerTest : BackendTestBase() {

    /**
     * Throws NoSuchElementException if no laid-out row has the title.
     */
    private fun row(list: RecyclerView, title: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvTitle)?.text == title }

    /**
     * The switch is marked as pressed only for the length of the click, so the change looks like a
     * touch by the user rather than a change made in code.
     */
    private fun press(list: RecyclerView, title: String) {
        val switch = row(list, title).findViewById<Switch>(R.id.switchCode)
        switch.isPressed = true
        switch.performClick()
        switch.isPressed = false
    }

    @Test
    fun pinsMutesAndClearsAFriendChat() {
        val app = RuntimeEnvironment.getApplication()
        val me = chatLogIn()
        val ann = backend.state.addUser("13800000001", "123456", "Ann")
        backend.state.makeFriends(me.id, ann.id)
        // A remark is set so that a later assert can show that muting leaves it unchanged.
        backend.contacts.relation(me.id, ann.id).remark = "Annie"
        val db = DBClient.getInstance().getDatabase()
        // The friend is stored in the local database as well as in the backend.
        db.friendDao().insertFriend(FriendInfo().apply { friendId = ann.id; nickName = "Ann" })
        listOf("hi", "there").forEachIndexed { i, s ->
            val msg = TextMessage().apply { content = s }
            msg.createBaseMessage(targetId = ann.id, sendId = ann.id, sendName = "Ann", sendHeadUrl = null, receiveId = null,
                targetType = MsgTargetTypeEnum.MAM, messageType = MessageTypeEnum.MSG_TEXT, body = msg.buildSaveBody(), sendTime = 1000L + i)
            db.messageDao().insertMessage(msg.xmMessage)
        }

        val intent = Intent(app, SingleChatManagerActivity::class.java).putExtra("targetId", ann.id)
        val activity = Robolectric.buildActivity(SingleChatManagerActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.singleChatManagerRecycler)
        // The wait ends once more than four menu rows have been laid out, which means the menu has
        // loaded.
        waitFor { list.childCount > 4 }
        assertEquals("Ann", activity.findViewById<TextView>(R.id.tv_name).text)

        press(list, "置顶聊天")
        // A pin is checked through the key the backend stores it under: the friend id followed by
        // /1.
        waitFor { backend.chat.tops[me.id]?.containsKey("${ann.id}/1") == true }

        press(list, "消息免打扰")
        // After the mute switch is pressed, the relation's receiveTip should turn 0.
        waitFor { backend.contacts.relation(me.id, ann.id).receiveTip == 0 }
        assertEquals("Annie", backend.contacts.relation(me.id, ann.id).remark)

        row(list, "清空聊天记录").performClick()
        // The confirm sheet's first content child holds its options as TextViews; the one whose
        // text matches clean_message_ok confirms the clearing.
        val sheet = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (0 until sheet.childCount).map { sheet.getChildAt(it) as TextView }
            .first { it.text == activity.getString(R.string.clean_message_ok) }.performClick()
        // Clearing is done once the local database holds no messages for this friend chat.
        waitFor { db.messageDao().countMessages(ann.id, MsgTargetTypeEnum.MAM) == 0 }
    }
}
