/*
 * Feeds a list of chat Message objects to a RecyclerView. Each message gets a view type from its
 * messageType and from whether its sendId equals the cached active user id, and the matching
 * holder is built from a shared root layout with a content layout inflated into it. Binding also
 * hands the holder the previous row's displayTime. Later changes are pushed either as
 * AdapterUpdate payloads over the whole range, which reach holders through bindChange, or as
 * MessageEvent types that pick ranged inserts, removals or changes, with a guarded full refresh as
 * fallback. One lazily created AudioPlayer2 serves every voice row; the adapter is its listener
 * and tracks the playing message through the player's data and each message's isPlaying flag.
 */
package com.draneria.xxw.snas.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.net.AdapterUpdate
import app.net.AudioPlayer2
import app.net.AudioPlayer2.AudioListener
import app.net.BlueTicketViewHolder
import app.net.EmojiMessageViewHolder
import app.net.GroupCloneMsgVH
import app.net.HelpWebMessageViewHolder
import app.net.ImageMsgViewHolder
import app.net.LogUtil
import app.net.MessageEvent
import app.net.MessageItemListener
import app.net.MessageActionListener
import app.net.ReadStatusBatcher
import app.net.RedPacketViewHolder
import app.net.TextMsgVH
import app.net.TickMessageVH
import app.net.TransferMsgVH
import app.net.UnsupportedMsgVH
import app.net.VCardMessageVH
import app.net.VideoMessageVH
import app.net.VoiceMessageVH
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.AudioMessage
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.chat.vh.AutoReplayVH
import com.draneria.xxw.snas.chat.vh.BaseMsgVH
import com.draneria.xxw.snas.chat.vh.GreyStripeVH
import com.draneria.xxw.snas.chat.vh.HelpNotifyVH
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holders receive this adapter as their MessageActionListener. With a null recyclerView,
 * notifyDataSetChangedSafely does nothing, so every fallback full refresh is skipped.
 * forceReceiver makes every message use the OTHER view types and is also what alwaysShowName
 * reports.
 */
class ChatAdapter(
    val context: Context,
    val recyclerView: RecyclerView?,
    private val forceReceiver: Boolean = false
) : RecyclerView.Adapter<BaseMsgVH>(), MessageActionListener, AudioListener {

    /**
     * View type ids handed to RecyclerView, which pools holders by type, so every id must stay
     * distinct. Most kinds come as a SELF and OTHER pair that differ in the root layout
     * onCreateViewHolder picks; TYPE_NONE and any id without a branch there fall through to
     * UnsupportedMsgVH.
     */
    companion object {
        const val TYPE_NONE = 0
        const val TYPE_TEXT_SELF = 1
        const val TYPE_TEXT_OTHER = 2
        const val TYPE_TEXT_RESERVED = 3
        const val TYPE_VOICE_SELF = 4
        const val TYPE_VOICE_OTHER = 5
        const val TYPE_IMG_SELF = 6
        const val TYPE_IMG_OTHER = 7
        const val TYPE_VIDEO_SELF = 8
        const val TYPE_VIDEO_OTHER = 9
        const val TYPE_TRANSFER_SELF = 10
        const val TYPE_TRANSFER_OTHER = 11
        const val TYPE_REDPACKET_SELF = 15
        const val TYPE_REDPACKET_OTHER = 16
        const val TYPE_REDPACKET_RESERVED = 17
        const val TYPE_VCARD_SELF = 19
        const val TYPE_VCARD_OTHER = 20
        const val TYPE_TICK_SELF = 21
        const val TYPE_TICK_OTHER = 22
        const val TYPE_EMOJI_SELF = 23
        const val TYPE_EMOJI_OTHER = 24
        const val TYPE_BLUE_TICKET_GIFT_SELF = 115
        const val TYPE_BLUE_TICKET_GIFT_OTHER = 116
        const val TYPE_BLUE_TICKET_GIFT_RESERVED = 117

        const val TYPE_HELP_NOTIFY = 100
        const val TYPE_HELP_TEXT = 101
        const val TYPE_HELP_TIP = 102
        const val TYPE_GREY_STRIPE = 110

        const val TYPE_AUTO_REPLAY_SELF = 200
        const val TYPE_AUTO_REPLAY_OTHER = 201
    }

    /**
     * Rows in display order. setDataBox replaces this reference with the event's own list, not a
     * copy, so removeMessage and outside changes to that list act on the same object, and every
     * change must be followed by a matching notify call.
     */
    var messages: MutableList<Message> = mutableListOf()
    /**
     * Read by holders through isSelectMode; change it with toggleInEditMode so every row is
     * rebound.
     */
    var inEditMode: Boolean = false


    /**
     * Changing the group name display or the time header rebinds every item with a payload, not
     * through a full refresh.
     */
    var showNamesInGroup: Boolean = false
        set(value) {
            field = value
            this.notifyDataChanged(null, AdapterUpdate(2))

        }

    var showTimeHeader: Boolean = true
        set(value) {
            field = value
            this.notifyDataChanged(null, AdapterUpdate(2))
        }
    /**
     * Receives every click forwarded by the handlers below; while it is null each handler does
     * nothing and the long-click handlers return false.
     */
    var itemListener: MessageItemListener? = null
    /**
     * Called with the playing state and the inverse of the player's paused flag after each play,
     * stop, pause toggle, completion or error.
     */
    var audioPlayingListener: ((isPlaying: Boolean, isEarphone: Boolean) -> Unit)? = null
    /**
     * Runs after each successful full or payload bind with the position, the message and the
     * current list size.
     */
    var onBindCallback: ((position: Int, message: Message, listSize: Int) -> Unit)? = null
    /**
     * One player for the whole list, created on first use with this adapter as its AudioListener;
     * even reading isAudioPlaying creates it.
     */
    private val audioServiceLazy = lazy { AudioPlayer2<AudioMessage>(this) }
    private val imAudioService: AudioPlayer2<AudioMessage> by audioServiceLazy
    private val layoutInflaterLazy = lazy { LayoutInflater.from(context) }
    private val layoutInflater by layoutInflaterLazy
    /**
     * Read once on the first getItemViewType call and then cached, so a change of user after that
     * is not seen by this adapter.
     */
    private val activeUserLazy = lazy { UserCache.instance.user.userId }
    private val activeUserId by activeUserLazy
    /**
     * Asked anew on every readStatusReporter call; with no provider the reporter is null.
     */
    var anchorProvider: (() -> ReadStatusBatcher?)? = null
    override fun readStatusReporter(): ReadStatusBatcher? = anchorProvider?.invoke()

    override fun isSelectMode() = inEditMode

    override fun showNameInGroup() = showNamesInGroup

    /**
     * Same flag that forces the OTHER view types in getItemViewType.
     */
    override fun alwaysShowName() = forceReceiver

    val firstMessage: Message? get() = messages.firstOrNull()
    val lastMessage: Message? get() = messages.lastOrNull()

    val isAudioPlaying: Boolean get() = imAudioService.isPlaying
    var enableAnimation: Boolean = true

    /**
     * Each listener is built once and shared by every holder; it only unpacks the clicked view's
     * tags and forwards to itemListener.
     */
    val statusClickListener = View.OnClickListener { onStatusClick(it) }
    val avatarClickListener = View.OnClickListener { onAvatarClick(it) }
    val retryClickListener = View.OnClickListener { onRetryClick(it) }
    val contentClickListener = View.OnClickListener { onContentClick(it) }
    val resendClickListener = View.OnClickListener { onResendClick(it) }
    val contentLongClickListener = View.OnLongClickListener { onContentLongClick(it) }
    val statusLongClickListener = View.OnLongClickListener { onStatusLongClick(it) }
    private val avatarLongClickListener = View.OnLongClickListener { onAvatarLongClick(it) }
    private val selectClickListener = View.OnClickListener { onSelectClick(it) }

    /**
     * Holders get the shared instances here: header clicks go to the avatar handlers and
     * send-state clicks to the resend handler.
     */
    override fun contentClickListener() = contentClickListener
    override fun contentLongClickListener() = contentLongClickListener
    override fun headerClickListener() = avatarClickListener
    override fun headerLongClickListener() = avatarLongClickListener
    override fun sendStateClickListener() = resendClickListener
    override fun selectClickListener() = selectClickListener

    /**
     * True while a delayed full refresh is pending, so repeated calls during layout post at most
     * one retry.
     */
    private val notifyScheduled = AtomicBoolean(false)

    /**
     * Flips the mode, rebinds every row with an AdapterUpdate payload so holders see the new mode
     * through bindChange, and returns the new mode.
     */
    fun toggleInEditMode(): Boolean {
        inEditMode = !inEditMode
        this.notifyDataChanged(null, AdapterUpdate(1))
        return inEditMode
    }

    /**
     * Collects image sources for a previewer. With sameIndex and an image message, the box holds
     * only that image, falling back from local to imgUrl to an empty string, and curPosition is
     * not set here. Otherwise every image in the list with a non-empty source is added in list
     * order and curPosition marks where the given message falls among them.
     */
    fun buildPreviewBox(message: Message?, sameIndex: Boolean = true): PreViewBox {
        val list = arrayListOf<PreViewItem>()
        val box = PreViewBox(list)
        if (sameIndex && message is ImgMessage) {
            val hasLocalFile = message.local ?: message.imgUrl ?: ""
            list.add(PreViewItem(hasLocalFile, 1, message))
        } else //不同位置就计算点击位置
        {
            // Found by equality; when the message is not in the list, pos is -1 and curPosition is
            // never set.
            var pos = messages.indexOfFirst { it == message }
            var i = 0
            val size = messages.size
            while (i < size) {
                val msg = messages[i]
                // Set before the current image is added, so it equals that image's index in list.
                // Example: for [text, imgA, text, imgB, imgC] with imgB given, pos is 3, list
                // holds only imgA at that point, so curPosition is 1 and imgB becomes list[1]. If
                // the given image has no source, curPosition points at the next image added
                // instead.
                if (i == pos) box.curPosition = list.size
                if (msg is ImgMessage) {
                    // A non-null local is used even when empty, in which case imgUrl is not tried
                    // and the image is left out.
                    val hasLocalFile = msg.local ?: msg.imgUrl
                    if (hasLocalFile?.isNotEmpty() == true) {
                        list.add(PreViewItem(hasLocalFile, 1, msg))
                    }
                }
                i++
            }
        }
        return box
    }

    /**
     * Every row is a root layout holding a FrameLayout with id view_content, and the
     * message-specific layout is inflated into that frame. The root is not attached to parent
     * because RecyclerView adds item views itself.
     */
    private fun inflateItemView(parent: ViewGroup, layoutRes: Int, contentRes: Int): View {
        val root = layoutInflater.inflate(layoutRes, parent, false)
        val layout = root.findViewById<FrameLayout>(com.snas.xianxwu.R.id.view_content)
        layoutInflater.inflate(contentRes, layout, true)
        return root
    }

    /**
     * Clears the pending flag before retrying; if layout is still being computed, the retry posts
     * itself again.
     */
    private fun runDeferredNotify() {
        notifyScheduled.set(false)
        notifyDataSetChangedSafely()
    }

    // While the RecyclerView is computing layout, the full refresh is retried 50 ms later.
    private fun notifyDataSetChangedSafely() {
        // Does nothing without a RecyclerView or while a retry is already pending. Calling
        // notifyDataSetChanged during layout computation makes RecyclerView throw, which is why
        // that case is deferred.
        recyclerView?.let {
            if (!notifyScheduled.get())
                if (it.isComputingLayout) {
                    notifyScheduled.set(true)
                    it.postDelayed({ runDeferredNotify() }, 50)
                } else {
                    notifyScheduled.set(false)
                    try {
                        this.notifyDataSetChanged()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
        }
    }

    /**
     * Both tags must be set on the clicked view: a missing tag_position or a tag_data that is not
     * a Message makes the cast throw. The other click handlers below follow the same pattern.
     */
    private fun onContentClick(view: View?) {
        if (view != null && itemListener != null) {
            val pos = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data)
            itemListener?.onContentClick(view, pos, data as Message)
        }
    }

    /**
     * Returns the listener's answer, so the listener decides whether the long press is consumed.
     */
    private fun onContentLongClick(view: View?): Boolean {
        if (view != null && itemListener != null) {
            val pos = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data) as Message
            return itemListener!!.onContentLongClick(view, pos, data)
        }
        return false
    }

    private fun onResendClick(view: View?) {
        if (view != null && itemListener != null) {
            val pos = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data)
            itemListener?.onResendClick(view, pos, data as Message)
        }
    }

    private fun onStatusClick(view: View?) {
        if (view != null && itemListener != null) {
            val pos = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data)
            itemListener?.onStatusClick(view, pos, data as Message)
        }
    }

    private fun onStatusLongClick(view: View?): Boolean {
        if (view != null && itemListener != null) {
            val pos = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data) as Message
            return itemListener!!.onStatusLongClick(view, pos, data)
        }
        return false
    }

    private fun onAvatarClick(view: View?) {
        if (view != null && itemListener != null) {
            val pos = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data)
            itemListener?.onAvatarClick(view, pos, data as Message)
        }
    }

    private fun onRetryClick(view: View?) {
        if (view != null && itemListener != null) {
            val pos = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data)
            itemListener?.onRetryClick(view, pos, data as Message)
        }
    }

    /**
     * Unlike the other long-click handlers, this reports the press as consumed whenever a listener
     * exists, whatever the listener does.
     */
    private fun onAvatarLongClick(view: View?): Boolean {
        if (view != null && itemListener != null) {
            val pos = view.getTag(R.id.tag_position) as Int
            itemListener?.onAvatarLongClick(view, pos, view.getTag(R.id.tag_data) as Message)
            return true
        }
        return false
    }

    /**
     * Takes the message from the adapter's list by the tagged position instead of tag_data; a
     * position outside the list passes null.
     */
    private fun onSelectClick(view: View?) {
        if (view != null && itemListener != null) {
            val pos = view.getTag(R.id.tag_position) as Int
            itemListener?.onItemCheck(view, pos, messages.getOrNull(pos))
        }
    }

    /**
     * Rebinds every row with an AdapterUpdate payload; holders act on it in bindChange, as for the
     * name refresh below.
     */
    fun notifyAvatarRefresh() {
        this.notifyDataChanged(null, AdapterUpdate(10))
    }

    fun notifyNameRefresh() {
        this.notifyDataChanged(null, AdapterUpdate(9))
    }

    /**
     * The event supplies both the new list and how to notify: its type selects a ranged change,
     * removal or insertion in notifyDataChanged, and any other type a full refresh.
     */
    fun setDataBox(dataBox: MessageEvent) {
        this.messages = dataBox.messages
        this.notifyDataChanged(dataBox, null)
    }

    /**
     * Only the first equal message is removed; nothing happens when none matches.
     */
    fun removeMessage(message: Message) {
        val index = this.messages.indexOf(message)
        if (index != -1) {
            this.messages.removeAt(index)
            this.notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * Called by RecyclerView for each position, which must lie inside messages.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        val dataType = message.messageType
        // receiver is true when the sender is the active user, which selects the SELF types;
        // forceReceiver makes it false for every message.
        val receiver: Boolean = if (forceReceiver) false else message.sendId == activeUserId

        // Kinds map to paired bubble types, grey stripes, help text or help notices; a kind not
        // listed returns TYPE_NONE, which onCreateViewHolder turns into UnsupportedMsgVH.
        return when (dataType) {
            MessageTypeEnum.MSG_TEXT, MessageTypeEnum.FRIEND_AGREE, MessageTypeEnum.GROUP_AT_MSG, MessageTypeEnum.CUSTOMER_NOT_ACCEPT_NOTICE -> {
                if (receiver) TYPE_TEXT_SELF else TYPE_TEXT_OTHER
            }

            MessageTypeEnum.MSG_IMG -> {
                if (receiver) TYPE_IMG_SELF else TYPE_IMG_OTHER
            }

            MessageTypeEnum.MSG_VOICE -> {
                if (receiver) TYPE_VOICE_SELF else TYPE_VOICE_OTHER
            }

            MessageTypeEnum.MSG_VIDEO -> {
                if (receiver) TYPE_VIDEO_SELF else TYPE_VIDEO_OTHER
            }

            MessageTypeEnum.MSG_EMOJI -> {
                if (receiver) TYPE_EMOJI_SELF else TYPE_EMOJI_OTHER
            }

            MessageTypeEnum.MSG_VCARD -> {
                if (receiver) TYPE_VCARD_SELF else TYPE_VCARD_OTHER
            }

            MessageTypeEnum.MESSAGE_BALANCE_TICK -> {
                if (receiver) TYPE_TICK_SELF else TYPE_TICK_OTHER
            }

            MessageTypeEnum.DAY_AUTO_RELAY_MESSAGE -> {
                if (receiver) TYPE_AUTO_REPLAY_SELF else TYPE_AUTO_REPLAY_OTHER
            }

            MessageTypeEnum.REDPACKAGE_RECEIVE,
            MessageTypeEnum.REDPACKAGE_EXPIRE,
            MessageTypeEnum.REDPACKAGE_OVER,
            MessageTypeEnum.BLUE_TICKET_GIFT_RECEIVE,
            MessageTypeEnum.BLUE_TICKET_GIFT_EXPIRE,
            MessageTypeEnum.BLUE_TICKET_GIFT_OVER,


            MessageTypeEnum.MIN_NOTICE_TEXT,
            MessageTypeEnum.GROUP_JOIN_ME,
            MessageTypeEnum.GROUP_JOIN_OTHER,
            MessageTypeEnum.GROUP_FORCED_OUT,
            MessageTypeEnum.GROUP_MODIFY_NAME,
            MessageTypeEnum.GROUP_MODIFY_HEAD_IMG,
            MessageTypeEnum.GROUP_BAN_TALK,
            MessageTypeEnum.GROUP_BAN_TALK_RELIEVE,
            MessageTypeEnum.GROUP_SET_MANAGE,
            MessageTypeEnum.GROUP_REM_MANAGE,
            MessageTypeEnum.GROUP_QRCODE_OPEN,
            MessageTypeEnum.GROUP_QRCODE_CLOSE,
            MessageTypeEnum.GROUP_BREAK,
            MessageTypeEnum.GROUP_EXPEL,
            MessageTypeEnum.GROUP_MODIFY_MARKNAME,
            MessageTypeEnum.GROUP_MODIFY_DESC,
            MessageTypeEnum.JOIN_GROUP_BY_QR,
            MessageTypeEnum.MESSAGE_DESTRUCTION,
            MessageTypeEnum.TURN_OFF_GROUP_NEED_AUTH_NOTICE,
            MessageTypeEnum.TURN_ON_GROUP_NEED_AUTH_NOTICE,
            MessageTypeEnum.GROUP_ALL_BAN_TALK,
            MessageTypeEnum.GROUP_ALL_BAN_TALK_RELIEVE,
            MessageTypeEnum.GROUP_MEMBER_RECALL_MSG,

            MessageTypeEnum.GROUP_GIFT_RAMARK_SWITCH,


            MessageTypeEnum.FRIEND_RELIEVE_MSG,
            MessageTypeEnum.GROUP_ASK_IN_PASS,
            MessageTypeEnum.GROUP_NOTE,
            MessageTypeEnum.MSG_DELETE,
            MessageTypeEnum.MSG_RECALL_REQUEST,
            MessageTypeEnum.CUSTOMER_OPERATE_NOTICE,
            MessageTypeEnum.CUSTOMER_ACCEPT_NOTICE,
            MessageTypeEnum.CUSTOMER_END_NOTICE,
            MessageTypeEnum.CUSTOMER_IGNORE_NOTICE,
            MessageTypeEnum.OPEN_PROHIBITED_REDPACKET,
            MessageTypeEnum.CLOSE_PROHIBITED_REDPACKET,
            MessageTypeEnum.MSG_BACK -> {
                TYPE_GREY_STRIPE
            }

            MessageTypeEnum.TRANSFER_MSG -> {
                if (receiver) TYPE_TRANSFER_SELF else TYPE_TRANSFER_OTHER
            }

            MessageTypeEnum.REDPACKAGE_RANDOM,
            MessageTypeEnum.REDPACKAGE_ASSIGN -> {
                if (receiver) TYPE_REDPACKET_SELF else TYPE_REDPACKET_OTHER
            }
            MessageTypeEnum.BLUE_TICKET_GIFT_RANDOM,
            MessageTypeEnum.BLUE_TICKET_GIFT_ASSIGN -> {
                if (receiver) TYPE_BLUE_TICKET_GIFT_SELF else TYPE_BLUE_TICKET_GIFT_OTHER
            }

            MessageTypeEnum.NOTICE_TEXT,
            MessageTypeEnum.NOTICE_URL -> {
                TYPE_HELP_TEXT
            }

            MessageTypeEnum.NOTICE_GROUP_ADD_ASK,
            MessageTypeEnum.NOTICE_FRIEND_ADD_ASK,
            MessageTypeEnum.NOTICE_GROUP_JOIN,
            MessageTypeEnum.NOTICE_TRANSFER_BACK,
            MessageTypeEnum.NOTICE_REDPACKAGE_ERROR,
            MessageTypeEnum.NOTICE_NEW_APP_VERSION,
            MessageTypeEnum.NOTICE_REPORT,
            MessageTypeEnum.NOTICE_REPORT_REJECT,
            MessageTypeEnum.NOTICE_REPORT_SUCCESS,
            MessageTypeEnum.NOTICE_PWD_MODIFY,
            MessageTypeEnum.DISBAND_GROUP_CHAT,
            MessageTypeEnum.MESSAGE_BLOCK,
            MessageTypeEnum.NOTICE_REDPACKAGE_BACK,

            MessageTypeEnum.NEW_PAY_RECHARGE,
            MessageTypeEnum.NEW_PAY_WITHDRAW,
            MessageTypeEnum.ALI_PAY_WITHDRAW,
            MessageTypeEnum.ALI_PAY_RECHARGE,

            MessageTypeEnum.GROUP_TRANS,
            MessageTypeEnum.GROUP_ASK_IN,
            MessageTypeEnum.GROUP_INVITE_JOIN,
            MessageTypeEnum.GROUP_CLONE_AUTH,
            MessageTypeEnum.GROUP_CLONE_SUCCESS,
            MessageTypeEnum.GROUP_REFUND_TRANS,
            MessageTypeEnum.GROUP_ASK_IN_REJECT,
            MessageTypeEnum.FRIEND_CLONE_SUCCESS,
            MessageTypeEnum.FRIEND_ASK_REJECT -> {
                TYPE_HELP_NOTIFY
            }

            // This kind shows as a grey stripe inside a group conversation and as a help notice
            // for any other target type.
            MessageTypeEnum.GROUP_AGREE_TRANS -> {
                if (message.targetType == MsgTargetTypeEnum.GROUP)
                    TYPE_GREY_STRIPE
                else
                    TYPE_HELP_NOTIFY
            }

            // Split by target type the same way as GROUP_AGREE_TRANS.
            MessageTypeEnum.GROUP_DISABLED -> {
                if (message.targetType == MsgTargetTypeEnum.GROUP)
                    TYPE_GREY_STRIPE
                else
                    TYPE_HELP_NOTIFY
            }

            else -> TYPE_NONE
        }
    }

    /**
     * Stops whatever voice is playing, clears its isPlaying flag, tells the listener and rebinds
     * that row with an AdapterUpdate payload carrying the message. When the player reports it is
     * not playing, nothing changes, data included.
     */
    fun stopAudioPlayback() {
        if (imAudioService.isPlaying) {
            imAudioService.play() // stops the current voice
            imAudioService.data?.let { it ->
                if (it.isPlaying) {
                    it.isPlaying = false
                    audioPlayingListener?.invoke(false, !imAudioService.isPaused)
                    notifyDataChanged(null, AdapterUpdate(3, arrayOf(it)))
                }
            }
            // With data dropped, a later playVoice with sameVoiceMayStop cannot match this message
            // as the current one.
            imAudioService.data = null
        }
    }

    /**
     * Leaves data and the message flags untouched; only the listener hears the new state.
     */
    fun togglePauseAudio() {
        imAudioService.togglePause()
        audioPlayingListener?.invoke(imAudioService.isPlaying, !imAudioService.isPaused)
    }

    /**
     * Example: if the message's status has typeInt 2, an incoming 1 returns early, while 2 or 3
     * rebinds every row with an AdapterUpdate that carries the message. The message's sendStatus
     * itself is not changed here.
     */
    fun onMessageSendStatusChanged(state: MessageSendTypeEnum, message: Message) {
        if (state.typeInt < message.sendStatus.typeInt) {
            // A status lower than the message's current one is not shown
            return
        }
        notifyDataChanged(null, AdapterUpdate(5, message))
    }

    /**
     * Plays a voice message, or, with sameVoiceMayStop, stops it when it is already the flagged
     * current one. The row flags, the player's data and the listener are updated together, and the
     * rows whose flag changed are rebound with one payload.
     */
    fun playVoice(
        messageForVoice: AudioMessage,
        isEarpiece: Boolean,
        sameVoiceMayStop: Boolean
    ) {
        // A local file is preferred over the URL; without either, the call returns before the
        // current voice is touched.
        val source =
            if (messageForVoice.hasLocalFile()) messageForVoice.local else messageForVoice.voiceUrl
        if (source.isNullOrEmpty()) return
        // In every remaining case the current voice is stopped first, so at most one voice plays
        // at a time.
        if (imAudioService.isPlaying) {
            imAudioService.play() // stops the current voice
        }
        val curAudio = imAudioService.data
        // Playing the voice that is already flagged as current acts as a stop: its flag is
        // cleared, its row rebound, data dropped, and nothing new starts. Matching is by msgId, so
        // a different object for the same message also counts.
        if (sameVoiceMayStop && curAudio != null && messageForVoice.msgId == curAudio.msgId
            && messageForVoice.isPlaying
        ) {
            curAudio.isPlaying = false
            audioPlayingListener?.invoke(false, !imAudioService.isPaused)
            notifyDataChanged(null, AdapterUpdate(3, arrayOf(curAudio)))
            imAudioService.data = null
            return
        }
        // When another voice was flagged as playing, both rows are rebound so the old one loses
        // and the new one gains its playing state.
        val playStateChanged: Array<AudioMessage>
        if (curAudio != null && curAudio.isPlaying) {
            curAudio.isPlaying = false
            audioPlayingListener?.invoke(false, !imAudioService.isPaused)
            playStateChanged = arrayOf(curAudio, messageForVoice)
        } else {
            playStateChanged = arrayOf(messageForVoice)
        }
        // From here the player's data records which message is playing; onCompletion, onError and
        // stopAudioPlayback clear it.
        imAudioService.data = messageForVoice
        imAudioService.data.isPlaying = true
        imAudioService.setDataSource(source)
        // Starts the voice: the player's paused flag selects the speaker, so it is !isEarpiece.
        imAudioService.initialize(!isEarpiece, false)
        audioPlayingListener?.invoke(true, !imAudioService.isPaused)
        notifyDataChanged(null, AdapterUpdate(3, playStateChanged))
    }

    /**
     * Only the listener is told; the message keeps its isPlaying flag and data stays set.
     */
    override fun onPause() {
        audioPlayingListener?.invoke(false, !imAudioService.isPaused)
    }

    /**
     * The row is rebound before data is cleared so the payload still carries the finished message;
     * if data was already null, the payload array holds a null element.
     */
    override fun onCompletion() {
        imAudioService.data?.isPlaying = false
        audioPlayingListener?.invoke(false, !imAudioService.isPaused)
        notifyDataChanged(
            null,
            AdapterUpdate(3, arrayOf(imAudioService.data))
        )
        imAudioService.data = null
    }

    /**
     * Same cleanup as onCompletion, then the player's error text is logged.
     */
    override fun onError(error: String?) {
        imAudioService.data?.isPlaying = false
        audioPlayingListener?.invoke(false, !imAudioService.isPaused)
        notifyDataChanged(
            null,
            AdapterUpdate(3, arrayOf(imAudioService.data))
        )
        imAudioService.data = null
        LogUtil.logError("ChatAdapter", error)
    }

    override fun onStart() {}

    override fun onProgress(position: Long) {}

    /**
     * Full bind: enableAnimation is pushed to the holder before binding, and the previous
     * message's displayTime is passed along, 0 for the first row. Any exception is printed and
     * swallowed, so a failing row keeps whatever the holder showed before and onBindCallback is
     * skipped for it.
     */
    override fun onBindViewHolder(holder: BaseMsgVH, position: Int) {
        try {
            val message = messages[position]
            holder.setSendStateEnabled(enableAnimation)
            val prevTime = if (position == 0) 0L else messages[position - 1].displayTime
            holder.bind(position, message, prevTime)
            onBindCallback?.invoke(position, message, messages.size)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Payload bind: with no payloads it falls back to the full bind through super. Each
     * AdapterUpdate is applied on its own through bindChange with the same prevTime rule, so a row
     * that collected several updates gets several bindChange calls; any other payload triggers the
     * full bind.
     */
    override fun onBindViewHolder(holder: BaseMsgVH, position: Int, payloads: MutableList<Any>) {
        try {
            holder.setSendStateEnabled(enableAnimation)
            if (payloads.isNullOrEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                payloads.forEach {
                    if (it is AdapterUpdate) {
                        val message = messages[position]
                        val prevTime = if (position == 0) 0L else messages[position - 1].displayTime
                        holder.bindChange(position, message, prevTime, it)
                        onBindCallback?.invoke(position, message, messages.size)
                    } else {
                        super.onBindViewHolder(holder, position, payloads)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each branch picks a root layout by side, right icon for SELF, left icon for OTHER and no
     * icon for stripes and notices, and passes the side as a Boolean to the holders that take one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMsgVH {
        return when (viewType) {
            TYPE_TEXT_SELF -> {
                TextMsgVH(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_message_text),
                    this, true)
            }

            TYPE_TEXT_OTHER -> {
                TextMsgVH(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_message_text),
                    this, false)
            }

            TYPE_IMG_SELF -> {
                ImageMsgViewHolder(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_message_img),
                    this, true)
            }

            TYPE_IMG_OTHER -> {
                ImageMsgViewHolder(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_message_img),
                    this, false)
            }

            TYPE_VIDEO_SELF -> {
                VideoMessageVH(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_message_video),
                    this, true)
            }

            TYPE_VIDEO_OTHER -> {
                VideoMessageVH(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_message_video),
                    this, false)
            }

            TYPE_VOICE_SELF -> {
                VoiceMessageVH(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_message_voice_send),
                    this, true)
            }

            TYPE_VOICE_OTHER -> {
                VoiceMessageVH(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_message_voice_receive),
                    this, false)
            }

            TYPE_TRANSFER_OTHER -> {
                TransferMsgVH(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_message_transfer),
                    this, false)
            }

            TYPE_TRANSFER_SELF -> {
                TransferMsgVH(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_message_transfer),
                    this, true)
            }

            TYPE_REDPACKET_OTHER -> {
                RedPacketViewHolder(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_message_redpacket),
                    this, false)
            }

            TYPE_REDPACKET_SELF -> {
                RedPacketViewHolder(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_message_redpacket),
                    this, true)
            }

            TYPE_BLUE_TICKET_GIFT_OTHER -> {
                BlueTicketViewHolder(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_message_blueticket),
                    this, false)
            }

            TYPE_BLUE_TICKET_GIFT_SELF -> {
                BlueTicketViewHolder(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_message_blueticket),
                    this, true)
            }


            TYPE_HELP_TEXT -> {
                HelpWebMessageViewHolder(
                    inflateItemView(parent, R.layout.item_message_root_no_icon_no_padding, R.layout.item_message_help_text),
                    this)
            }

            TYPE_HELP_TIP -> {
                GroupCloneMsgVH(
                    inflateItemView(parent, R.layout.item_message_root_no_icon_no_padding, R.layout.item_message_help_tip),
                    this)
            }

            TYPE_HELP_NOTIFY -> {
                HelpNotifyVH(
                    inflateItemView(parent, R.layout.item_message_root_no_icon_no_padding, R.layout.item_message_help_notify),
                    this)
            }

            TYPE_GREY_STRIPE -> {
                GreyStripeVH(inflateItemView(parent, R.layout.item_message_root_no_icon, R.layout.item_message_back),
                    this)
            }

            TYPE_VCARD_OTHER -> {
                VCardMessageVH(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_vcard),
                    this, false)
            }

            TYPE_VCARD_SELF -> {
                VCardMessageVH(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_vcard),
                    this, true)
            }

            TYPE_TICK_OTHER -> {
                TickMessageVH(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_tick),
                    this, false)
            }

            TYPE_TICK_SELF -> {
                TickMessageVH(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_tick),
                    this, true)
            }

            TYPE_EMOJI_OTHER -> {
                EmojiMessageViewHolder(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_message_emoji),
                    this, false)
            }

            TYPE_EMOJI_SELF -> {
                EmojiMessageViewHolder(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_message_emoji),
                    this, true)
            }

            TYPE_AUTO_REPLAY_SELF -> {
                AutoReplayVH(
                    inflateItemView(parent, R.layout.item_message_root_right_icon, R.layout.item_message_auto_replay),
                    this, true)
            }

            TYPE_AUTO_REPLAY_OTHER -> {
                AutoReplayVH(
                    inflateItemView(parent, R.layout.item_message_root_left_icon, R.layout.item_message_auto_replay),
                    this, false)
            }

            else -> {
                // Reached by TYPE_NONE and by any other id without its own branch.
                UnsupportedMsgVH(
                    inflateItemView(parent, R.layout.item_message_root_no_icon, R.layout.item_message_unknow),
                    this)
            }
        }
    }

    /**
     * A non-null AdapterUpdate always wins and rebinds rows 0 to size-1 with that payload,
     * ignoring eventBox. Otherwise the event type picks the call: -1 a ranged change, -6 a ranged
     * removal, -4 a ranged insertion, and a null event or any other type a full refresh. The
     * event's start position and count must match what was actually changed in messages.
     */
    fun notifyDataChanged(eventBox: MessageEvent? = null, dataBox: AdapterUpdate? = null) {
        try {
            if (dataBox != null) {
                this.notifyItemRangeChanged(0, messages.size, dataBox)
            } else {
                when (eventBox?.type) {
                    -1 -> {
                        this.notifyItemRangeChanged(eventBox.startPosition, eventBox.itemCount)
                    }

                    -6 -> {
                        this.notifyItemRangeRemoved(eventBox.startPosition, eventBox.itemCount)
                    }

                    -4 -> {
                        this.notifyItemRangeInserted(eventBox.startPosition, eventBox.itemCount)
                    }

                    else -> {
                        this.notifyDataSetChangedSafely()
                    }
                }
            }
        } catch (e: Exception) {
            // If a ranged notify throws, the whole list is refreshed instead, under the same
            // layout check and null RecyclerView guard.
            notifyDataSetChangedSafely()
            e.printStackTrace()
        }
    }
}
