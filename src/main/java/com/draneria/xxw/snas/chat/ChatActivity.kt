/*
 * Runs the chat with one friend or group. ChatVM holds and sends the messages, ChatAdapter shows
 * them, and ChatView supplies input, tools, recording and service actions through the overridden
 * callbacks. initViews checks the target id, wires the list, the observers and the select bar,
 * then asks ChatVM to load the target; its callback sets the title and loads the messages, the
 * tools and the draft. Socket callbacks feed incoming messages, read receipts and recalls into
 * ChatVM, moving to the main thread where the data arrives on other threads. onResume makes this
 * chat the current target and clears its unread count; onPause resets the target to SYS, flushes
 * pending read receipts and saves the input as a draft.
 */
package com.draneria.xxw.snas.chat

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.net.CacheKeyProvider
import app.net.ChatActivity2
import app.net.Constants2
import app.net.ClipboardUtil
import app.net.ConversationUtil
import app.net.CustomDialog
import app.net.CustomerServiceManager
import app.net.EmojiHelper
import app.net.ExpressionRepository
import app.net.ExtraItem
import app.net.ImageEngineProvider
import app.net.MessageItemListener
import app.net.NotificationHelper
import app.net.PermissionHelper2
import app.net.PreViewLauncher
import app.net.ReadStatusBatcher
import app.net.ToastUtil
import app.net.ToolItem
import app.net.UsefulExpViewModel
import app.net.isRecallable
import com.draneria.im.im_core.message.getLongClickMenu
import com.draneria.im.im_core.message.parser
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ATInfo
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.ATMessage
import com.draneria.im.im_core.message.AudioMessage
import com.draneria.im.im_core.message.BackMessage
import com.draneria.im.im_core.message.BlueTicketMessage
import com.draneria.im.im_core.message.EmojiMessage
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.im.im_core.message.ReadMessage
import com.draneria.im.im_core.message.RedPacketMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.im_core.message.TransferMessage
import com.draneria.im.im_core.message.VcardMessage
import com.draneria.im.im_core.message.VideoMessage
import com.draneria.im.im_core.message.toBackMessage
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.UsefulExp
import com.draneria.im.xxcore.util.LinearLayoutRepairBugManager
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.chat.ChatView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.chat.service.SafeClassActivity
import com.draneria.xxw.snas.chat.service.UsefulExpDialog
import com.draneria.xxw.snas.conversation.DraftViewModel
import com.draneria.xxw.snas.friend.FriendDetailActivity
import com.draneria.xxw.snas.group.SelectGroupMemberViewModel
import com.draneria.xxw.snas.picture.PreViewGalleryActivity
import com.draneria.xxw.snas.select.SelectGroupFriendActivity
import com.draneria.xxw.snas.wallet.redpacket.NewSendRedpacketActivity
import com.draneria.xxw.snas.wallet.redpacket.OpenRedPacketViewModel
import com.draneria.xxw.snas.wallet.redpacket.NewSendRedpacketActivity.TAB_RED
import com.draneria.xxw.snas.wallet.redpacket.SingleSendRedpacketActivity
import com.draneria.xxw.snas.wallet.transfer.AffirmReceiveTransferActivity
import com.draneria.xxw.snas.wallet.transfer.TransferAccountsActivity
import com.draneria.xxw.snas.util.DialogManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import kotlinx.coroutines.launch

/**
 * The chat screen of one friend or group: the message list above the ChatView input bar. Takes
 * the extras targetId and targetType (MsgTargetTypeEnum).
 */
class ChatActivity : ChatActivity2() {

    val chatVM: ChatVM by lazy { getViewModel(this, ChatVM::class.java) }
    /**
     * groupId is set from targetId on first use, and is an empty string when there is no target.
     */
    val selectGroupMemberVM: SelectGroupMemberViewModel by lazy {
        getViewModel(this, SelectGroupMemberViewModel::class.java).apply { groupId = targetId ?: "" }
    }
    private val draftVM: DraftViewModel by lazy { getViewModel(this, DraftViewModel::class.java) }
    private val usefulExpVM by lazy { getViewModel(this, UsefulExpViewModel::class.java) }
    /**
     * The packet view model is given the chat's target type on first use, before it serves any
     * detail request.
     */
    private val openRedPacketVM by lazy { getViewModel(this, OpenRedPacketViewModel::class.java).apply { updateTargetType(targetType) } }
    /**
     * Built on first use from the layout's recycler view, so it must not be touched before the
     * content view exists.
     */
    val chatAdapter by lazy { ChatAdapter(this, findViewById<RecyclerView>(R.id.recycler_view)) }
    /** True when the other side has blocked this chat. */
    var isBlocked = false
    /**
     * The long-press menu offers recall only while this is true; every message update sets it back
     * to true.
     */
    private var recallEnabled = true
    /**
     * Mentions from an avatar long press and from the @ trigger both need this, and both work in
     * group chats only.
     */
    private var atEnabled = true
    /** True until the chat's newest page has loaded. */
    private var firstPage = true
    /** The message that the next text quotes. */
    private var quoteMessage: Message? = null
    /** Built with the screen: it takes ids only once subscribed on the io thread, which must come before the first rows bind. */
    private val readStatusBatcher = ReadStatusBatcher { ids -> sendReadReceipt(ids) }

    /**
     * One listener for all rows, handed to the adapter in initViews.
     */
    private val itemListener = object : MessageItemListener {
        override fun onContentClick(view: View?, position: Int, message: Message?) {
            when (message) {
                is AudioMessage -> {
                    // Whether a wired headset is plugged in is read at the moment of the tap and
                    // passed to the adapter with the voice message.
                    val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    chatAdapter.playVoice(message, manager.isWiredHeadsetOn, true)
                }
                is ImgMessage -> startActivity(
                    Intent(this@ChatActivity, PreViewGalleryActivity::class.java)
                        .putExtra("preViewBox", chatAdapter.buildPreviewBox(message))
                )
                // a video opens in the video player, its local copy when there is one
                is VideoMessage -> (if (message.hasLocalFile()) message.localPath else message.videoUrl)?.takeIf { it.isNotEmpty() }?.let { path ->
                    PreViewLauncher.start(this@ChatActivity, Bundle().apply { putString("videoPath", path); putParcelable("BOX_KEY", PreViewItem(path, PreViewBox.TYPE_VIDEO, message)) }, REQUEST_CODE_114)
                }
                // a packet or a blue ticket opens as from the unclaimed list: its dialog, else its detail
                is RedPacketMessage -> openRedPacketVM.getRedPacketDetail(message.rpktNo ?: return)
                is BlueTicketMessage -> openRedPacketVM.getGiftDetail(message.ticketNo ?: return,
                    if (targetType == MsgTargetTypeEnum.MAM) message.groupId else targetId)
                // a transfer opens its detail: taken or sent back by its payee (type 1), watched by its sender (0)
                is TransferMessage -> startActivity(Intent(this@ChatActivity, AffirmReceiveTransferActivity::class.java)
                    .putExtra("transferId", message.transferOrderNo).putExtra("type", if (message.sendId == UserCache.instance.user.id) 0 else 1)
                    .putExtra("fromName", message.sendName).putExtra("remark", message.transfercontent))
                else -> {}
            }
        }

        override fun onContentLongClick(view: View?, position: Int, message: Message?): Boolean {
            // Without a view or a message the long press is left unhandled.
            if (view == null || message == null) return false
            showMessageMenu(view, message)
            return true
        }

        override fun onResendClick(view: View?, position: Int, message: Message?) {
            // A failed message is handed to ChatVM again as the same object.
            message?.let { chatVM.sendMessage(it) }
        }

        override fun onAvatarClick(view: View?, position: Int, message: Message?) {
            // Rows with no sender id, such as notices, do nothing on an avatar tap.
            if (message == null || message.sendId.isNullOrEmpty()) return
            // In a group the tap opens the member popup instead of the profile; the return ends
            // the handler after the popup.
            if (targetType == MsgTargetTypeEnum.GROUP && view != null) return showMemberPopup(view, message)
            // The profile gets the chat's target together with the sender, and serviceFlag carries
            // isBlocked.
            startActivity(Intent(this@ChatActivity, FriendDetailActivity::class.java)
                .putExtra(TARGET_ID_KEY, targetId).putExtra(TARGET_TYPE_KEY, targetType)
                .putExtra("userId", message.sendId).putExtra("serviceFlag", isBlocked))
        }

        // a row tapped in the select mode of 多选 is checked, or unchecked
        override fun onItemCheck(view: View?, position: Int, data: Message?) {
            if (data == null) return
            // The row's flag and chatVM.checkedData are kept in step: each tap flips the flag and
            // then adds or removes the message to match.
            data.isChecked = !data.isChecked
            if (data.isChecked) chatVM.checkedData.add(data) else chatVM.checkedData.remove(data)
        }

        override fun onAvatarLongClick(view: View?, position: Int, message: Message?) {
            // A long-pressed avatar in a group puts an @ mention of its sender into the input,
            // unless mentions are switched off.
            if (targetType == MsgTargetTypeEnum.GROUP && atEnabled && message != null) {
                getChatView()?.insertAtUser("@", message.sendName, message.sendId)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_chat

    override fun getChatView(): ChatView? {
        // Each call also hands ChatView the root layout; the screen looks the view up again
        // wherever it needs it instead of keeping it in a field.
        val view = findViewById<ChatView?>(R.id.chat_view)
        view?.setRootView(findViewById<ConstraintLayout?>(R.id.rootView))
        return view
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Kept so that the target-loaded callback and onChatDataChanged can set the title later.
        this.titleBar = titleBar
        // "more" opens the chat's settings: a friend's or a group's
        titleBar.setRightIconVisible(targetType == MsgTargetTypeEnum.MAM || targetType == MsgTargetTypeEnum.GROUP).setRightIconResource(R.mipmap.ic_more_black)
        // Any click other than the right icon, the title text included, acts as back.
        titleBar.setOnViewClickListener { v ->
            if (v.id == R.id.right_icon) {
                // Any target that is not a group opens the one-to-one settings screen.
                val settings = if (targetType == MsgTargetTypeEnum.GROUP) GroupChatManagerActivity::class.java else SingleChatManagerActivity::class.java
                startActivity(Intent(this, settings).putExtra(TARGET_ID_KEY, targetId))
            } else onBackPressed()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        val id = targetId
        // Without a target nothing can load, so the screen closes at once, and the return keeps
        // the rest of the setup from running.
        if (id.isNullOrEmpty()) {
            ToastUtil.show(getString(R.string.data_error))
            finish()
            return
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val manager = LinearLayoutRepairBugManager(this)
        recyclerView.layoutManager = manager
        recyclerView.adapter = chatAdapter
        recyclerView.addOnScrollListener(LoadMoreScrollListener(manager, this))
        // Any touch on the list resets ChatView's input mode; returning false lets the list still
        // scroll.
        recyclerView.setOnTouchListener { _, _ ->
            getChatView()?.resetInputMode()
            false
        }
        chatAdapter.itemListener = itemListener
        chatAdapter.showNamesInGroup = targetType == MsgTargetTypeEnum.GROUP
        // Rows get the batcher through a provider lambda, so every row bound later reads this
        // screen's single batcher.
        chatAdapter.anchorProvider = { readStatusBatcher }
        // the select mode's bar acts on the checked messages, then leaves the mode; with none checked it does nothing
        findViewById<View>(R.id.tvSelectForward).setOnClickListener {
            // The checked messages stay in chatVM.checkedData for the forward screen; the select
            // mode is left only in onActivityResult, once a target has come back.
            if (getCheckedMessages() != null) startActivityForResult(Intent(this, TransferMessageActivity::class.java), REQUEST_FORWARD)
        }
        findViewById<View>(R.id.tvSelectCollect).setOnClickListener {
            // Collect and delete act at once and then leave the select mode, which also unchecks
            // the rows.
            getCheckedMessages()?.let { chatVM.collect(it); setSelectMode(false) }
        }
        findViewById<View>(R.id.tvSelectDelete).setOnClickListener {
            getCheckedMessages()?.let { chatVM.deleteMessages(it); setSelectMode(false) }
        }
        // a friend recommended from a profile (推荐给朋友) is sent once as their card when the chat opens
        val card = if (savedInstanceState == null) intent.getParcelableExtra<FriendInfo>(Constants2.KEY_V_CARD_FRIEND) else null
        // Jumping to the bottom also zeroes the unread badge and ChatVM's badge count.
        findViewById<TextView>(R.id.tvUnread)?.setOnClickListener {
            scrollToBottom(recyclerView)
            updateUnreadCount(0)
        }

        // Every event replaces the adapter's data. Its scroll position picks what follows: -2
        // scrolls to the bottom, smoothly or at once, and -4 shows the badge with ChatVM's count;
        // any other value leaves the list where it is.
        chatVM.messageLiveData.observe(this) { event ->
            chatAdapter.setDataBox(event)
            // a helper robot's chat that opens empty greets with the robot's introduction (ChatActivity2)
            if (firstPage) {
                // Cleared before the sends below, so this block runs for the first event only,
                // even when those sends raise more events.
                firstPage = false
                if (chatVM.messages.isEmpty()) sendRobotWelcomeMessage(CacheModel.instance.getFriendInfo(id))
                // card is read only when savedInstanceState is null, so a screen recreated after a
                // restore does not send the card a second time.
                card?.let { sendCard(it) }
            }
            when (event.scrollPosition()) {
                -2 -> if (event.smoothScroll()) scrollToBottom(recyclerView) else scrollToBottomInstant(recyclerView)
                -4 -> updateUnreadCount(chatVM.badgeCount)
            }
            // Recall is switched back on after every update, undoing any setRecallEnabled(false)
            // made in between.
            setRecallEnabled(true)
        }
        // Each change of a message's send state is passed on to the adapter together with the
        // message.
        chatVM.messageState.observe(this) { msg ->
            chatAdapter.onMessageSendStatusChanged(msg.sendStatus, msg)
        }
        chatVM.toolLiveData.observe(this) { tools -> getChatView()?.setTools(tools) }
        usefulExpVM.successLiveData.observe(this) { getChatView()?.showUsefulExp() }
        getChatView()?.setEmojiGroups(EmojiHelper.buildEmojiGroups())
        // A draft with empty content leaves the input as it is.
        draftVM.draftLiveData.observe(this) { draft ->
            if (!draft.content.isNullOrEmpty()) getChatView()?.setInputText(draft.content, false)
        }
        // Everything that depends on the target runs in this callback, after ChatVM has loaded the
        // target: the title first, then messages, tools and draft.
        chatVM.initTarget(targetType, id) {
            titleBar.setCenterText(targetName())
            chatVM.refreshMessages()
            chatVM.loadToolItems()
            // the group's red-packet tools read its member count, which the query holds only while observed
            if (targetType == MsgTargetTypeEnum.GROUP) chatVM.groupCountLiveData.observe(this) {}
            // Drafts are kept per target and per group flag, the same pair that onSendText and
            // onPause use.
            draftVM.loadDraft(id, targetType == MsgTargetTypeEnum.GROUP)
        }
        // a customer-service account serves the customer it chats with: accept or ignore, then stop (CustomerServiceManager)
        CustomerServiceManager.setTarget(targetType, id)
        // Only a customer-service user in a one-to-one chat asks whether the other side is a
        // customer. When it is, the input bar is configured again and the service state follows
        // the database record, with -1 when there is no record.
        if (targetType == MsgTargetTypeEnum.MAM && UserCache.getInstanceLazy().user.isCustomerService) chatVM.getCustomerStatus { isCustomer ->
            if (isCustomer) {
                getChatView()?.initConfig(false, true)
                DBClient.getInstance().getDatabase().customerServiceDao().findCustomerServiceLiveData(id)
                    .observe(this) { getChatView()?.setServiceState(it?.serviceTarget ?: -1) }
            }
        }
    }

    private fun targetName(): String {
        val id = targetId
        // The name comes from the cache, then from the conversation row, and is empty when neither
        // has it; a group not yet cached still shows its conversation's name.
        return (if (targetType == MsgTargetTypeEnum.GROUP) {
            CacheModel.instance.getGroup(id)?.groupName
        } else {
            CacheModel.instance.getFriendInfo(id)?.getName()
        }) ?: DBClient.getInstance().getDatabase().conversationDao2().findConversation(id ?: "", targetType)?.targetName ?: ""
    }

    // ========== the member popup of a group chat ==========

    /** A member's avatar tapped in a group chat: mention, chat, profile, red packet, blue-ticket bill and share; the owner or an admin also mutes, removes or bans from red packets a member below them. */
    private fun showMemberPopup(anchor: View, message: Message) {
        val content = layoutInflater.inflate(R.layout.popup_group_member, null)
        // The popup is focusable, so it takes key events such as back while it is shown.
        val popMenu = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Finds one row of the popup and sets its click action; the row is returned so that
        // callers can also set its text.
        fun item(id: Int, click: (View) -> Unit) = content.findViewById<TextView>(id).apply { setOnClickListener(click) }
        item(R.id.tvAtUser, PopupAtUserClick(popMenu, this, message))
        item(R.id.tvFriendChat, PopupFriendChatClick(popMenu, message, this))
        item(R.id.tvFriendDetail, PopupFriendDetailClick(popMenu, message, this))
        item(R.id.tvRedPacket, PopupRedPacketClick(popMenu, this, message))
        item(R.id.tvBlueTicketBill, PopupBlueTicketBillClick(popMenu, this, message))
        item(R.id.tvBlueTicketShare, PopupBlueTicketShareClick(popMenu, this, message))
        val dao = DBClient.getInstance().getDatabase().groupMemberDao()
        val member = dao.getMemberOut(targetId ?: "", message.sendId ?: "")
        // Roles compare as numbers, a lower number ranking higher; a user with no member row
        // counts as 3, which grants no manager rows.
        val myRole = dao.getMemberOut(targetId ?: "", UserCache.instance.user.id)?.role ?: 3
        // For example an admin with role 2 gets the manager rows for a member with role 3, but not
        // for another member with role 2.
        if (member != null && myRole < 3 && myRole < member.role) {
            // The mute and red-packet labels are chosen from the member's current muteStatus and
            // prohibitedRedpacket values.
            item(R.id.tvMuteMember, PopupMuteMemberClick(popMenu, member, this)).text = if (member.muteStatus == 1) "禁言" else "解除禁言"
            item(R.id.tvRemoveMember, PopupRemoveMemberClick(popMenu, this, member))
            item(R.id.tvRedPacketBan, PopupRedPacketBanClick(popMenu, member, this)).text =
                if (member.prohibitedRedpacket == 0) "禁止领红包" else "允许领红包"
        } else content.findViewById<View>(R.id.managerItems).visibility = View.GONE
        popMenu.showAsDropDown(anchor)
    }

    // ========== the long-press menu ==========

    private fun showMessageMenu(view: View, message: Message) {
        // Recall is offered only for the user's own sent messages of a recallable type, and only
        // while recall is enabled; a null menu shows nothing.
        val items = message.getLongClickMenu(recallEnabled && message.isSend && message.messageType.isRecallable) ?: return
        // The item callback routes the chosen label to onMenuItem; the last callback does nothing.
        DialogManager.showMessageLongPressPopup(view, items.toList(), { item -> onMenuItem(item, message) }, {})
    }

    private fun onMenuItem(item: String, message: Message) {
        when (item) {
            MENU_COPY -> {
                ClipboardUtil.copyText(this, (message as TextMessage).content ?: "")
                showToast("复制成功")
            }
            MENU_FORWARD -> {
                // Forward reuses checkedData, replaced by this one message, so the forward result
                // is handled the same way for one message and for many.
                chatVM.checkedData.clear()
                chatVM.checkedData.add(message)
                startActivityForResult(Intent(this, TransferMessageActivity::class.java), REQUEST_FORWARD)
            }
            MENU_QUOTE -> {
                // Kept until the next text is sent or the quote is closed; the quote bar shows the
                // sender and the message's summary.
                quoteMessage = message
                getChatView()?.setYyContent("${message.sendName}: ${message.getConversationContent()}")
            }
            MENU_COLLECT -> chatVM.collect(listOf(message))
            MENU_RECALL -> RecallMessagesAction(listOf(message), this).invoke()
            MENU_DELETE -> chatVM.deleteMessages(listOf(message))
            MENU_SELECT -> {
                // The select mode always starts with an empty selection.
                chatVM.checkedData.clear()
                setSelectMode(true)
            }
        }
    }

    /** Shows or leaves the select mode of 多选: the rows' check boxes and the bar of actions; leaving unchecks the rows (the checked list stays for a forward still to run). */
    private fun setSelectMode(on: Boolean) {
        // toggleInEditMode only flips the adapter's mode, so it is called only when that mode
        // differs from the one wanted; calling this twice with the same value changes nothing.
        if (chatAdapter.inEditMode != on) chatAdapter.toggleInEditMode()
        if (!on) chatVM.checkedData.forEach { it.isChecked = false }
        findViewById<View>(R.id.selectBar).visibility = if (on) View.VISIBLE else View.GONE
    }

    /** Sends [friend] as a card message in this chat. */
    private fun sendCard(friend: FriendInfo) = chatVM.sendMessage(VcardMessage(friend.getName(), friend.headUrl ?: "", friend.friendId))

    // ========== members the chat's actions call ==========

    fun getCheckedMessages(): List<Message>? = chatVM.checkedData.toList().takeIf { it.isNotEmpty() }

    fun updateUnreadCount(count: Int) {
        // Zero also resets ChatVM's badge count; any other count only updates the badge view.
        if (count == 0) chatVM.badgeCount = 0
        findViewById<TextView>(R.id.tvUnread)?.apply {
            visibility = if (count > 0) View.VISIBLE else View.GONE
            text = count.toString()
        }
    }

    fun canLoadMore() = chatVM.canLoadMore()

    fun setRecallEnabled(enabled: Boolean) {
        recallEnabled = enabled
    }

    fun setAtEnabled(enabled: Boolean) {
        atEnabled = enabled
    }

    /** Hides the banner shown over the list (the recall notice of a whole chat). */
    fun dismissTopBanner() {
        findViewById<View>(R.id.topBanner)?.visibility = View.GONE
    }

    /** Scrolls to the message that mentioned this user in chat chatId. */
    fun handleAtMessage(chatId: String, message: Message) {
        // A mention from another chat is ignored, and one that is not among the loaded messages
        // does not scroll.
        if (chatId != targetId) return
        val index = chatVM.messages.indexOfFirst { it.msgId == message.msgId }
        if (index >= 0) scrollToPosition(findViewById(R.id.recycler_view), index)
    }

    private fun sendReadReceipt(ids: String) {
        // Read receipts go out only in one-to-one chats, as a single message carrying the ids the
        // batcher collected.
        if (targetType == MsgTargetTypeEnum.MAM) {
            chatVM.sendToTarget(ReadMessage(ids), targetType, targetId ?: return)
        }
    }

    // ========== ChatView ==========

    override fun onSendText(textCon: String) {
        // a group text that mentions members goes as an @ message with their ids (read before ChatView clears the input)
        val atIds = getChatView()?.getATIds().orEmpty()
        // A group text goes as an ATMessage only when the input holds mentions; every other text
        // goes as a plain TextMessage.
        val message = if (targetType == MsgTargetTypeEnum.GROUP && atIds.isNotEmpty()) {
            ATMessage().apply { content = textCon; atInfo = ATInfo(targetId, targetName(), atIds) }
        } else TextMessage(textCon)
        val quote = quoteMessage
        // The quoted message's id, if any, is sent along with the new message.
        chatVM.sendMessage(message, quote?.msgId)
        if (quote != null) {
            // Clearing the quote and hiding its bar keeps the next text from quoting the same
            // message.
            onYyClose()
            getChatView()?.hideYy()
        }
        // The draft is removed on every send, so a text already sent is not restored the next time
        // the chat opens.
        draftVM.removeDraft(targetId ?: "", targetType == MsgTargetTypeEnum.GROUP)
    }

    override fun onYyClose() {
        quoteMessage = null
    }

    override fun onToolUse(tool: ToolItem?) {
        // Tools are told apart by their label text, compared with the string resources.
        when (tool?.context) {
            getString(R.string.album) -> PermissionHelper2.run {
                // The gallery opens only after the media permissions are granted.
                checkCameraPermissions(this@ChatActivity, getMediaPermissions(), "发送图片") {
                    PictureSelector.create(this@ChatActivity)
                        .openGallery(SelectMimeType.TYPE_ALL)
                        .setImageEngine(ImageEngineProvider())
                        .setMaxSelectNum(9)
                        .forResult(REQUEST_CODE_111)
                }
            }
            getString(R.string.photograph) -> PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage()).forResultActivity(REQUEST_CODE_111)
            getString(R.string.video) -> PictureSelector.create(this)
                .openCamera(SelectMimeType.ofVideo()).forResultActivity(REQUEST_CODE_111)
            getString(R.string.friend_mp) -> startActivityForResult(
                Intent(this, SelectGroupFriendActivity::class.java).putExtra(SelectGroupFriendActivity.TYPE_KEY, 1), REQUEST_CODE_112
            )
            // A group gets the group packet screen with its member count, 0 while that count is
            // not loaded, and the tab that matches the tool used; a one-to-one chat gets the
            // single packet screen. Both carry targetId.
            getString(R.string.more_red), getString(R.string.exclusive_envelope_send) -> startActivity(
                (if (targetType == MsgTargetTypeEnum.GROUP) Intent(this, NewSendRedpacketActivity::class.java)
                    .putExtra("memberCount", chatVM.groupCountLiveData.value ?: 0L)
                    .putExtra("tab", if (tool?.context == getString(R.string.more_red)) TAB_RED.TAB_RANDOM else TAB_RED.TAB_EXCLUSIVE)
                else Intent(this, SingleSendRedpacketActivity::class.java)).putExtra("targetId", targetId)
            )
            // The transfer screen gets the target's cached friend info.
            getString(R.string.sam_trans) -> startActivity(Intent(this, TransferAccountsActivity::class.java)
                .putExtra("friendInfo", CacheModel.instance.getFriendInfo(targetId)))
        }
    }

    /** An image emoji picked in the emoji panel is sent (its name, which EmojiHelper maps to the picture). */
    override fun onToolSelected(tool: ToolItem?) {
        // A tool with no extra sends nothing.
        tool?.extra?.let { chatVM.sendMessage(EmojiMessage(it)) }
    }

    override fun onRecordFinish(cancel: Boolean, path: String?, duration: Long) {
        findViewById<LinearLayout>(R.id.recorderView)?.visibility = View.GONE
        // A cancelled recording only hides the recorder view.
        if (!cancel) {
            // The duration is multiplied by 1000 and sent as text, so 5 becomes "5000".
            chatVM.sendMessage(AudioMessage(path, (duration * 1000).toString()))
        }
    }

    override fun onSpeakMode(i: Int) {
        findViewById<TextView>(R.id.recordTipTextView)?.text =
            if (i == 1) "松开手指,取消发送" else "上滑手指，取消发送"
    }

    override fun onRecordProgress(duration: Long, level: Int) {
        findViewById<LinearLayout>(R.id.recorderView)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.recordTimeTextView)?.text = duration.toString()
        // The level is scaled by 1.3 and capped at 100: a level of 50 gives 65, and a level of 90
        // gives 117, which is capped to 100.
        val volume = (level * 1.3).toInt().coerceAtMost(100)
        // Maps the volume 0 to 100 onto drawable levels 4000 to 10000. 6000 / 100 is the integer
        // 60, so a volume of 65 gives 4000 + 3900 = 7900.
        findViewById<ImageView>(R.id.recordImageView)?.drawable?.level = 4000 + 6000 / 100 * volume
    }

    override fun onModeChanged(i: Int) {
        // Modes 2 and 3 jump the list to the bottom at once; other modes leave it where it is.
        if (2 == i || 3 == i) scrollToBottomInstant(findViewById(R.id.recycler_view))
    }

    override fun onKeyboardVisibilityChanged(visible: Boolean, height: Int) {
        // The list jumps to the bottom whether the keyboard opens or closes.
        scrollToBottomInstant(findViewById(R.id.recycler_view))
    }

    override fun onAtTrigger() {
        if (targetType == MsgTargetTypeEnum.GROUP && atEnabled) {
            // REQUEST_CODE_114 is also the video player's request code; onActivityResult inserts a
            // mention only when the result carries a name.
            startActivityForResult(
                Intent(this, com.draneria.xxw.snas.group.SelectGroupMemberActivity::class.java)
                    .putExtra(TARGET_ID_KEY, targetId), REQUEST_CODE_114
            )
        }
    }

    /**
     * ChatView callbacks that this screen leaves empty.
     */
    override fun onDestructionTimeClick(mins: Int) {}

    override fun onQuickMenuClick(i: Int, item: ExtraItem?) {}

    /**
     * A null list from the repository gives an empty, mutable list.
     */
    override fun getUsefulExps(): MutableList<UsefulExp> = ExpressionRepository.getUsefulExps().orEmpty().toMutableList()

    override fun onUsefulExpEdit() {}

    /** A common phrase written in its dialog is added on the server, then shows in the panel. */
    override fun onUsefulExpAdd() = UsefulExpDialog().apply { callback = { msg, _ -> usefulExpVM.addUsefulExp(msg) } }
        .showDialog(supportFragmentManager)

    override fun onOnlineServiceClick() {}

    /** The anti-fraud lessons. */
    override fun onServiceStart() = startActivity(Intent(this, SafeClassActivity::class.java))

    override fun onServiceAccept() = CustomerServiceManager.sendAcceptNotice()

    /**
     * The notice's callback closes the chat, moved to the main thread before finish.
     */
    override fun onServiceIgnore() = CustomerServiceManager.sendIgnoreNotice { runOnUiThread { finish() } }

    override fun onServiceStop() = CustomerServiceManager.sendEndNotice { runOnUiThread { finish() } }

    override fun onVoiceStart() {
        // Starting a recording stops any voice message that is playing.
        chatAdapter.stopAudioPlayback()
    }

    // ========== socket ==========

    private fun isThisChat(xm: XMMessage) = xm.targetId == targetId && xm.targetType == targetType

    override fun onMessage(msg: XMMessage) {
        // Messages for other chats are dropped here.
        if (!isThisChat(msg)) return
        when (msg.messageType) {
            MessageTypeEnum.MSG_READ -> {
                // A read receipt marks the listed messages in memory as read, then asks the
                // adapter to refresh the rows with those ids.
                val ids = ReadMessage.toArray((msg.parser() as ReadMessage).ids)
                chatVM.messages.filter { it.msgId in ids }.forEach {
                    it.readStatus = com.draneria.im.db.constant.MessageReadTypeEnum.READ_ED
                }
                chatAdapter.notifyDataChanged(null, app.net.AdapterUpdate(4, ArrayList(ids)))
            }
            MessageTypeEnum.MSG_BACK -> {
                val back = msg.parser() as BackMessage
                // A recall replaces the original message, found by its id, with the recall notice;
                // an incoming message of any other type is appended.
                chatVM.replaceLocal(back.originalMsgId ?: "", back)
            }
            else -> chatVM.appendMessages(listOf(msg.parser()))
        }
    }

    override fun onMessages(args: List<XMMessage>) {
        // A batch is handled one message at a time, in its order, through the same filter.
        args.forEach { onMessage(it) }
    }

    // The socket reports sends and their acks on its own threads; the list changes on the main one.
    override fun onMessageSend(msg: Message) {
        // The user's own sends to this chat are appended on the main thread; sends to other chats
        // are ignored.
        if (msg.targetId == targetId && msg.targetType == targetType) runOnUiThread { chatVM.appendMessages(listOf(msg)) }
    }

    override fun onSendStatusChanged(state: MessageSendTypeEnum, msg: Message) {
        // Not filtered by chat: every status change goes to ChatVM on the main thread.
        runOnUiThread { chatVM.updateSendStatus(state, msg) }
    }

    // called on the main thread once the cache has loaded a friend, group or member, the chat's target among them
    override fun onChatDataChanged(bean: CacheKeyProvider) {
        // Names in the rows are refreshed; the title changes only when a name is found, so it
        // never goes blank.
        chatAdapter.notifyNameRefresh()
        targetName().takeIf { it.isNotEmpty() }?.let { titleBar.setCenterText(it) }
    }

    override fun onChatDataListChanged(beans: List<CacheKeyProvider>) {
        chatAdapter.notifyAvatarRefresh()
    }

    // ========== results ==========

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Gallery and camera results both come back here.
            REQUEST_CODE_111 -> sendMedia(data)
            REQUEST_CODE_114 -> {
                val name = data?.getStringExtra("name") ?: return
                // The prefix is empty here, where the avatar long press passes "@"; a result
                // without a name does nothing.
                getChatView()?.insertAtUser("", name, data.getStringExtra("userId"))
            }
            REQUEST_FORWARD -> {
                onForwardResult(data)
                // The select mode is left only when the forward screen returned data, so a
                // cancelled forward keeps the selection.
                if (data != null) setSelectMode(false)
            }
            // A cancelled pick returns without sending anything.
            REQUEST_CODE_112 -> sendCard(data?.getParcelableExtra<FriendInfo>(SelectGroupFriendActivity.FRIEND_KEY) ?: return)
        }
    }

    private fun onForwardResult(data: Intent?) {
        if (data == null) return
        val id = data.getStringExtra("targetId")
        // With no single targetId, several targets come back as lists of ids and types that run in
        // parallel.
        if (id.isNullOrEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val ids = data.getSerializableExtra("TransferMsgTargetIds") as? List<String> ?: return
            @Suppress("UNCHECKED_CAST")
            val types = data.getSerializableExtra("TransferMsgTargetTypes") as List<MsgTargetTypeEnum>
            // The toast shows as soon as the coroutine is launched, before the forwarding has
            // finished.
            lifecycleScope.launch { forwardToTargets(ids, types) }
            showToast("已转发")
        } else {
            // one target: asked first, with a note that goes along
            val type = data.getSerializableExtra("targetType") as MsgTargetTypeEnum
            val dialog = CustomDialog.Builder(this).layout(R.layout.dialog_transpond).build()
            val view = dialog.contentView
            val name = if (type == MsgTargetTypeEnum.GROUP) CacheModel.instance.getGroup(id)?.groupName else CacheModel.instance.getFriendInfo(id)?.getName()
            // The dialog's title names the target, or is left empty when the cache does not know
            // it.
            view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.chat2_transpond_to, name ?: "")
            view.findViewById<View>(R.id.tvOk).setOnClickListener(TranspondSendAction(view, id, this, type, dialog))
            view.findViewById<View>(R.id.tvCancel).setOnClickListener(DismissTranspondDialog(dialog))
            dialog.show()
        }
    }

    private fun sendMedia(data: Intent?) {
        // Each picked item is sent as a message of its own, in the order of the list.
        for (item in PictureSelector.obtainSelectorList(data)) {
            val path = item.realPath ?: item.path
            if (PictureMimeType.isHasVideo(item.mimeType)) {
                val retriever = MediaMetadataRetriever()
                try {
                    // The video is opened only to check that its file is still there. A missing
                    // file skips the item with a toast, and the finally block releases the
                    // retriever in both cases, the continue included.
                    retriever.setDataSource(path)
                } catch (e: IllegalArgumentException) {
                    ToastUtil.show("文件已不存在")
                    continue
                } finally {
                    retriever.release()
                }
                chatVM.sendMessage(VideoMessage(path, null, item.width.toFloat(), item.height.toFloat(), item.duration.toInt()))
            } else {
                // An image is sent from its compressed copy first, then from its cropped copy, and
                // otherwise from its own path.
                val source = when {
                    item.isCompressed -> item.compressPath
                    item.isCut -> item.cutPath
                    else -> path
                }
                chatVM.sendMessage(ImgMessage(source, item.width.toFloat(), item.height.toFloat()))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // no notification for the chat on screen, whose messages are read here: its unread count is cleared and not raised
        NotificationHelper.switchTarget(targetType, targetId)
        // The current target is set on every resume and reset to SYS on every pause, so it only
        // names a chat while that chat is on screen.
        ConversationUtil.setCurrentTarget(targetType, targetId)
        // The stored unread count is zeroed every time the screen comes back.
        DBClient.getInstance().getDatabase().conversationDao2().updateUnreadCount(targetId ?: "", targetType, 0)
        // a screenshot taken in a group whose screenshot notice is on is told to the group
        ScreenShotProvider().startListen(this) {
            // The group's switch is read at each screenshot, so a change made while the chat is
            // open takes effect at once.
            if (targetType == MsgTargetTypeEnum.GROUP && CacheModel.instance.getGroup(targetId ?: "")?.groupScreenshotSwitch == 1) {
                chatVM.sendScreenshotNotice()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // SYS with a null target means that no chat is on screen.
        NotificationHelper.switchTarget(MsgTargetTypeEnum.SYS, null)
        ConversationUtil.setCurrentTarget(MsgTargetTypeEnum.SYS, null)
        ScreenShotProvider().stopListen()
        // Pending read receipts are sent before the screen leaves.
        readStatusBatcher.flush()
        val text = getChatView()?.text?.toString()
        // The input is saved as a draft on every pause, with null when ChatView is not found.
        draftVM.updateDraft(targetId ?: "", text, targetType == MsgTargetTypeEnum.GROUP)
    }

    override fun onDestroy() {
        // The batcher's subscription and voice playback both end before super.onDestroy runs.
        readStatusBatcher.disposeSubscription()
        chatAdapter.stopAudioPlayback()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code of the forward screen, read back in onActivityResult.
         */
        const val REQUEST_FORWARD = 115
        /**
         * Menu labels: onMenuItem matches the chosen menu text against them, so they must equal
         * the text of the long-press menu items.
         */
        const val MENU_COPY = "复制"
        const val MENU_FORWARD = "转发"
        const val MENU_QUOTE = "引用"
        const val MENU_COLLECT = "收藏"
        const val MENU_RECALL = "撤回"
        const val MENU_DELETE = "删除"
        const val MENU_SELECT = "多选"
    }
}
