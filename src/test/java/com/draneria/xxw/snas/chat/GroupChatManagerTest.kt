package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.Group
import com.draneria.im.im_core.message.TextMessage
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** Jobs 3.17 and 3.41: the group chat's settings, opened by the group chat's "more" button, clear its history; a member leaves the group from them. */
@Config(application = App::class)
class GroupChatManagerTest : WalletTestBase() {

    /** A group "Hikers" of the signed-in user (with [myRole]) and Ann, who owns it unless the user does. */
    private fun group(myRole: Int): com.snas.backend.Group {
        val ann = backend.state.addUser("13900000000", "123456", "Ann")
        user.nickname = "Tom"
        return com.snas.backend.Group(backend.state.nextId(), "Hikers", if (myRole == 1) user.id else ann.id).also {
            it.members[user.id] = myRole
            it.members[ann.id] = if (myRole == 1) 3 else 1
            backend.state.groups[it.id] = it
            DBClient.getInstance().getDatabase().groupDao().insertGroup(Group().apply { groupId = it.id; groupName = "Hikers" })
        }
    }

    /** [list]'s rows, laid out as on a tall screen. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The names the settings' member grid shows. */
    private fun members(settings: GroupChatManagerActivity) = rows(settings.findViewById(R.id.groupMemberRecycler))
        .mapNotNull { it.findViewById<TextView>(R.id.nickname)?.takeIf { name -> name.visibility == View.VISIBLE }?.text?.toString() }

    @Test
    fun aGroupsMoreButtonOpensItsSettingsWithItsNameAndMembersAndItsHistoryIsCleared() {
        val group = group(1)
        val said = TextMessage().apply { content = "hi all" }
        said.createBaseMessage(targetId = group.id, sendId = user.id, sendName = "Tom", sendHeadUrl = null, receiveId = null,
            targetType = MsgTargetTypeEnum.GROUP, messageType = MessageTypeEnum.MSG_TEXT, body = said.buildSaveBody(), sendTime = 1000L)
        val messages = DBClient.getInstance().getDatabase().messageDao().also { it.insertMessage(said.xmMessage) }
        val room = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("targetId", group.id).putExtra("targetType", MsgTargetTypeEnum.GROUP)).setup()
        room.get().findViewById<View>(R.id.right_icon).performClick()
        val settings = open<GroupChatManagerActivity>(startedScreen(room.get(), GroupChatManagerActivity::class.java))
        room.pause().stop().destroy()

        waitFor { members(settings).size == 2 }
        assertEquals(listOf("Tom", "Ann"), members(settings))
        assertEquals("Hikers", settings.findViewById<TextView>(R.id.groupName).text)

        rows(settings.findViewById(R.id.rvGroupChatMain)).first { it.findViewById<TextView>(R.id.tvTitle)?.text == "清空聊天记录" }.performClick()
        dialogWith(R.id.tvOk).findViewById<View>(R.id.tvOk).performClick()
        toasted(settings.getString(R.string.chat_history_clean_success))
        assertEquals(0, messages.countMessages(group.id, MsgTargetTypeEnum.GROUP))
    }

    @Test
    fun aMemberLeavesTheGroupAfterConfirming() {
        val group = group(3)
        val settings = open<GroupChatManagerActivity>(Intent(app, GroupChatManagerActivity::class.java).putExtra("targetId", group.id))
        val menu = settings.findViewById<RecyclerView>(R.id.rvGroupChatMain)
        fun row(title: String) = rows(menu).firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text == title }
        // the members come with the group's answer: the menu is the member's then
        waitFor { members(settings).size == 2 }
        assertNull(row("删除群聊"))

        row("退出群聊")!!.performClick()
        dialogWith(R.id.tvOk).findViewById<View>(R.id.tvOk).performClick()
        toasted(settings.getString(R.string.exit_group_success))
        startedScreen(settings, MainActivity::class.java)
        assertFalse(group.members.containsKey(user.id))
        assertNull(DBClient.getInstance().getDatabase().groupDao().getGroupById(group.id))
    }
}
