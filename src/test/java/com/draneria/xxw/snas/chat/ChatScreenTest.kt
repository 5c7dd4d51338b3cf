package com.draneria.xxw.snas.chat

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.net.AppContext
import app.net.PermissionHelper2
import app.net.ReadStatusBatcher
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.im_core.message.RedPacketMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.widget.chat.ChatView
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.blueticket.BlueTicketGroupShareActivity
import com.draneria.xxw.snas.chat.vh.BaseMsgVH
import com.draneria.xxw.snas.picture.MyPictureVideoPlayActivity
import com.draneria.xxw.snas.select.SelectGroupFriendActivity
import com.draneria.xxw.snas.set.SetActivity
import com.draneria.xxw.snas.wallet.redpacket.NewSendRedpacketActivity
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelectorFragment
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.entity.LocalMedia
import com.snas.backend.User
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.math.BigDecimal
import java.time.Duration

/** The chat screen with a friend, opened as a friend's detail opens it (and a group chat), against the stand-in's socket. */
/** Under the real App (the emoji panel reads its resources through it: EmojiHelper). */
@Config(application = App::class)
class ChatScreenTest : BackendTestBase() {
    private lateinit var me: User
    private lateinit var friend: User
    private lateinit var screen: ActivityController<ChatActivity>
    private val chat get() = screen.get()

    @Before
    fun openChat() {
        val app = RuntimeEnvironment.getApplication()
        startCoreOnOssBucket()
        AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
        me = logIn()
        friend = backend.state.addUser("13900000000", "123456", "Ann")
        backend.state.makeFriends(me.id, friend.id)
        DBClient.getInstance().getDatabase().friendDao().insertFriend(FriendInfo().apply { friendId = friend.id; nickName = "Ann" })
        // connected on both sides before the screen opens: a socket not yet connected is replaced when the screen resumes
        connectSocket(me)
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
    private fun shownTexts() = shownTexts(chat.findViewById(R.id.recycler_view), 1920)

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
    private fun friendSays(msgId: String, text: String) = says(friend, msgId, text)

    /** A message from [from] to me, as [from]'s app sends it through the stand-in. */
    private fun says(from: User, msgId: String, text: String) {
        backend.socket.chat(from.id, """{"msgId":"$msgId","targetId":"${me.id}","targetType":1,"messageType":101001,""" +
            """"receiveId":"${me.id}","sendName":"${from.nickname}","body":"{\"msgString\":\"$text\"}"}""")
    }

    /** The stand-in's copy of the app's message [msgId]: an earlier test's send still retrying can reach this test's stand-in too. */
    private fun stored(msgId: String?) = backend.state.messages.single { it.get("msgId")?.asString == msgId }

    @Test
    fun aSentTextIsAckedByTheStandInAndShown() {
        assertEquals("Ann", chat.findViewById<TextView>(R.id.center_text).text.toString())
        send("   ")
        assertTrue(chat.chatVM.messages.isEmpty()) // blanks are not sent

        send("hello Ann")

        waitFor { chat.chatVM.messages.singleOrNull()?.sendStatus == MessageSendTypeEnum.SENDED }
        val stored = stored(chat.chatVM.messages.single().msgId)
        assertEquals(friend.id, stored.get("targetId").asString)
        assertTrue(stored.get("body").asString.contains("hello Ann"))
        assertTrue("hello Ann" in shownTexts())
        assertEquals("", chat.findViewById<EditText>(R.id.edit_text).text.toString())
    }

    @Test
    fun theTitlesMoreButtonOpensTheFriendsChatSettings() {
        chat.findViewById<View>(R.id.right_icon).performClick()

        val started = shadowOf(chat).nextStartedActivity
        assertEquals(SingleChatManagerActivity::class.java.name, started.component!!.className)
        assertEquals(friend.id, started.getStringExtra("targetId"))
    }

    @Test
    fun aMessageTheFriendSendsAppears() {
        friendSays("f-1", "hi there")

        waitFor(10_000) { chat.chatVM.messages.any { it.msgId == "f-1" } }
        assertTrue("hi there" in shownTexts())
    }

    /** The friend's burn-after-reading notice shows in the chat and sets the friend's timer. */
    @Test
    fun aDestructionNoticeShowsAndSetsTheFriendsTimer() {
        // the screen's first resume fetches the ready data, which empties the friends and writes them afresh: notify once that is done
        waitFor { DBClient.getInstance().getDatabase().friendDao().findFriend(friend.id)?.mobile == friend.phone }
        // Ann's timer as the server holds it once she turned it on (the app's ready data may land after the notice)
        backend.contacts.relation(me.id, friend.id).apply { cacheState = 1; cacheTime = 24 }
        backend.socket.notify(me.id, JsonParser.parseString("""{"targetId":"${friend.id}","targetType":1,"messageType":105044,""" +
            """"sendId":"${friend.id}","receiveId":"${me.id}","body":"{\"msgString\":\"Ann开启了阅后即焚\",\"cacheState\":1,\"cacheTime\":24,\"type\":3}"}""").asJsonObject)

        waitFor { "Ann开启了阅后即焚" in shownTexts() }
        // the friend's row is saved on a background thread after the notice shows
        val friends = DBClient.getInstance().getDatabase().friendDao()
        waitFor { friends.findFriend(friend.id)!!.let { listOf(it.cacheState, it.cacheTime) } == listOf(1, 24) }
    }

    /** Flips the settings hub's new-message banner switch, as the user does; it is saved with the server's answer. */
    private fun flipBannerSwitch() {
        val set = Robolectric.buildActivity(SetActivity::class.java).setup()
        val list = set.get().findViewById<RecyclerView>(R.id.rvSetList).apply { measure(0, 0); layout(0, 0, 1080, 3000) }
        val was = UserCache.getInstanceLazy().user.bannerPrompts
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName).text == "新消息横幅通知" }
            .findViewById<Switch>(R.id.switchRead).apply { isPressed = true; performClick(); isPressed = false }
        waitFor { UserCache.getInstanceLazy().user.bannerPrompts != was }
        set.pause().stop().destroy()
    }

    /** A message of a chat that is not open posts a notification (a new account's, no switch touched), the open chat's does not, and none with the new-message banner off. */
    @Test
    fun aMessageOfAChatNotOpenIsNotifiedUnlessTheBannerIsOff() {
        val (bob, cid) = listOf("Bob", "Cid").mapIndexed { i, name ->
            backend.state.addUser("1370000000$i", "123456", name).also { backend.state.makeFriends(me.id, it.id) }
        }
        listOf(friend, bob, cid).forEach { it.avatar = backend.im.publish(it.id + ".png", "head") }
        val conversations = DBClient.getInstance().getDatabase().conversationDao2()
        // each one stored before the next: a chat's first message, with no conversation yet, is never notified
        fun arrives(from: User, msgId: String) {
            says(from, msgId, msgId)
            waitFor { conversations.findConversation(from.id, MsgTargetTypeEnum.MAM)?.msgJson?.contains(msgId) == true }
        }
        arrives(cid, "c-1")
        arrives(cid, "c-2")
        flipBannerSwitch()
        arrives(bob, "b-1")
        arrives(bob, "b-2")
        arrives(friend, "a-1")
        flipBannerSwitch()
        arrives(friend, "a-2")

        val notifications = shadowOf(chat.getSystemService(NotificationManager::class.java))
        waitFor { notifications.size() > 0 }
        assertEquals(listOf("Cid"), notifications.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() })
    }

    /** Two messages from [from] (its chat's first message, with no conversation yet, is never notified). */
    private fun arrivesTwice(from: User) = listOf("${from.id}-1", "${from.id}-2").forEach { msgId ->
        says(from, msgId, msgId)
        waitFor { DBClient.getInstance().getDatabase().conversationDao2().findConversation(from.id, MsgTargetTypeEnum.MAM)?.msgJson?.contains(msgId) == true }
    }

    /** A message from a friend who has no head picture is notified too. */
    @Test
    fun aMessageFromAFriendWithoutAHeadPictureIsNotified() {
        val bob = backend.state.addUser("13700000000", "123456", "Bob").also { backend.state.makeFriends(me.id, it.id) }
        arrivesTwice(bob)

        val notifications = shadowOf(chat.getSystemService(NotificationManager::class.java))
        waitFor { notifications.size() > 0 }
        assertEquals(listOf("Bob"), notifications.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() })
    }

    /** The notifications of two chats, tapped, each open their own chat. */
    @Test
    fun eachChatsNotificationOpensThatChat() {
        val (bob, cid) = listOf("Bob", "Cid").mapIndexed { i, name ->
            backend.state.addUser("1370000000$i", "123456", name).also { backend.state.makeFriends(me.id, it.id) }
        }
        listOf(bob, cid).forEach { it.avatar = backend.im.publish(it.id + ".png", "head") }
        arrivesTwice(bob)
        arrivesTwice(cid)

        val notifications = shadowOf(chat.getSystemService(NotificationManager::class.java))
        waitFor { notifications.size() == 2 }
        assertEquals(mapOf("Bob" to bob.id, "Cid" to cid.id), notifications.allNotifications.associate {
            it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() to shadowOf(it.contentIntent).savedIntent.getStringExtra("targetId") })
    }

    /** The friend's red packet tapped in the chat opens its dialog; opened, it pays my share and shows its detail. */
    @Test
    fun aRedPacketTappedInTheChatOpensFromItsDialog() {
        backend.wallet.payPasswords[friend.id] = "123456".encodeText()
        backend.wallet.move(friend.id, 1, BigDecimal("10"), 1, "充值")
        val rpktNo = postAs(friend, "redpacket/sendRedpacket", mapOf("targetId" to me.id, "targetType" to 1, "rpktCount" to 1,
            "amount" to "8", "walletPwd" to "123456".encodeText()))!!.asJsonObject["rpktNo"].asString
        waitFor { chat.chatVM.messages.any { it is RedPacketMessage && it.rpktNo == rpktNo } }

        val list = chat.findViewById<RecyclerView>(R.id.recycler_view).also { layOut(it) }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.view_content).performClick()
        // a debounced tap (ViewClickUtil): it acts once the looper's clock moves on
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.red_open) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.red_open).performClick()
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(chat).nextStartedActivity?.component?.className == RedPacketDetailActivity::class.java.name }
        assertEquals(0, BigDecimal("8").compareTo(backend.wallet.balance(me.id)))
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

    /** A message forwarded to one friend goes there after the forward dialog, with the note typed in it. */
    @Test
    fun aMessageForwardedToOneFriendGoesWithTheNote() {
        val bob = backend.state.addUser("13900000001", "123456", "Bob").also { backend.state.makeFriends(me.id, it.id) }
        friendSays("f-4", "pass it on")
        waitFor(15_000) { chat.chatVM.messages.any { it.msgId == "f-4" } }

        longPressMenu(0, "转发")
        val started = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("targetId", bob.id).putExtra("targetType", MsgTargetTypeEnum.MAM))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit).setText("look")
        dialog.findViewById<View>(R.id.tvOk).performClick()

        val toBob = { text: String -> backend.state.messages.any { it.get("targetId").asString == bob.id && text in it.get("body").asString } }
        waitFor { toBob("look") && toBob("pass it on") }
    }

    @Test
    fun aMessageIsCollectedThenDeleted() {
        friendSays("f-3", "keep this")
        waitFor(15_000) { chat.chatVM.messages.any { it.msgId == "f-3" } }

        longPressMenu(0, "收藏")
        waitFor(15_000) { backend.chat.favorites[me.id]?.size == 1 }
        assertTrue(backend.chat.favorites[me.id]!!.single()["body"].toString().contains("keep this"))

        longPressMenu(0, "删除")
        assertTrue(chat.chatVM.messages.isEmpty())
        assertTrue("keep this" !in shownTexts())
        waitFor(15_000) { DBClient.getInstance().getDatabase().messageDao().countMessages(friend.id, MsgTargetTypeEnum.MAM) == 0 }
    }

    /** 多选: the bar does nothing while no row is checked; two rows checked are collected together, and the mode is left. */
    @Test
    fun twoMessagesCheckedInTheSelectModeAreCollected() {
        friendSays("f-5", "first")
        friendSays("f-6", "second")
        friendSays("f-7", "third")
        waitFor(15_000) { chat.chatVM.messages.size == 3 }
        longPressMenu(0, "多选")
        chat.findViewById<View>(R.id.tvSelectDelete).performClick()
        assertEquals(3, chat.chatVM.messages.size)

        val list = chat.findViewById<RecyclerView>(R.id.recycler_view)
        shownTexts()
        for (position in listOf(0, 2)) {
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        chat.findViewById<View>(R.id.tvSelectCollect).performClick()

        waitFor(15_000) { backend.chat.favorites[me.id]?.size == 2 }
        val bodies = backend.chat.favorites[me.id]!!.map { it["body"].toString() }
        assertTrue(bodies.any { "first" in it } && bodies.any { "third" in it })
        assertEquals(View.GONE, chat.findViewById<View>(R.id.selectBar).visibility)
        assertTrue(!chat.chatAdapter.inEditMode)
    }

    /** The chat of group "Team" (I own it, Ann is a member, on both sides) once Ann's "hi all" shows in it; its avatar's view. */
    private fun groupChatWithAnnsMessage(screenshotNotice: Int = 0): Triple<com.snas.backend.Group, ActivityController<ChatActivity>, View> {
        val group = com.snas.backend.Group(backend.state.nextId(), "Team", me.id).also {
            it.members[me.id] = 1
            it.members[friend.id] = 3
            backend.state.groups[it.id] = it
            backend.contacts.settings(it.id).switches["groupScreenshotSwitch"] = screenshotNotice
        }
        val db = DBClient.getInstance().getDatabase()
        db.groupDao().insertGroup(Group().apply { groupId = group.id; groupName = "Team"; groupScreenshotSwitch = screenshotNotice })
        group.members.forEach { (id, role) -> db.groupMemberDao().insertMember(GroupMember().apply { groupId = group.id; memberId = id; this.role = role }) }
        val room = Robolectric.buildActivity(ChatActivity::class.java, Intent(chat, ChatActivity::class.java)
            .putExtra("targetId", group.id).putExtra("targetType", MsgTargetTypeEnum.GROUP)).setup()
        backend.socket.chat(friend.id, """{"msgId":"g-1","targetId":"${group.id}","targetType":2,"messageType":101001,""" +
            """"sendName":"Ann","body":"{\"msgString\":\"hi all\"}"}""")
        waitFor { room.get().chatVM.messages.any { it.msgId == "g-1" } }
        val list = room.get().findViewById<RecyclerView>(R.id.recycler_view).also { layOut(it) }
        return Triple(group, room, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.image_view_header))
    }

    @Test
    fun aMemberMentionedInTheGroupIsSentAsAnAtMessage() {
        val (_, room, avatar) = groupChatWithAnnsMessage()

        // a long press on Ann's avatar mentions her
        avatar.performLongClick()
        room.get().findViewById<EditText>(R.id.edit_text).append("see you")
        room.get().findViewById<View>(R.id.text_view_send).performClick()

        waitFor { backend.state.messages.any { it.get("messageType").asInt == MessageTypeEnum.GROUP_AT_MSG.typeInt } }
        val sent = backend.state.messages.single { it.get("messageType").asInt == MessageTypeEnum.GROUP_AT_MSG.typeInt }
        val body = JsonParser.parseString(sent.get("body").asString).asJsonObject
        assertEquals("@Ann see you", body.get("msgString").asString)
        assertEquals(friend.id, body.getAsJsonObject("atInfo").getAsJsonArray("atUserIds").single().asString)
        room.pause().stop().destroy()
    }

    /** The owner taps a member's avatar in the group chat and mutes her from the member popup. */
    @Test
    fun theOwnerMutesAMemberFromTheMemberPopup() {
        val (group, room, avatar) = groupChatWithAnnsMessage()
        memberPopup(avatar).findViewById<TextView>(R.id.tvMuteMember).apply { assertEquals("禁言", text.toString()) }.performClick()
        waitFor { backend.contacts.settings(group.id).mutes.containsKey(friend.id) }
        room.pause().stop().destroy()
    }

    /** The member popup that a tap on [avatar] opens (a debounced tap, ViewClickUtil: it opens once the looper's clock moves on). */
    private fun memberPopup(avatar: View): View {
        avatar.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); app.latestPopupWindow != null }
        return app.latestPopupWindow.contentView
    }

    /** A member's popup opens the group's blue-ticket share for that member. */
    @Test
    fun aMembersPopupOpensTheBlueTicketShareForThem() {
        val (group, room, avatar) = groupChatWithAnnsMessage()
        memberPopup(avatar).findViewById<View>(R.id.tvBlueTicketShare).performClick()
        val started = shadowOf(room.get()).nextStartedActivity
        assertEquals(BlueTicketGroupShareActivity::class.java.name, started.component!!.className)
        assertEquals(listOf(group.id, friend.id, "Ann"), listOf("targetId", "memberId", "nickName").map { started.getStringExtra(it) })
        room.pause().stop().destroy()
    }

    /** An image emoji picked in the emoji panel's second group is sent as an emoji message of its name. */
    @Test
    fun anImageEmojiPickedInTheEmojiPanelIsSent() {
        val view = chat.findViewById<ChatView>(R.id.chat_view)
        view.findViewById<View>(R.id.image_view_emoji2input).performClick()
        view.tabIndicator.getTabAt(1)!!.select()
        layOut(view.emojiList)
        view.emojiList.getChildAt(0).performClick()
        waitFor { backend.state.messages.any { it.get("messageType").asInt == MessageTypeEnum.MSG_EMOJI.typeInt } }
        val sent = backend.state.messages.single { it.get("messageType").asInt == MessageTypeEnum.MSG_EMOJI.typeInt }
        assertEquals("emoji_001_001", JsonParser.parseString(sent.get("body").asString).asJsonObject.get("msgString").asString)
    }

    /** The emoji panel's delete button takes away the one emoji, or the one letter, before the cursor. */
    @Test
    fun theEmojiPanelsDeleteTakesOneCharacter() {
        val view = chat.findViewById<ChatView>(R.id.chat_view)
        val edit = chat.findViewById<EditText>(R.id.edit_text)
        view.findViewById<View>(R.id.image_view_emoji2input).performClick()
        edit.setText("ab\uD83D\uDE00")
        edit.setSelection(edit.length())

        view.findViewById<View>(R.id.emojiDelete).performClick()
        assertEquals("ab", edit.text.toString())
        view.findViewById<View>(R.id.emojiDelete).performClick()
        assertEquals("a", edit.text.toString())
    }

    /** A screenshot taken in the group's chat while the group's screenshot notice is on is told to the group. */
    @Test
    fun aScreenshotInAGroupWithTheNoticeOnIsToldToTheGroup() {
        val (group, room, _) = groupChatWithAnnsMessage(screenshotNotice = 1)
        Robolectric.setupContentProvider(Screenshots::class.java, "media")
        // the group's chat watches the pictures once it has resumed (ScreenShotHelper's observer on the media store)
        waitFor { room.get().lifecycle.currentState == Lifecycle.State.RESUMED &&
            shadowOf(room.get().contentResolver).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isNotEmpty() }
        chat.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        waitFor { backend.state.messages.any { it.get("messageType").asInt == 105015 && it.get("targetId").asString == group.id } }
        room.pause().stop().destroy()
    }

    /** The device's pictures, the newest a screenshot. */
    class Screenshots : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf("/sdcard/Pictures/Screenshots/Screenshot_1.png")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun aHelperRobotsEmptyChatGreetsWithItsIntroduction() {
        val robot = SysTargetIdEnum.CHAT_ROBOT1.targetId
        DBClient.getInstance().getDatabase().friendDao().insertFriend(FriendInfo().apply { friendId = robot; nickName = "Helper" })
        val built = Robolectric.buildActivity(ChatActivity::class.java, Intent(chat, ChatActivity::class.java)
            .putExtra("targetId", robot).putExtra("targetType", MsgTargetTypeEnum.MAM))
        // the screen's read-receipt batcher takes ids only once subscribed on the io thread, and a row is reported when it binds
        val batcher = ChatActivity::class.java.getDeclaredField("readStatusBatcher").apply { isAccessible = true }.get(built.get())
        waitFor { ReadStatusBatcher::class.java.getDeclaredField("emitter").apply { isAccessible = true }.get(batcher) != null }
        val room = built.setup()

        waitFor { room.get().chatVM.messages.map { it.messageType }.containsAll(listOf(MessageTypeEnum.MSG_IMG, MessageTypeEnum.MSG_TEXT)) }
        assertTrue(room.get().chatVM.messages.filterIsInstance<TextMessage>().single().content!!.startsWith("删除账单功能介绍"))
        // the greeting shown is read: its receipt reaches the stand-in and is taken
        waitFor { backend.state.messages.any { it.get("messageType").asInt == MessageTypeEnum.MSG_READ.typeInt && it.get("targetId").asString == robot } }
        assertTrue(room.get().chatVM.messages.none { it.messageType == MessageTypeEnum.MSG_READ }) // a receipt is no row of the chat
        room.pause().stop().destroy()
    }

    /** The bytes the bucket holds under the url that the stand-in's sent message of [type] names in its body's [urlKey]. */
    private fun uploaded(type: MessageTypeEnum, urlKey: String): ByteArray? {
        val sent = backend.state.messages.single { it.get("messageType").asInt == type.typeInt }
        val url = JsonParser.parseString(sent.get("body").asString).asJsonObject.get(urlKey).asString
        return ossObject(url)
    }

    private fun layOut(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 800)
    }

    /** The tool named [name] in the input bar's tool panel of [screen], opened. */
    private fun tool(name: Int, screen: ChatActivity = chat): View {
        screen.findViewById<View>(R.id.image_view_tool2input).performClick()
        val pages = screen.findViewById<RecyclerView>(R.id.recycler_view_input).also { layOut(it) }
        val tools = (pages.getChildAt(0) as RecyclerView).also { layOut(it) }
        return (0 until tools.childCount).map { tools.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.text_view_name).text == screen.getString(name) }
    }

    /** From the group chat, its red-packet tool opens the packet screen with the group's member count. */
    @Test
    fun aGroupsRedPacketToolOpensWithItsMemberCount() {
        val (_, room, _) = groupChatWithAnnsMessage()
        tool(R.string.more_red, room.get()).performClick()
        val started = shadowOf(room.get()).nextStartedActivity
        assertEquals(NewSendRedpacketActivity::class.java.name, started.component!!.className)
        assertEquals(2L, started.getLongExtra("memberCount", 0))
        room.pause().stop().destroy()
    }

    @Test
    fun aFriendsCardPickedFromTheFriendsIsSent() {
        DBClient.getInstance().getDatabase().friendDao().insertFriend(FriendInfo().apply { friendId = "20002"; nickName = "Bob"; friendState = 1 })
        tool(R.string.friend_mp).performClick()
        val started = shadowOf(chat).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectGroupFriendActivity::class.java, started.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.selectRecycler)
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvName).text == name }
        waitFor { list.layout(0, 0, 1080, 1920); row("Bob") != null }
        row("Bob")!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()

        shadowOf(chat).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        waitFor { chat.chatVM.messages.singleOrNull()?.sendStatus == MessageSendTypeEnum.SENDED }
        val stored = stored(chat.chatVM.messages.single().msgId)
        val card = JsonParser.parseString(stored.get("body").asString).asJsonObject
        assertEquals(MessageTypeEnum.MSG_VCARD.typeInt, stored.get("messageType").asInt)
        assertEquals("20002", card.get("userId").asString)
        assertEquals("Bob", card.get("nickName").asString)
    }

    @Test
    fun aPictureAndAVideoFromTheAlbumAreUploadedAndSent() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, 1, 2, 3)) }
        val clip = File(app.filesDir, "clip.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112)) }
        shadowOf(app).grantPermissions(*PermissionHelper2.getMediaPermissions())
        val picks = listOf(LocalMedia().apply { path = photo.path; realPath = photo.path; mimeType = "image/jpeg"; width = 640; height = 480 },
            LocalMedia().apply { path = clip.path; realPath = clip.path; mimeType = "video/mp4"; width = 320; height = 240; duration = 3000 })

        viaOssBucket {
            for (media in picks) { // one pick holds pictures or videos, not both
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the picker ignores a tap within 600 ms of the last
                tool(R.string.album).performClick()
                val started = shadowOf(chat).nextStartedActivityForResult
                val picker = Robolectric.buildActivity(PictureSelectorSupporterActivity::class.java, started.intent).setup().get()
                // the media store is empty here: the file is ticked as the gallery ticks a shown item, then 完成 is tapped
                (picker.supportFragmentManager.findFragmentByTag(PictureSelectorFragment.TAG) as PictureSelectorFragment).confirmSelect(media, false)
                picker.findViewById<View>(com.luck.picture.lib.R.id.ps_complete_select).performClick()
                shadowOf(chat).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            }
            waitFor(15_000) { chat.chatVM.messages.size == 2 && chat.chatVM.messages.all { it.sendStatus == MessageSendTypeEnum.SENDED } }
        }
        assertArrayEquals(photo.readBytes(), uploaded(MessageTypeEnum.MSG_IMG, "imgUrl"))
        assertArrayEquals(clip.readBytes(), uploaded(MessageTypeEnum.MSG_VIDEO, "videoUrl"))
    }

    @Test
    fun aHeldVoiceIsUploadedAndSentAndOneSlidAwayIsNot() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        chat.findViewById<View>(R.id.image_view_record2input).performClick()
        val button = chat.findViewById<View>(R.id.text_view_record)
        val recorder = chat.findViewById<ChatView>(R.id.chat_view).voiceRecorder
        /** Presses the record button, lets the microphone fill the recorder's file and lets go at height [upY] (above the button: cancel). */
        fun record(sound: ByteArray, upY: Float) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            File(recorder.outputPath).writeBytes(sound)
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, upY, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }

        viaOssBucket {
            record(byteArrayOf(1, 1, 1), -100f)
            record(byteArrayOf(35, 33, 65, 77, 82, 10, 7, 7), 10f)
            waitFor(15_000) { chat.chatVM.messages.singleOrNull()?.sendStatus == MessageSendTypeEnum.SENDED }
        }
        assertEquals(MessageTypeEnum.MSG_VOICE, chat.chatVM.messages.single().messageType)
        assertArrayEquals(byteArrayOf(35, 33, 65, 77, 82, 10, 7, 7), uploaded(MessageTypeEnum.MSG_VOICE, "voiceUrl"))
    }

    /** A voice whose upload fails is not sent without its file: it stays marked as failed to upload. */
    @Test
    fun aVoiceWhoseUploadFailsIsNotSent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        chat.findViewById<View>(R.id.image_view_record2input).performClick()
        val button = chat.findViewById<View>(R.id.text_view_record)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        File(chat.findViewById<ChatView>(R.id.chat_view).voiceRecorder.outputPath).writeBytes(byteArrayOf(35, 33, 65, 77, 82, 10, 7, 7))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))

        // not via the bucket: its host does not resolve, so the upload fails
        waitFor(60_000) { chat.chatVM.messages.singleOrNull()?.sendStatus == MessageSendTypeEnum.SEND_ERROR_FILE }
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(MessageSendTypeEnum.SEND_ERROR_FILE, chat.chatVM.messages.single().sendStatus)
        assertTrue(backend.state.messages.none { it.get("messageType").asInt == MessageTypeEnum.MSG_VOICE.typeInt })
    }

    /** The friend's video tapped in the chat opens in the video player, which plays it from its url. */
    @Test
    fun aVideoTappedInTheChatPlaysInTheVideoPlayer() {
        val url = backend.im.publish("clip.mp4", "frames")
        backend.socket.chat(friend.id, """{"msgId":"v-1","targetId":"${me.id}","targetType":1,"messageType":101004,""" +
            """"receiveId":"${me.id}","sendName":"Ann","body":"{\"videoUrl\":\"$url\",\"width\":320,\"height\":240,\"duration\":3}"}""")
        waitFor(10_000) { chat.chatVM.messages.any { it.msgId == "v-1" } }

        val list = chat.findViewById<RecyclerView>(R.id.recycler_view).also { layOut(it) }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.view_content).performClick()
        // a debounced tap (ViewClickUtil): it acts once the looper's clock moves on
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(chat).peekNextStartedActivityForResult() != null }
        val open = shadowOf(chat).nextStartedActivityForResult.intent
        assertEquals(MyPictureVideoPlayActivity::class.java.name, open.component!!.className)
        val player = Robolectric.buildActivity(MyPictureVideoPlayActivity::class.java, open).setup().get()
        player.findViewById<View>(R.id.iv_play).apply { assertTrue(isShown) }.performClick()
        val video = shadowOf(player.findViewById<VideoView>(R.id.video_view))
        assertEquals(url, video.videoPath)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    /** I hand my group to Ann; as a member I am refused, with the stand-in's reason shown, while she mutes me and while she mutes all
     *  (she, the owner, still talks), and nothing of it reaches her; once both are lifted my text goes to her. */
    @Test
    fun aMutedMembersTextIsRefusedAndAnUnmutedOnesRelayed() {
        val (group, room, _) = groupChatWithAnnsMessage()
        postAs(me, "group/transferGroup", mapOf("groupId" to group.id, "transUserId" to friend.id))
        fun type(text: String) = room.get().run { findViewById<EditText>(R.id.edit_text).setText(text); findViewById<View>(R.id.text_view_send).performClick() }
        fun annMutes(mine: Long, all: Int) {
            postAs(friend, "group/updGrouoMemberMuteStateTime", mapOf("groupId" to group.id, "setUserId" to listOf(me.id), "silenceTime" to mine))
            postAs(friend, "group/updateGroupMute", mapOf("groupId" to group.id, "isSlence" to all, "time" to 0))
        }
        annMutes(9999999999999L, 0)
        type("may I speak")
        toasted("你已被禁言")
        annMutes(0, 2)
        type("still quiet?")
        toasted("全员禁言中")
        backend.socket.chat(friend.id, """{"msgId":"g-2","targetId":"${group.id}","targetType":2,"messageType":101001,"body":"{\"msgString\":\"quiet please\"}"}""")
        waitFor { room.get().chatVM.messages.any { it.msgId == "g-2" } }
        annMutes(0, 0)
        type("thanks Ann")

        waitFor { room.get().chatVM.messages.filterIsInstance<TextMessage>().any { it.content == "thanks Ann" && it.sendStatus == MessageSendTypeEnum.SENDED } }
        assertEquals(listOf("thanks Ann"), backend.socket.offline[friend.id]!!.map { JsonParser.parseString(it.get("body").asString).asJsonObject.get("msgString").asString })
        assertEquals(listOf(MessageSendTypeEnum.SEND_ERROR, MessageSendTypeEnum.SEND_ERROR), room.get().chatVM.messages.filterIsInstance<TextMessage>()
            .filter { it.content == "may I speak" || it.content == "still quiet?" }.map { it.sendStatus })
        room.pause().stop().destroy()
    }
}
