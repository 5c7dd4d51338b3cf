/*
 * Displays a chat conversation in a RecyclerView by mapping each Message to a view type from its
 * MessageTypeEnum and from whether its sender id matches the cached current user. It then builds a
 * holder that shares one root layout per side with a content layout injected into its view_content
 * container. Every holder receives the adapter itself as its MessageActionListener, so all rows
 * share one set of click listeners that read the row position and Message from view tags and
 * forward them to itemListener. Refreshes go through notifyDataChanged, where an AdapterUpdate
 * payload rebinds every row through bindChange and a DataBox notify type selects a full,
 * range-change, insert or remove notification. Voice playback runs through a lazily created
 * AudioPlayer2 whose data field holds the message being played; that message's isPlaying flag, the
 * host's audioPlayingListener and AdapterUpdate(3) refreshes are kept in step on every start,
 * stop, completion and error.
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
import app.net.DataBox
import app.net.EmojiMessageViewHolder
import app.net.HelpWebMessageVH
import app.net.HelpWebMessageViewHolder
import app.net.ImageMsgViewHolder
import app.net.LogUtil
import app.net.MessageActionListener
import app.net.MessageItemListener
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
import com.draneria.xxw.snas.chat.vh.HelpBuyingNotifyVH
import com.draneria.xxw.snas.chat.vh.HelpNotifyVH
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 聊天消息列表适配器 — 统一会话消息展示，支持文本、图片、视频、语音、红包、转账、名片等类型。
 *
 * ### 核心职责
 * - **消息渲染**：根据 MessageTypeEnum + 收发方向 分发到对应的 ViewHolder
 * - **音频播放**：内置 AudioPlayer2 管理语音播放，并把播放状态同步给外部
 * - **多选模式**：通过 [toggleMultiSelect] 切换，item 点击动作回调给 MessageItemListener
 * - **预览构建**：收集列表中的图片消息构建 PreViewBox（图片预览）
 *
 * @param context 用于加载布局
 * @param recyclerView 关联的 RecyclerView，用于 isComputingLayout 检查和安全刷新
 * @param forceReceiver 为 true 时强制所有消息按接收方向渲染
 *
 * @see app.net.MessageActionListener
 */
class ChatMsgAdapter(
    val context: Context,
    val recyclerView: RecyclerView?,
    val forceReceiver: Boolean = false
) : RecyclerView.Adapter<BaseMsgVH>(), MessageActionListener, AudioPlayer2.AudioListener {
    /** 消息数据集，通过 setData 替换为 DataBox 中的列表 */
    var messages: MutableList<Message> = mutableListOf()

    //显示头像
    var showAvatar: Boolean = false
        set(value) {
            field = value
            // Every row is rebound through bindChange with AdapterUpdate(2) instead of a full
            // bind. showTime sends the same code, so a holder has to read isShowAvatar and
            // isShowTime to tell which flag changed.
            notifyDataChanged(payload = AdapterUpdate(2))

        }
    //显示时间
    var showTime: Boolean = true
        set(value) {
            field = value
            // Shares payload code 2 with showAvatar, so both flags are refreshed by the same
            // partial rebind of all rows.
            notifyDataChanged(payload = AdapterUpdate(2))
        }

    //多选状态
    var multiSelect: Boolean = false

    //item点击事件
    var itemListener: MessageItemListener? = null
    /**
     * Called after every full bind and every AdapterUpdate rebind with the row position, its
     * message and the current list size. For example, position 29 with count 30 identifies the
     * last row.
     */
    var onItemBoundListener: ((position: Int, data: Message, count: Int) -> Unit)? = null

    //header数据提供者
    var headerProvider: (() -> ReadStatusBatcher?)? = null

    //播放状态监听（同步给外部宿主）
    private var audioPlayingListener: ((isPlaying: Boolean, speakerOn: Boolean) -> Unit)? = null

    /**
     * The callback receives (isPlaying, speakerOn) from playVoice, stopAudioPlayback, pauseAudio,
     * onCompletion, onError and notifyAudioStopped. Only one callback is kept, and a later call
     * replaces it.
     */
    fun setAudioPlayingListener(audioPlaying: (isPlaying: Boolean, speakerOn: Boolean) -> Unit) {
        audioPlayingListener = audioPlaying
    }

    /** 绑定时传给 ViewHolder.setSendStateEnabled */
    var autoScroll: Boolean = true

    /**
     * These listener instances are shared by every holder through the MessageActionListener
     * getters. Each one reads R.id.tag_position and R.id.tag_data from the clicked view, so a
     * holder must set both tags before attaching it, or the non-null casts throw. With no
     * itemListener set, the click is ignored.
     */
    private val nameClickListener = View.OnClickListener { view ->
        val listener = itemListener ?: return@OnClickListener
        if (view != null) {
            val position = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data) as Message
            listener.onItemNameClick(view, position, data)
        }
    }
    /**
     * Forwards to onItemContentLongClick and returns its result as the consumed flag. It returns
     * false when itemListener is null, so the long press is not consumed.
     */
    private val selectLongClickListener = View.OnLongClickListener { view ->
        val listener = itemListener ?: return@OnLongClickListener false
        if (view != null) {
            val position = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data) as Message
            listener.onItemContentLongClick(view, position, data)
        } else false
    }
    /**
     * Forwards to onItemLongClick and returns its result. It returns false without an
     * itemListener, so the system can handle the long press.
     */
    private val contentLongClickListener = View.OnLongClickListener { view ->
        val listener = itemListener ?: return@OnLongClickListener false
        if (view != null) {
            val position = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data) as Message
            listener.onItemLongClick(view, position, data)
        } else false
    }
    /**
     * Forwards a tap on the message body to onItemContentClick with the position and message taken
     * from the view tags.
     */
    private val contentClickListener = View.OnClickListener { view ->
        val listener = itemListener ?: return@OnClickListener
        if (view != null) {
            val position = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data) as Message
            listener.onItemContentClick(view, position, data)
        }
    }
    /**
     * Forwards avatar taps to onItemAvatarClick. It uses the same tag contract as the other
     * listeners.
     */
    private val avatarClickListener = View.OnClickListener { view ->
        val listener = itemListener ?: return@OnClickListener
        if (view != null) {
            val position = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data) as Message
            listener.onItemAvatarClick(view, position, data)
        }
    }
    /**
     * Forwards taps on the multi-select checkbox area to onItemSelectClick, so the host keeps
     * track of the selection.
     */
    private val selectClickListener = View.OnClickListener { view ->
        val listener = itemListener ?: return@OnClickListener
        if (view != null) {
            val position = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data) as Message
            listener.onItemSelectClick(view, position, data)
        }
    }

    /**
     * Forwards taps on the send-status indicator to onItemStatusClick.
     */
    private val statusClickListener = View.OnClickListener { view ->
        val listener = itemListener ?: return@OnClickListener
        if (view != null) {
            val position = view.getTag(R.id.tag_position) as Int
            val data = view.getTag(R.id.tag_data) as Message
            listener.onItemStatusClick(view, position, data)
        }
    }

    /**
     * Returns null when the list is empty. Otherwise these return the ends of whatever list
     * setData last installed.
     */
    fun getFirstMessage(): Message? = messages.firstOrNull()
    fun getLastMessage(): Message? = messages.lastOrNull()

    /**
     * 切换多选模式并刷新所有 item 以同步选择框状态。
     * @return 切换后的多选模式状态
     */
    fun toggleMultiSelect(): Boolean {
        // Flips the flag first so that holders reading isMultiSelect during the AdapterUpdate(1)
        // rebind already see the new mode.
        multiSelect = !multiSelect
        notifyDataChanged(payload = AdapterUpdate(1))
        return multiSelect
    }

    /**
     * The inflater is created from the constructor context on first use, which is the first
     * onCreateViewHolder.
     */
    private val layoutInflater: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }
    /**
     * The user id is read once, on the first getItemViewType call, and cached for the adapter's
     * lifetime. A later change of the current user does not change which rows count as self.
     */
    private val activeUser: String? by lazy {
        UserCache.instanceLazy.user.getUserId()
    }

    /**
     * 构建图片预览盒子。
     * @param position 点击的消息
     * @param smileRange 为 true 且点击的是图片消息时只预览该条，否则收集列表中的全部图片
     * @note 只预览图片
     */
    fun buildPreviewBox(position: Message?, smileRange: Boolean = true): PreViewBox {
        // listBox wraps the same items list that is filled below, so additions after construction
        // still appear in the returned box.
        val items = mutableListOf<PreViewItem>()
        val listBox = PreViewBox(items)

        // A tapped image returns a one-item box. When both local and imgUrl are null it falls back
        // to an empty string, and the item is still added, unlike in the loop below.
        if (smileRange && position is ImgMessage) {
            //图片消息，只预览单条
            val url = position.local ?: position.imgUrl ?: ""
            items.add(
                PreViewItem(
                    url,
                    type = 1,
                    message = position,
                )
            )
        } else {
            //遍历全部消息收集图片，并记录点击消息对应的预览位置
            val curPosition = messages.indexOf(position)
            val end = messages.size
            for (index in 0 until end) {
                val item = messages[index]

                // This check runs before the row's own image is appended, so a tapped image gets
                // its own preview index.
                if (index == curPosition) {
                    listBox.curPosition = items.size
                }

                if (item is ImgMessage) {
                    val url = item.local ?: item.imgUrl
                    // Images without a usable url are skipped, so preview indices can be lower
                    // than the list indices of later images.
                    if (!url.isNullOrEmpty()) {
                        items.add(
                            PreViewItem(
                                url,
                                type = 1,
                                message = item,
                            )
                        )
                    }
                }
            }
        }

        return listBox
    }

    /** 统一创建消息 item 视图：根布局 + 内容区域布局。 */
    private fun inflateItem(parent: ViewGroup, rootRes: Int, contentRes: Int): View {
        // The root is inflated without attaching, because RecyclerView attaches item views itself.
        // The content layout, by contrast, is attached directly into the root's view_content
        // FrameLayout, which every root layout used below is expected to contain.
        val root = layoutInflater.inflate(rootRes, parent, false)
        val container = root.findViewById<FrameLayout>(com.snas.xianxwu.R.id.view_content)
        layoutInflater.inflate(contentRes, container, true)
        return root
    }

    /**
     * 安全的 notifyDataSetChanged：检测 RecyclerView 是否在计算布局。
     * - 正在计算布局时延迟 50ms 后再试，避免 IllegalStateException
     */
    private fun notifyDataSetChangedSafely() {
        // Returns early while a delayed retry is already queued, so repeated calls during layout
        // collapse into a single post. Without a RecyclerView there is nothing to check, so the
        // refresh runs directly.
        if (notifyPending.get()) return
        // While RecyclerView is computing layout a full notify is not allowed, so a retry is
        // posted 50 ms later. The flag is set before posting and cleared inside the post, so the
        // retry can run the check again and queue another retry if layout is still in progress.
        if (recyclerView != null && recyclerView.isComputingLayout) {
            notifyPending.set(true)
            recyclerView.postDelayed({
                notifyPending.set(false)
                notifyDataSetChangedSafely()
            }, 50)
            return
        }
        // Clearing here also resets the flag when this call is reached directly, without a prior
        // retry.
        notifyPending.set(false)
        try {
            // Any exception from the notify is only printed, so a failed refresh leaves the list
            // as it was instead of crashing.
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** notifyDataSetChanged 防抖标记，防止 postDelayed 循环重复调度。 */
    private val notifyPending = AtomicBoolean(false)

    /** 按 payload 或 DataBox 的通知类型刷新列表。 */
    fun notifyDataChanged(dataBox: DataBox? = null,payload : AdapterUpdate? = null) {
        // A payload takes priority and the dataBox is ignored. Without a payload, a null dataBox
        // has a null notify type and lands in the else branch, which does a full refresh.
        try {
            if (payload != null) {
                // Every row is rebound, not only visible ones. For example, 30 messages gives
                // notifyItemRangeChanged(0, 30, payload), and RecyclerView delivers the payload to
                // bound holders.
                this.notifyItemRangeChanged(0, this.messages.size, payload)
                return
            }
            when(dataBox?.getNotifyType()) {
                //整体数据替换
                0 -> notifyDataSetChangedSafely()

                //范围数据修改
                -1 -> if (dataBox != null) {
                    // The DataBox supplies the start index and count. They must describe the list
                    // already installed in messages, or RecyclerView rejects the range.
                    this.notifyItemRangeChanged(dataBox.getStartIndex(), dataBox.getCount())
                }

                //范围数据插入通知
                -4 -> if (dataBox != null) {
                    this.notifyItemRangeInserted(dataBox.getStartIndex(), dataBox.getCount())
                }

                //范围数据移除通知
                -6 -> if (dataBox != null) {
                    this.notifyItemRangeRemoved(dataBox.getStartIndex(), dataBox.getCount())
                }

                else -> notifyDataSetChangedSafely()
            }
        } catch (e: Exception) {
            // Any failure of a range notification, such as a range that does not match the list,
            // falls back to a full refresh so the view is resynchronised.
            notifyDataSetChangedSafely()
            e.printStackTrace()
        }
    }

    /**
     * A full bind passes the previous row's sendTime, or 0 for the first row, so the holder can
     * compare neighbouring timestamps. Exceptions are printed and swallowed, which leaves that row
     * showing whatever it was bound to before.
     */
    override fun onBindViewHolder(holder: BaseMsgVH, position: Int) {
        try {
            val message = messages[position]

            holder.setSendStateEnabled(autoScroll)
            val preSendTime = if (position == 0) 0L else messages[position - 1].sendTime
            holder.bind(position, message, preSendTime)
            onItemBoundListener?.invoke(position, message, messages.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 消息发送状态变更时刷新
     */
    fun onMessageStatusChanged(messageStatus: MessageSendTypeEnum, message: Message) {
        // Statuses are only allowed to move forward. For example, if the message's sendStatus has
        // typeInt 2, an incoming status with typeInt 1 is ignored, while 2 or higher rebinds all
        // rows with AdapterUpdate(5, message). The message's own sendStatus is not changed here.
        if (messageStatus.typeInt < message.sendStatus.typeInt) {
            return
        } else {

            notifyDataChanged(payload = AdapterUpdate(5, message))
            return
        }
    }

    /**
     * @param payloads 支持 AdapterUpdate 增量更新，其它交由父类处理
     */
    override fun onBindViewHolder(
        holder: BaseMsgVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        try {
            // Empty payloads mean a normal rebind: the superclass implementation forwards to the
            // two-argument onBindViewHolder above.
            holder.setSendStateEnabled(autoScroll)
            if (payloads.isEmpty()) {
                //没有附加信息
                super.onBindViewHolder(holder, position, payloads)
            } else { //增量处理
                // RecyclerView may merge the payloads of several notifications into one list, so
                // each AdapterUpdate is applied in turn with its own bindChange call and listener
                // callback. Any other payload object triggers a full bind, once per such object.
                payloads.forEach {
                    when (it) {
                        //更新某种状态
                        is AdapterUpdate -> {
                            val item = messages[position]
                            holder.bindChange(position, item, payload = it, preSendTime = if (position == 0) 0 else messages[position - 1].sendTime)
                            onItemBoundListener?.invoke(position, item, messages.size)
                        }
                        //其它 payload 交由父类处理
                        else -> {
                            super.onBindViewHolder(holder, position, payloads)
                        }
                    }
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The count always reflects the current messages list, so setData must be followed by a
     * notification, as setData does.
     */
    override fun getItemCount(): Int = messages.size

    // ==================== ViewType 常量 ====================

    companion object {
        /**
         * These values are the view-type keys shared by getItemViewType and onCreateViewHolder.
         * They must stay unique, and a new type needs a branch in both methods.
         */
        const val TYPE_DEFAULT = 0
        const val TYPE_SELF_TEXT = 1
        const val TYPE_OTHER_TEXT = 2
        const val TYPE_RESERVED_3 = 3
        const val TYPE_SELF_VOICE = 4
        const val TYPE_OTHER_VOICE = 5
        const val TYPE_SELF_IMG = 6
        const val TYPE_OTHER_IMG = 7
        const val TYPE_SELF_VIDEO = 8
        const val TYPE_OTHER_VIDEO = 9
        const val TYPE_SELF_TRANSFER = 10
        const val TYPE_OTHER_TRANSFER = 11
        const val TYPE_RESERVED_17 = 17
        const val TYPE_SELF_REDPACKET = 15
        const val TYPE_OTHER_REDPACKET = 16
        const val TYPE_SELF_VCARD = 19
        const val TYPE_OTHER_VCARD = 20
        const val TYPE_SELF_TICK = 21
        const val TYPE_OTHER_TICK = 22
        const val TYPE_SELF_EMOJI = 23
        const val TYPE_OTHER_EMOJI = 24
        const val TYPE_NOTIFY_HELP = 100
        const val TYPE_HELP_TEXT = 101
        const val TYPE_HELP_ORDER = 102
        const val TYPE_HELP_BUYING = 103
        const val TYPE_GREY_STRIPE = 110
        const val TYPE_SELF_AUTO_REPLY = 200
        const val TYPE_OTHER_AUTO_REPLY = 201
    }

    override fun getItemViewType(position: Int): Int {
        // forceReceiver makes every row render as received. Otherwise a row is self when its
        // sender id equals the cached activeUser.
        val message = messages[position]
        val type = message.getMessageType()
        val isSelf = !forceReceiver && message.getSendId() == activeUser
        when (type) {
            // These four message types all use the text holder and differ only by side.
            MessageTypeEnum.MSG_TEXT,MessageTypeEnum.GROUP_AT_MSG,MessageTypeEnum.FRIEND_AGREE,MessageTypeEnum.CUSTOMER_NOT_ACCEPT_NOTICE  -> {
                return if (isSelf) TYPE_SELF_TEXT else TYPE_OTHER_TEXT
            }

            MessageTypeEnum.MSG_VOICE -> {
                return if (isSelf) TYPE_SELF_VOICE else TYPE_OTHER_VOICE
            }

            MessageTypeEnum.MSG_IMG -> {
                return if (isSelf) TYPE_SELF_IMG else TYPE_OTHER_IMG
            }

            MessageTypeEnum.MSG_VIDEO -> {
                return if (isSelf) TYPE_SELF_VIDEO else TYPE_OTHER_VIDEO
            }

            MessageTypeEnum.MSG_VCARD -> {
                return if (isSelf) TYPE_SELF_VCARD else TYPE_OTHER_VCARD
            }

            MessageTypeEnum.MESSAGE_BALANCE_TICK -> {
                return if (isSelf) TYPE_SELF_TICK else TYPE_OTHER_TICK
            }

            MessageTypeEnum.TRANSFER_MSG -> {
                return if (isSelf) TYPE_SELF_TRANSFER else TYPE_OTHER_TRANSFER
            }

            MessageTypeEnum.REDPACKAGE_RANDOM, MessageTypeEnum.REDPACKAGE_ASSIGN -> {
                return if (isSelf) TYPE_SELF_REDPACKET else TYPE_OTHER_REDPACKET
            }

            // 灰色条目（系统消息）
            MessageTypeEnum.GROUP_JOIN_ME,//自己加群
            MessageTypeEnum.GROUP_JOIN_OTHER,//他人加群
            MessageTypeEnum.GROUP_FORCED_OUT,//群被踢出
            MessageTypeEnum.GROUP_MODIFY_NAME,//:群修改名称
            MessageTypeEnum.GROUP_MODIFY_HEAD_IMG,//修改群头像
            MessageTypeEnum.GROUP_BAN_TALK,//禁言群昵称
            MessageTypeEnum.GROUP_BAN_TALK_RELIEVE,//群昵称禁言解除禁言
            MessageTypeEnum.GROUP_SET_MANAGE,//设置群管理员
            MessageTypeEnum.GROUP_REM_MANAGE,//移除群管理员
            MessageTypeEnum.GROUP_QRCODE_OPEN,//开启二维码
            MessageTypeEnum.GROUP_QRCODE_CLOSE,//关闭二维码
            MessageTypeEnum.GROUP_BREAK,//群解散
            MessageTypeEnum.GROUP_EXPEL,//踢人
            MessageTypeEnum.GROUP_MODIFY_MARKNAME,//修改备注名
            MessageTypeEnum.GROUP_MODIFY_DESC,//修改群公
            MessageTypeEnum.JOIN_GROUP_BY_QR,//扫码加群
            MessageTypeEnum.MESSAGE_DESTRUCTION,//消息阅后即焚
            MessageTypeEnum.TURN_OFF_GROUP_NEED_AUTH_NOTICE,//关闭群需要验证
            MessageTypeEnum.TURN_ON_GROUP_NEED_AUTH_NOTICE,//打开群需要验证
            MessageTypeEnum.GROUP_ALL_BAN_TALK,//全员禁言
            MessageTypeEnum.GROUP_ALL_BAN_TALK_RELIEVE,//全员解除禁言
            MessageTypeEnum.REDPACKAGE_RECEIVE,//领取红包
            MessageTypeEnum.REDPACKAGE_EXPIRE,//红包过期
            MessageTypeEnum.REDPACKAGE_OVER,//红包超额
            MessageTypeEnum.FRIEND_RELIEVE_MSG,//解除好友关系通知,
            MessageTypeEnum.GROUP_ASK_IN_PASS,//入群审核一步之遥
            MessageTypeEnum.MIN_NOTICE_TEXT,//灰色字体提示
            MessageTypeEnum.GROUP_NOTE,//群公告
            MessageTypeEnum.MSG_DELETE,//清空消息
            MessageTypeEnum.MSG_RECALL_REQUEST,//消息撤回请求
            MessageTypeEnum.CUSTOMER_OPERATE_NOTICE,//客服中操作提醒
            MessageTypeEnum.CUSTOMER_ACCEPT_NOTICE,//客服接受请求通知
            MessageTypeEnum.CUSTOMER_END_NOTICE,//客服销毁会话通知
            MessageTypeEnum.CUSTOMER_IGNORE_NOTICE,//客服拒绝通知
            MessageTypeEnum.OPEN_PROHIBITED_REDPACKET,//关闭群红包通知
            MessageTypeEnum.CLOSE_PROHIBITED_REDPACKET,//开启群红包通知
            MessageTypeEnum.MSG_BACK->{
                // System and group events are rendered as centred grey strips with no avatar and
                // are not split by sender.
                return TYPE_GREY_STRIPE
            }

            // 帮助通知
            MessageTypeEnum.NOTICE_TEXT,
            MessageTypeEnum.NOTICE_URL-> {
                // Notice text and URL notices share the web-text help layout.
                return TYPE_HELP_TEXT
            }

            MessageTypeEnum.NOTICE_REDPACKAGE_BACK,
            MessageTypeEnum.NOTICE_NEW_APP_VERSION,
            MessageTypeEnum.NOTICE_REDPACKAGE_ERROR,
            MessageTypeEnum.NOTICE_BLUETICKET_BACK,
            MessageTypeEnum.NOTICE_GROUP_ADD_ASK,//申请加群通知
            MessageTypeEnum.NOTICE_FRIEND_ADD_ASK,//申请加好友通知
            MessageTypeEnum.NOTICE_GROUP_JOIN,//入群通知
            MessageTypeEnum.NOTICE_TRANSFER_BACK,//转账保护期退回通知
            MessageTypeEnum.NOTICE_REPORT,//举报通知
            MessageTypeEnum.NOTICE_REPORT_REJECT,//拒绝举报 举报处理结果
            MessageTypeEnum.NOTICE_REPORT_SUCCESS,//同意举报 举报处理结果
            MessageTypeEnum.NOTICE_PWD_MODIFY,//修改密码通知
            MessageTypeEnum.DISBAND_GROUP_CHAT,//群聊被解散
            MessageTypeEnum.MESSAGE_BLOCK,//消息屏蔽;
            MessageTypeEnum.NEW_PAY_RECHARGE,
            MessageTypeEnum.NEW_PAY_WITHDRAW,
            MessageTypeEnum.ALI_PAY_WITHDRAW,
            MessageTypeEnum.ALI_PAY_RECHARGE,
            MessageTypeEnum.GROUP_LONG_BLACK_MSG,
            MessageTypeEnum.FRIEND_CLONE_SUCCESS,//帮好友解除封号成功
            MessageTypeEnum.GROUP_CLONE_SUCCESS,//帮群解除封号成功
            MessageTypeEnum.FRIEND_ASK_REJECT,//拒绝请求解除好友号
            MessageTypeEnum.GROUP_TRANS,//接手群聊
            MessageTypeEnum.GROUP_ASK_IN,//入群申请
            MessageTypeEnum.GROUP_INVITE_JOIN,//邀请入群
            MessageTypeEnum.GROUP_CLONE_AUTH,//群封号期间，用户提交解封申请后，后台同意后通
            MessageTypeEnum.GROUP_REFUND_TRANS,//转让群退款成功
            MessageTypeEnum.GROUP_ASK_IN_REJECT->{//入群审核拒绝
                // Account, payment and group-administration notices all share the help-notify
                // holder, whoever sent them.
                return TYPE_NOTIFY_HELP
            }

            // 帮助权限通知
            MessageTypeEnum.NOTICE_MERCHANT_IN_SUCCESS,
            MessageTypeEnum.NOTICE_GROUP_PRIVILEGE-> {
                return TYPE_HELP_BUYING
            }

            // 帮助购物通知
            MessageTypeEnum.SHOPPING_MALL, //购物
            MessageTypeEnum.CONFIRM_DELIVERY,//确认发货
            MessageTypeEnum.CONFIRM_RECEIPT-> {//确认收货

                // Shopping and delivery notices use the order layout, built with HelpWebMessageVH.
                return TYPE_HELP_ORDER}

            MessageTypeEnum.DAY_AUTO_RELAY_MESSAGE-> {
                //每日自动回复
                return if (isSelf) TYPE_SELF_AUTO_REPLY else TYPE_OTHER_AUTO_REPLY
            }
            MessageTypeEnum.GROUP_AGREE_TRANS->{
                // The same message type renders as a grey strip inside a group conversation and as
                // a help notice in any other conversation.
                return if (message.getTargetType() === MsgTargetTypeEnum.GROUP)
                    TYPE_GREY_STRIPE else
                    TYPE_NOTIFY_HELP

            }
            MessageTypeEnum.GROUP_DISABLED->{
                // The same split by target type as GROUP_AGREE_TRANS applies here.
                return if (message.getTargetType() === MsgTargetTypeEnum.GROUP)
                    TYPE_GREY_STRIPE else
                    TYPE_NOTIFY_HELP
            }

            MessageTypeEnum.MSG_EMOJI-> {
                //表情
                return if (isSelf) TYPE_SELF_EMOJI else TYPE_OTHER_EMOJI
            }

            else -> {
                // Unmapped types fall back to TYPE_DEFAULT, which onCreateViewHolder has no branch
                // for, so they end up in UnsupportedMsgVH.
                return TYPE_DEFAULT
            }
        }


    }

    // ==================== ViewHolder 创建 ====================
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseMsgVH {

        // Self types use the right-icon root and other types use the left-icon root. Grey stripes
        // and unknown rows use the no-icon root, and help types use the no-icon root without
        // padding. Voice is the only pair whose content layout differs between sending and
        // receiving.
        return when (viewType) {
            TYPE_SELF_TEXT -> TextMsgVH(
                inflateItem(parent, R.layout.item_message_root_right_icon, R.layout.item_message_text),
                this, isSelf = true
            )
            TYPE_OTHER_TEXT -> TextMsgVH(
                inflateItem(parent, R.layout.item_message_root_left_icon, R.layout.item_message_text),
                this, isSelf = false
            )
            TYPE_SELF_REDPACKET -> RedPacketViewHolder(
                inflateItem(parent, R.layout.item_message_root_right_icon, R.layout.item_message_redpacket),
                this, isSelf = true
            )
            TYPE_OTHER_REDPACKET -> RedPacketViewHolder(
                inflateItem(parent, R.layout.item_message_root_left_icon, R.layout.item_message_redpacket),
                this, isSelf = false
            )
            TYPE_GREY_STRIPE -> GreyStripeVH(
                inflateItem(parent, R.layout.item_message_root_no_icon, R.layout.item_message_back),
                this
            )
            TYPE_SELF_AUTO_REPLY -> AutoReplayVH(
                inflateItem(parent, R.layout.item_message_root_right_icon, R.layout.item_message_auto_replay),
                this, isSelf = true
            )
            TYPE_OTHER_AUTO_REPLY -> AutoReplayVH(
                inflateItem(parent, R.layout.item_message_root_left_icon, R.layout.item_message_auto_replay),
                this, isSelf = false
            )
            TYPE_SELF_VOICE -> VoiceMessageVH(
                inflateItem(parent, R.layout.item_message_root_right_icon, R.layout.item_message_voice_send),
                this, isMyMessage = true
            )
            TYPE_OTHER_VOICE -> VoiceMessageVH(
                inflateItem(parent, R.layout.item_message_root_left_icon, R.layout.item_message_voice_receive),
                this, isMyMessage = false
            )
            TYPE_SELF_IMG -> ImageMsgViewHolder(
                inflateItem(parent, R.layout.item_message_root_right_icon, R.layout.item_message_img),
                this, isMyMessage = true
            )
            TYPE_OTHER_IMG -> ImageMsgViewHolder(
                inflateItem(parent, R.layout.item_message_root_left_icon, R.layout.item_message_img),
                this, isMyMessage = false
            )
            TYPE_SELF_VIDEO -> VideoMessageVH(
                inflateItem(parent, R.layout.item_message_root_right_icon, R.layout.item_message_video),
                this, isMyMessage = true
            )
            TYPE_OTHER_VIDEO -> VideoMessageVH(
                inflateItem(parent, R.layout.item_message_root_left_icon, R.layout.item_message_video),
                this, isMyMessage = false
            )
            TYPE_SELF_TRANSFER -> TransferMsgVH(
                inflateItem(parent, R.layout.item_message_root_right_icon, R.layout.item_message_transfer),
                this, isMyMessage = true
            )
            TYPE_OTHER_TRANSFER -> TransferMsgVH(
                inflateItem(parent, R.layout.item_message_root_left_icon, R.layout.item_message_transfer),
                this, isMyMessage = false
            )
            TYPE_SELF_VCARD -> VCardMessageVH(
                inflateItem(parent, R.layout.item_message_root_right_icon, R.layout.item_vcard),
                this, isMyMessage = true
            )
            TYPE_OTHER_VCARD -> VCardMessageVH(
                inflateItem(parent, R.layout.item_message_root_left_icon, R.layout.item_vcard),
                this, isMyMessage = false
            )
            TYPE_SELF_TICK -> TickMessageVH(
                inflateItem(parent, R.layout.item_message_root_right_icon, R.layout.item_tick),
                this, isMyMessage = true
            )
            TYPE_OTHER_TICK -> TickMessageVH(
                inflateItem(parent, R.layout.item_message_root_left_icon, R.layout.item_tick),
                this, isMyMessage = false
            )
            TYPE_SELF_EMOJI -> EmojiMessageViewHolder(
                inflateItem(parent, R.layout.item_message_root_right_icon, R.layout.item_message_emoji),
                this, isMyMessage = true
            )
            TYPE_OTHER_EMOJI -> EmojiMessageViewHolder(
                inflateItem(parent, R.layout.item_message_root_left_icon, R.layout.item_message_emoji),
                this, isMyMessage = false
            )
            TYPE_NOTIFY_HELP -> HelpNotifyVH(
                inflateItem(parent, R.layout.item_message_root_no_icon_no_padding, R.layout.item_message_help_notify),
                this
            )
            TYPE_HELP_TEXT -> HelpWebMessageViewHolder(
                inflateItem(parent, R.layout.item_message_root_no_icon_no_padding, R.layout.item_message_help_text),
                this
            )
            TYPE_HELP_ORDER -> HelpWebMessageVH(
                inflateItem(parent, R.layout.item_message_root_no_icon_no_padding, R.layout.item_message_help_order),
                this
            )
            TYPE_HELP_BUYING -> HelpBuyingNotifyVH(
                inflateItem(parent, R.layout.item_message_root_no_icon_no_padding, R.layout.item_message_help_buying),
                this
            )
            else -> UnsupportedMsgVH(
                inflateItem(parent, R.layout.item_message_root_no_icon, R.layout.item_message_unknow),
                this,
            )
        }
    }

    // ==================== 音频服务 ====================

    /** 语音播放器，播放事件回调给本适配器 */
    private val imAudioService: AudioPlayer2<AudioMessage> by lazy {
        // The player is created on first use and reports to this adapter, which is why
        // onCompletion and onError below update the row state.
        AudioPlayer2<AudioMessage>(this)
    }

    /** 当前是否有语音在播放 */
    fun isVoicePlaying(): Boolean = imAudioService.isPlaying()

    // ==================== 语音播放 ====================
    /**
     * 播放/停止语音消息。
     * @param toggleIfSame 当点击同一条正在播放的语音时，切换为停止状态
     */
    fun playVoice(
        messageForVoice: AudioMessage,
        minRender: Boolean,
        toggleIfSame : Boolean,
    ){
        // A local file is preferred over the remote url. If the chosen value is null or empty,
        // nothing happens and any current playback keeps running.
        val audioUrl = if (messageForVoice.hasLocalFile()) {
            messageForVoice.local
        } else {
            messageForVoice.voiceUrl
        } ?: return

        if (audioUrl.isEmpty()) return
        var previous: AudioMessage? = null
        // Any active playback is stopped before the toggle check, so tapping the playing row ends
        // up stopped in either path.
        if (imAudioService.isPlaying()) {
            //把上一个停下来
            imAudioService.stop()
        }

        //当前播放的和前一个是同一个且在进行中,则停止即可
        if (toggleIfSame && imAudioService.data != null && (messageForVoice.msgId == imAudioService.data?.msgId) && messageForVoice.isPlaying) {
            imAudioService.data!!.isPlaying = false
            //通知
            audioPlayingListener?.invoke(false, imAudioService.isSpeakerOn())
            notifyDataChanged(payload = AdapterUpdate(3, arrayOf(imAudioService.data)))
            imAudioService.data = null
            return
        }
        val message = messageForVoice


        // A different message that was still flagged as playing is unflagged and kept as previous,
        // so its row is refreshed together with the new one.
        if (imAudioService.data != null && imAudioService.data!!.isPlaying){
            imAudioService.data!!.isPlaying = false
            //通知
            audioPlayingListener?.invoke(false, imAudioService.isSpeakerOn())
            previous = imAudioService.data
        }
        imAudioService.data = message
        imAudioService.data!!.isPlaying = true
        imAudioService.setSource(audioUrl)
        // When the player reports a fixed speaker mode, its current speaker state is passed;
        // otherwise minRender is passed.
        imAudioService.start(if (imAudioService.isSpeakerModeFixed()) imAudioService.isSpeakerOn() else minRender)

        //通知
        audioPlayingListener?.invoke(true, imAudioService.isSpeakerOn())

        // Payload code 3 carries the affected messages. Switching from A to B sends [A, B], and a
        // fresh start sends just [B].
        notifyDataChanged(payload = AdapterUpdate(3,
            if (previous == null) arrayOf(message)
            else arrayOf(previous, message) ))
    }
    /** 刷新所有 item 的头像 */
    fun notifyAvatarRefresh() {
        notifyDataChanged(payload = AdapterUpdate(10))
    }

    /** 刷新所有 item 的昵称 */
    fun notifyNameRefresh() {
        notifyDataChanged(payload = AdapterUpdate(9))
    }

    /** 使用新数据集替换当前数据并通知变更 */
    fun setData(data: DataBox) {
        // The list returned by getList is adopted as it is, with no copy made here. Afterwards the
        // DataBox notify type decides between a full refresh and a range notification.
        messages = data.getList()
        notifyDataChanged(data)
    }

    fun removeMessage(item: Message){
        // indexOf removes only the first equal message. When the message is absent nothing changes
        // and no notification is sent.
        val pos = messages.indexOf(item)
        if (pos != -1){
            messages.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    fun stopAudioPlayback() {
        // This does nothing when the player is idle, so a paused message keeps its isPlaying flag
        // and stays tracked.
        if (imAudioService.isPlaying()) {
            imAudioService.stop()
            if (imAudioService.data != null && imAudioService.data!!.isPlaying) {
                imAudioService.data!!.isPlaying = false
                audioPlayingListener?.invoke(false, imAudioService.isSpeakerOn())
                // Only the stopped row's state is sent, inside the AdapterUpdate(3) payload, and
                // tracking is then cleared even when the flag was already false.
                notifyDataChanged(payload = AdapterUpdate(3, arrayOf(imAudioService.data)))
            }
            imAudioService.data = null
        }
    }

    /** 暂停当前播放并同步播放状态 */
    fun pauseAudio() {
        // The tracked message and its isPlaying flag are left untouched and no row is refreshed.
        // The host receives the player's state as it is after pausing.
        imAudioService.pause()
        audioPlayingListener?.invoke(imAudioService.isPlaying(), imAudioService.isSpeakerOn())
    }

    /** 语音播放完成回调 */
    override fun onCompletion() {
        // If nothing was tracked, the refresh payload holds a single null element. Clearing data
        // afterwards stops the next playVoice from treating this message as the previous one.
        if (imAudioService.data != null) {
            imAudioService.data!!.isPlaying = false
        }
        audioPlayingListener?.invoke(false, imAudioService.isSpeakerOn())
        notifyDataChanged(payload = AdapterUpdate(3, arrayOf(imAudioService.data)))
        imAudioService.data = null
    }

    override fun onError(msg: String?) {
        // This follows the same reset as onCompletion and also logs the player's error message
        // under the ChatAdapter tag.
        if (imAudioService.data != null) {
            imAudioService.data!!.isPlaying = false
        }
        audioPlayingListener?.invoke(false, imAudioService.isSpeakerOn())
        notifyDataChanged(payload = AdapterUpdate(3, arrayOf(imAudioService.data)))
        imAudioService.data = null
        LogUtil.e("ChatAdapter", msg)

    }

    override fun onProgress(msec: Long) {
        // 暂不处理进度回调
    }

    override fun onPlayerIdle() {
        // 不做处理
    }

    // ==================== MessageActionListener 实现 ====================

    override fun getContentClickListener(): View.OnClickListener = contentClickListener

    /**
     * All getters below return the shared listener instances created above, so every holder
     * reports its clicks through itemListener.
     */
    override fun getContentLongClickListener(): View.OnLongClickListener = contentLongClickListener

    override fun getAvatarClickListener(): View.OnClickListener = avatarClickListener

    override fun getSelectClickListener(): View.OnClickListener = selectClickListener

    override fun getStatusClickListener(): View.OnClickListener = statusClickListener

    /**
     * The provider is called on every request, and the result is null when no headerProvider has
     * been set.
     */
    override fun getHeaderData() = headerProvider?.invoke()

    override fun isMultiSelect(): Boolean = multiSelect

    override fun getSelectLongClickListener(): View.OnLongClickListener = selectLongClickListener

    override fun getNameClickListener(): View.OnClickListener = nameClickListener

    override fun isShowTime(): Boolean = showTime

    override fun isShowAvatar(): Boolean = showAvatar

    /**
     * Only the host callback is told that playback stopped. The player, its tracked message and
     * the row flags are not changed.
     */
    override fun notifyAudioStopped() {
        audioPlayingListener?.invoke(false, imAudioService.isSpeakerOn())
    }
}
