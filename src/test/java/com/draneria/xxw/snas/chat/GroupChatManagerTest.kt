package com.draneria.xxw.snas.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import app.net.QrCodeHelper
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.Group
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.im_core.message.parser
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.blueticket.BlueTicketViewModel
import com.draneria.xxw.snas.code.NewQrCodeActivity
import com.draneria.xxw.snas.group.GroupChildManagerActivity
import com.draneria.xxw.snas.group.GroupManagerActivity
import com.draneria.xxw.snas.group.GroupManagerViewModel
import com.draneria.xxw.snas.group.PublicGroupBugleActivity
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.router.RouterActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.ContactsRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The group chat's settings, opened by the group chat's "more" button: its history, its announcement, its QR code, do-not-disturb and pinning, leaving and dismissing. */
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

    /** The settings' menu row [title], once it shows. */
    private fun row(settings: Activity, title: String, list: Int = R.id.rvGroupChatMain): View {
        var found: View? = null
        waitFor { found = rows(settings.findViewById(list)).firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text == title }; found != null }
        return found!!
    }

    /** Flips the switch of the settings' row [title] as a finger does, lifted after: a switch left pressed takes its row's rebinding
     *  (on any later change of the group's row, also in later tests, whose groups have the same ids) for a tap and sends it. */
    private fun flip(settings: Activity, title: String, list: Int = R.id.rvGroupChatMain) =
        row(settings, title, list).findViewById<Switch>(R.id.switchCode).run { isPressed = true; performClick(); isPressed = false }

    /** The settings of [group], once their loads are in (the group and its members, the clone right, the blue tickets): none answers late. */
    private fun settings(group: com.snas.backend.Group): GroupChatManagerActivity =
        open<GroupChatManagerActivity>(Intent(app, GroupChatManagerActivity::class.java).putExtra("targetId", group.id)).also {
            val models = ViewModelProvider(it)
            waitFor { members(it).size == 2 && models[GroupManagerViewModel::class.java].cloneAllowed.value != null &&
                models[BlueTicketViewModel::class.java].ticketAmount.value != null }
        }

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
        val settings = settings(group)
        val menu = settings.findViewById<RecyclerView>(R.id.rvGroupChatMain)
        // the members come with the group's answer: the menu is the member's then
        assertNull(rows(menu).firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text == "删除群聊" })

        row(settings, "退出群聊").performClick()
        dialogWith(R.id.tvOk).findViewById<View>(R.id.tvOk).performClick()
        toasted(settings.getString(R.string.exit_group_success))
        startedScreen(settings, MainActivity::class.java)
        assertFalse(group.members.containsKey(user.id))
        assertNull(DBClient.getInstance().getDatabase().groupDao().getGroupById(group.id))
    }

    /** The owner, handed the group by its creator, dismisses it after confirming the warning; it is gone from the server and the app. */
    @Test
    fun theOwnerDismissesTheGroupAfterConfirming() {
        val group = group(3)
        postAs(backend.state.users.getValue(group.ownerId), "group/transferGroup", mapOf("groupId" to group.id, "transUserId" to user.id))
        val settings = settings(group)
        // the owner's row comes with the group's answer
        row(settings, "删除群聊").performClick()
        val dialog = dialogWith(R.id.tvOk)
        assertEquals("解散该群，从全部成员的【我的群聊】移除该聊天", dialog.findViewById<TextView>(R.id.tvContent).text)
        dialog.findViewById<View>(R.id.tvOk).performClick()
        toasted(settings.getString(R.string.delete_group_success))
        startedScreen(settings, MainActivity::class.java)
        assertNull(backend.state.groups[group.id])
        assertNull(DBClient.getInstance().getDatabase().groupDao().getGroupById(group.id))
    }

    /** A member turns the group's do-not-disturb on and pins its chat; the group reloaded after pinning holds both. */
    @Test
    fun aMemberMutesAndPinsTheGroup() {
        val group = group(3)
        val settings = settings(group)
        flip(settings, "消息免打扰")
        toasted(settings.getString(R.string.set_success))
        assertTrue(user.id in backend.contacts.settings(group.id).quiet)

        flip(settings, "置顶聊天")
        val groups = DBClient.getInstance().getDatabase().groupDao()
        waitFor { groups.getGroupById(group.id)?.topState == 1 }
        assertTrue(backend.chat.tops[user.id]!!.containsKey("${group.id}/2"))
        assertEquals(0, groups.getGroupById(group.id)!!.receiveTip)
    }

    /** The owner shows the group's QR code from its settings, then turns joining by code off in the group's permissions; one who scans it is refused. */
    @Test
    fun theOwnerShowsTheGroupsCodeAndTurnsJoiningByItOff() {
        val group = group(1)
        val settings = settings(group)
        row(settings, "删除群聊")
        row(settings, "群ID").performClick()
        val qr = open<NewQrCodeActivity>(startedScreen(settings, NewQrCodeActivity::class.java))
        assertEquals("Hikers", qr.findViewById<TextView>(R.id.qrcode_nickname).text)
        val code = qrText(qr.findViewById(R.id.qrcode_img))
        // a group link (each build has its own nonce); the scan below reads the group out of it
        assertTrue(code.startsWith(QrCodeHelper.buildGroupQrUrl(user.id, group.id).substringBefore("data=")))

        tap(settings.findViewById(R.id.tvGroupManager))
        val manager = open<GroupManagerActivity>(startedScreen(settings, GroupManagerActivity::class.java))
        row(manager, "群权限", R.id.rvManager).performClick()
        val permissions = open<GroupChildManagerActivity>(startedScreen(manager, GroupChildManagerActivity::class.java))
        flip(permissions, "允许扫码进群", R.id.rvManager)
        waitFor { backend.contacts.settings(group.id).switches["groupCodeStatus"] == 0 }

        logIn("13700000000", "Cid")
        Robolectric.buildActivity(RouterActivity::class.java, Intent(app, RouterActivity::class.java).setData(Uri.parse(code))).setup()
        toasted(ContactsRoutes.CODE_OFF)
        assertEquals(2, group.members.size)
    }

    /** The owner publishes the group's announcement from the settings' "群公告" (the bugle screen); the members are told in the group's chat. */
    @Test
    fun theOwnerPublishesAnAnnouncementThatTheGroupIsToldOf() {
        val group = group(1)
        connectSocket(user)
        val settings = settings(group)
        row(settings, "删除群聊")
        row(settings, "群公告").performClick()
        val bugle = open<PublicGroupBugleActivity>(startedScreen(settings, PublicGroupBugleActivity::class.java))
        bugle.findViewById<EditText>(R.id.editContent).setText("Meet at nine")
        bugle.findViewById<View>(R.id.right_text).performClick()
        toasted("发布成功")
        assertTrue(bugle.isFinishing)
        val notes = DBClient.getInstance().getDatabase().messageDao()
        waitFor { notes.getMessagesByType(MessageTypeEnum.GROUP_NOTE).isNotEmpty() }
        val note = notes.getMessagesByType(MessageTypeEnum.GROUP_NOTE).single()
        assertEquals(group.id, note.targetId)
        assertEquals("Tom 发布了群公告：Meet at nine", note.parser().getConversationContent())
    }
}
