/*
 * Binds one chat message row in a RecyclerView. A full bind fills the quote block, the selection
 * box, the sender name and avatar, the send and read indicators, the time label and the
 * subclass-specific content. A partial bind reacts to a numbered AdapterUpdate code and redraws
 * only the affected part. Bound views carry the adapter position and the Message in their
 * tag_position and tag_data tags, for the listeners supplied through MessageActionListener. Click
 * handlers are installed once in init and check the CheckBox visibility when the event fires. When
 * a received unread message is reported successfully during a full bind, its readStatus is changed
 * in place.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.ATMessage
import com.draneria.im.im_core.message.AudioMessage
import com.draneria.im.im_core.message.BackMessage
import com.draneria.im.im_core.message.EmojiMessage
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.im.im_core.message.RedPacketMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.im_core.message.VcardMessage
import com.draneria.im.im_core.message.VideoMessage
import com.draneria.im.im_core.message.parser
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.widget.DrawableTextView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.TextQuotePreviewActivity
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeTextView
import app.net.AdapterUpdate
import app.net.DensityUtil
import app.net.EmojiHelper
import app.net.MessageActionListener
import app.net.QuoteMenuAction
import app.net.isRecallable
import app.net.loadCircleImage
import app.net.loadRoundedCornersImage
import app.net.singleClick
import java.math.BigDecimal
import kotlin.math.abs

/**
 * 消息项 ViewHolder 基类。
 *
 * 封装聊天列表中所有 VH 共享的逻辑：
 * - 选择模式下的点击拦截（头像、内容区、发送状态按钮）
 * - 已读状态上报（群聊仅 @ 消息）
 * - CheckBox 选择状态管理
 * - 长按监听绑定
 * - 引用消息展示
 *
 * 子类只需实现 [bindContent] 填充消息内容。
 */
abstract class BaseMsgVH(
    view: View,
    private val listener: MessageActionListener,
    val isSelf: Boolean,
) : RecyclerView.ViewHolder(view) {

    /**
     * Gate for the send and read indicators in updateSendStatus. While it is false, the progress
     * bar and error button are left untouched and the read icon is hidden. setSendStateEnabled
     * does not redraw anything; the new value applies on the next updateSendStatus call.
     */
    private var sendStateEnabled: Boolean = true

    /**
     * Name and time label size in pixels, computed once per holder from the chat font scale: with
     * a chatFontSize of 1.5 the value given to sp2px is 15. It is a val, so later ConfigCache
     * changes only reach holders created afterwards. Because the value is already in pixels,
     * callers apply it with COMPLEX_UNIT_PX.
     */
    val nameTextSize: Float = DensityUtil.sp2px(10 * ConfigCache.instance.chatFontSize).toFloat()

    /**
     * Body text size for applyTextStyle, derived the same way from a base of 15, so a chatFontSize
     * of 1.2 passes 18 to sp2px.
     */
    val contentTextSize: Float = DensityUtil.sp2px(15 * ConfigCache.instance.chatFontSize).toFloat()

    /**
     * This runs during construction, so overrides of getContentView and getBubbleView are called
     * before any subclass property is initialized and must not depend on one. Listeners are
     * installed once per holder, and each checks isInSelectMode when the event fires rather than
     * capturing the state now.
     */
    init {
        // 选择模式下拦截内容区、头像和发送状态按钮的点击与长按
        getContentView()?.setOnLongClickListener {
            // In select mode the long press returns true, so it is consumed and the content
            // long-click action never starts.
            if (isInSelectMode()) true else listener.contentLongClickListener().onLongClick(it)
        }
        // Taps on the content are dropped entirely while the row is in select mode.
        getContentView()?.singleClick {
            if (!isInSelectMode()) listener.contentClickListener().onClick(it)
        }
        // The avatar follows the same rule as the content: in select mode its long press is
        // consumed and ignored.
        itemView.findViewById<ImageView>(R.id.image_view_header)?.setOnLongClickListener {
            if (isInSelectMode()) true else listener.headerLongClickListener().onLongClick(it)
        }
        itemView.findViewById<ImageView>(R.id.image_view_header)?.singleClick {
            if (!isInSelectMode()) listener.headerClickListener().onClick(it)
        }
        // Taps on the send state button reach sendStateClickListener only outside select mode.
        itemView.findViewById<TextView>(R.id.text_view_send_state)?.singleClick {
            if (!isInSelectMode()) listener.sendStateClickListener().onClick(it)
        }
        // Own messages get the right-hand bubble and received ones the left. Subclasses can
        // redirect this by overriding getBubbleView or setBubbleBackground.
        setBubbleBackground(isSelf)
    }

    // ========== 子类必须实现 ==========

    /**
     * 绑定消息内容。
     *
     * 子类根据消息类型（文本/图片/语音/视频等）填充具体的内容区域。
     */
    abstract fun bindContent(position: Int, message: Message)

    /**
     * 获取消息内容区域 [View]（含长按监听绑定）。
     */
    open fun getContentView(): View? =
        itemView.findViewById(R.id.view_content)

    /**
     * 接收局部刷新通知，用于子类处理自定义刷新逻辑。
     *
     * 由 [bindChange] 在音频状态、红包、帮助网页等局部刷新类型下调用。
     *
     * 默认空实现，子类按需 override。
     */
    open fun onNotify(position: Int, message: Message, notify: AdapterUpdate) {}

    /**
     * 发送中的文件消息状态更新时的回调（由 [bindChange] 触发）。
     *
     * 默认空实现。
     */
    open fun onMessageUpdated(message: Message) {}

    /**
     * 获取气泡背景（左气泡 / 右气泡的 drawable 容器）。
     *
     * 默认返回 view_content，子类可 override 指向实际的气泡视图。
     */
    open fun getBubbleView(isSelfXX: Boolean): View? =
        itemView.findViewById(R.id.view_content)

    // ========== 绑定 ==========

    fun bind(position: Int, message: Message, messageTime: Long) {
        // The quote is bound first and on every call, unlike the content, which is rebound only
        // when the tagged message changes. When the layout has a quote block and replyId is
        // non-empty, each call reads the quoted row from the database again.
        bindQuote(message.replyId)

        // CheckBox 绑定（选择模式）
        updateSelectMode(message)

        // 名称字号与可见性
        updateNameVisibility(message.targetType, message.sendId)

        // The checked state is written on every bind, so a recycled holder takes the isChecked
        // value of the message it now shows.
        val checkBox = itemView.findViewById<CheckBox>(R.id.check_box)
        checkBox?.isChecked = message.isChecked

        // 发送状态
        updateSendStatus(
            message.messageType, message.targetType,
            message.sendStatus, message.readStatus,
            itemView.findViewById<TextView>(R.id.text_view_send_state),
            itemView.findViewById<ImageView>(R.id.text_view_state),
            itemView.findViewById<ProgressBar>(R.id.progress_bar)
        )

        // 设置 position tag
        if (position != itemView.getTag(R.id.tag_position) as? Int) {
            // Position tags are rewritten only when the stored position differs. A row that moved
            // gets fresh tags here even if its content is not rebound. bindChange tags the same
            // set of view ids, so the two lists have to stay in step.
            itemView.setTag(R.id.tag_position, position)
            getContentView()?.setTag(R.id.tag_position, position)
            // view_content is tagged again by id because getContentView may be overridden to
            // return a different view.
            itemView.findViewById<FrameLayout>(R.id.view_content)?.setTag(
                R.id.tag_position,
                position
            )
            itemView.findViewById<ImageView>(R.id.image_view_header)?.setTag(
                R.id.tag_position,
                position
            )
            itemView.findViewById<CheckBox>(R.id.check_box)?.setTag(R.id.tag_position, position)
            itemView.findViewById<TextView>(R.id.text_view_send_state)?.setTag(
                R.id.tag_position,
                position
            )
        }

        // 设置 data tag 并绑定内容
        if (!message.isEquals(itemView.getTag(R.id.tag_data) as? Message)) {
            // This branch runs only when isEquals reports that the message differs from the one
            // tagged on itemView. Rebinding an equal message therefore skips the time label,
            // sender info, content and read report. The data tags are written before bindContent,
            // so a subclass reading tag_data there gets the new message.
            itemView.setTag(R.id.tag_data, message)
            getContentView()?.setTag(R.id.tag_data, message)
            itemView.findViewById<FrameLayout>(R.id.view_content)?.setTag(R.id.tag_data, message)
            itemView.findViewById<ImageView>(R.id.image_view_header)?.setTag(R.id.tag_data, message)
            itemView.findViewById<CheckBox>(R.id.check_box)?.setTag(R.id.tag_data, message)
            itemView.findViewById<TextView>(R.id.text_view_send_state)?.setTag(R.id.tag_data, message)
            // The time label shows only when displayTime and messageTime are more than 60 * 1000
            // apart. With displayTime 1,000,000 and messageTime 930,000 the gap is 70,000 and the
            // label shows; a gap of exactly 60,000 hides it. abs makes the order of the two values
            // irrelevant.
            val diff = message.displayTime
            val timeTextView = itemView.findViewById<TextView>(R.id.text_view_time)
            updateTimeLabel(abs(diff - messageTime), timeTextView, diff)
            updateSenderInfo(message)
            bindContent(position, message)
            // This runs after bindContent. Because it sits inside this branch, repeated binds of
            // an equal message do not report it again.
            markReadIfNeeded(message)
        }
    }

    /**
     * 清除气泡 drawable 背景。
     */
    fun clearBubbleBackground() {
        // Resource id 0 removes the background, undoing setBubbleBackground on whatever view
        // getBubbleView(isSelf) returns.
        getBubbleView(isSelf)?.setBackgroundResource(0)
    }

    /**
     * Partial rebind driven by notify.config. Codes 1 to 11 each redraw one aspect, and any other
     * code falls back to a full bind. Position tags are synced first for every code, so tag
     * readers stay correct after items move.
     */
    fun bindChange(position: Int, message: Message, messageTime: Long, notify: AdapterUpdate) {
        // CheckBox 不直接响应点击
        itemView.findViewById<CheckBox>(R.id.check_box)?.isClickable = false
        // With the CheckBox neither clickable nor enabled, toggling is left to the itemView
        // listener from updateSelectMode, which flips the box itself. bind does not do this, so a
        // holder that only ever gets full binds keeps the layout's own setting.
        itemView.findViewById<CheckBox>(R.id.check_box)?.isEnabled = false

        // 同步 position tag
        if (position != itemView.getTag(R.id.tag_position) as? Int) {
            itemView.setTag(R.id.tag_position, position)
            getContentView()?.setTag(R.id.tag_position, position)
            itemView.findViewById<FrameLayout>(R.id.view_content)
                ?.setTag(R.id.tag_position, position)
            itemView.findViewById<ImageView>(R.id.image_view_header)
                ?.setTag(R.id.tag_position, position)
            itemView.findViewById<CheckBox>(R.id.check_box)?.setTag(R.id.tag_position, position)
            itemView.findViewById<TextView>(R.id.text_view_send_state)
                ?.setTag(R.id.tag_position, position)
        }

        when (notify.config) {
            1 -> {
                // Code 1 shows or hides the box and swaps the itemView click listener to match the
                // listener's current select mode.
                updateSelectMode(message)
            }

            2 -> {
                // Code 2 reapplies name size and visibility from the listener's current
                // alwaysShowName and showNameInGroup.
                updateNameVisibility(message.targetType, message.sendId)
            }

            3 -> {
                // Code 3 expects an Array in data. onNotify fires once for each AudioMessage in it
                // whose msgId matches this row, so a duplicated entry triggers it twice. Data of
                // any other type is ignored.
                val data = notify.data
                if (data is Array<*>) {
                    data.forEach {
                        if (it is AudioMessage && it.msgId == message.msgId) {
                            onNotify(position, message, notify)
                        }
                    }
                }
            }

            4 -> {
                // 按消息 id 列表刷新已读状态
                val messageData = notify.data
                // Code 4 expects a list of message ids in data, and only own recallable messages
                // with a matching id are redrawn. The indicator uses the status fields of the
                // message argument itself, not anything carried in the notification.
                if (isSelf && message.messageType.isRecallable) {
                    if (messageData is ArrayList<*>) {
                        messageData.forEach {
                            if (it is String && (it == message.msgId)) {
                                updateSendStatus(
                                    message.messageType, message.targetType,
                                    message.sendStatus, message.readStatus,
                                    itemView.findViewById<TextView>(R.id.text_view_send_state),
                                    itemView.findViewById<ImageView>(R.id.text_view_state),
                                    itemView.findViewById<ProgressBar>(R.id.progress_bar)
                                )
                            }
                        }
                    }
                }
            }

            5 -> {
                // Code 5 expects a Message in data, and its send and read status are drawn instead
                // of the bound message's fields.
                val data = notify.data
                if (isSelf) {
                    if (data is Message) {
                        if (data.msgId == message.msgId) {
                            updateSendStatus(
                                data.messageType, data.targetType,
                                data.sendStatus, data.readStatus,
                                itemView.findViewById<TextView>(R.id.text_view_send_state),
                                itemView.findViewById<ImageView>(R.id.text_view_state),
                                itemView.findViewById<ProgressBar>(R.id.progress_bar)
                            )
                            // 文件消息发送中：通知子类更新内容
                            if (MessageSendTypeEnum.SENDING_FILE == message.sendStatus) {
                                // This is gated on the bound message's sendStatus, not on data's,
                                // and passes data on. For example, a bound message still in
                                // SENDING_FILE with data now in SEND_ERROR_FILE shows the error
                                // button and still calls onMessageUpdated.
                                onMessageUpdated(data)
                            }
                        }
                    }
                }
            }

            6 -> {
                // Code 6 turns data into a string with toString and compares it to sendId, so any
                // object whose string form is the sender id matches. Matching rows reload avatar,
                // name and role badge.
                val sendId = notify.data.toString()
                if (sendId == message.sendId) {
                    updateSenderInfo(message)
                }
            }

            7 -> {
                val sendId = notify.data.toString()
                if (sendId == message.sendId) {
                    updateSenderInfo(message)
                    // Code 7 behaves like code 6, and text and AT messages from that sender also
                    // get onNotify.
                    if ((message is TextMessage) || (message is ATMessage)) {
                        onNotify(position, message, notify)
                    }
                }
            }

            8 -> {
                val messageData = notify.data
                // Code 8 calls onNotify only for the row whose msgId equals that of the Message in
                // data; other data types are ignored.
                if (messageData is Message && (messageData.msgId == message.msgId)) {
                    onNotify(position, message, notify)
                }
            }

            9 -> {
                // Codes 9 and 10 carry no id. Every red-packet row (code 9) or help-web row (code
                // 10) that receives the notification gets onNotify.
                if (message is RedPacketMessage) {
                    onNotify(position, message, notify)
                }
            }

            10 -> {
                if (message is HelpWebMessage) {
                    onNotify(position, message, notify)
                }
            }

            11 -> {
                // 短暂高亮整个条目
                itemView.setBackgroundColor(Color.WHITE)
                // Code 11 paints the row white and resets it to transparent 500 ms later. The
                // reset is posted on itemView, so it still runs if the holder is rebound within
                // that window.
                itemView.postDelayed({ itemView.setBackgroundColor(Color.TRANSPARENT) }, 500)
            }

            else -> {
                // Any unlisted config does a full bind. Content is still skipped there when the
                // message equals the tagged one.
                bind(position, message, messageTime)
            }
        }
    }


    // ========== 公用方法 ==========

    /**
     * 判断消息项是否处于选择模式（CheckBox 可见）。
     */
    private fun isInSelectMode(): Boolean =
        itemView.findViewById<CheckBox>(R.id.check_box)?.visibility == View.VISIBLE

    fun isSendStateEnabled(): Boolean = sendStateEnabled

    fun setSendStateEnabled(isEnabled: Boolean) {
        sendStateEnabled = isEnabled
    }

    /**
     * 更新发送状态图标和进度条。
     *
     * @param messageType   消息类型
     * @param mtte          会话类型（用于群聊与单聊区分）
     * @param mste          当前发送状态
     * @param mrte          当前已读状态
     * @param textViewSendState 发送失败感叹号按钮
     * @param textViewState 已发送对勾
     * @param progressBar   发送中转圈进度
     */
    open fun updateSendStatus(
        messageType: MessageTypeEnum,
        mtte: MsgTargetTypeEnum?, mste: MessageSendTypeEnum?, mrte: MessageReadTypeEnum?,
        textViewSendState: View?, textViewState: ImageView?,
        progressBar: ProgressBar?
    ) {
        // progress starts as sendStateEnabled and is cleared for sending and failed states. Step 2
        // needs it to be true, so a message that is sending, has failed, or has indicators
        // disabled never gets the read icon.
        val isSendState = sendStateEnabled

        // 1. 更新发送状态（进度条 / 失败感叹号）
        var progress = isSendState
        // Step 1 needs both views to be present. If either is missing, or the send status is null,
        // progress stays true and step 2 may still show the icon.
        if (isSendState && mste != null) {
            if (progressBar != null && textViewSendState != null) {
                when (mste) {
                    // The three in-flight states show only the spinner and hide the error button.
                    MessageSendTypeEnum.SENDING_FILE, MessageSendTypeEnum.RESENDING,
                    MessageSendTypeEnum.SENDIND -> {
                        progress = false
                        progressBar.visibility = View.VISIBLE
                        textViewSendState.visibility = View.GONE
                    }

                    MessageSendTypeEnum.SEND_ERROR_FILE, MessageSendTypeEnum.SEND_ERROR -> {
                        progress = false
                        progressBar.visibility = View.GONE
                        textViewSendState.visibility = View.VISIBLE
                    }

                    else -> {
                        // Every other send status hides both views and keeps progress true.
                        progressBar.visibility = View.GONE
                        textViewSendState.visibility = View.GONE
                    }
                }
            }
        }

        // 2. 更新已读状态（textViewState 图标），受 sendStateEnabled 控制
        if (mrte != null && textViewState != null) {
            var visibility = View.GONE
            // The icon appears only for own recallable messages in MAM conversations while
            // progress is true; GROUP rows never get it. Example: with sendStateEnabled true and a
            // send status outside the sending and error groups, READ_ED shows ic_read_status,
            // while UNREAD or any other read status shows ic_send_status_success.
            if (progress
                && mtte == MsgTargetTypeEnum.MAM
                && isSelf
                && messageType.isRecallable
            ) {
                when (mrte) {
                    MessageReadTypeEnum.UNREAD ->
                        textViewState.setImageResource(R.mipmap.ic_send_status_success)

                    MessageReadTypeEnum.READ_ED ->
                        textViewState.setImageResource(R.mipmap.ic_read_status)

                    else -> textViewState.setImageResource(R.mipmap.ic_send_status_success)
                }
                visibility = View.VISIBLE
            }
            // Visibility is written on every call that has a read status, so a recycled holder
            // drops an icon that no longer applies. A null read status leaves the icon as it was.
            textViewState.visibility = visibility
        }
    }

    /**
     * 设置气泡背景 drawable。
     *
     * 根据左/右方向选择对应的气泡背景 drawable，交给 getBubbleView() 获取
     * 实际目标 View（包含气泡绘制），调用方无需关心具体 drawable 类型。
     *
     * @param isAlignRight true=右气泡（自己发的），false=左气泡（收到的）
     */
    open fun setBubbleBackground(isAlignRight: Boolean) {
        // If getBubbleView returns null, nothing is set. The side is passed through so an override
        // can return a different view for each side.
        getBubbleView(isAlignRight)?.let {
            if (isAlignRight) {
                it.setBackgroundResource(R.drawable.bg_bubble_right)
            } else {
                it.setBackgroundResource(R.drawable.bg_bubble_left)
            }
        }
    }

    /**
     * 更新文本样式（颜色、字号、链接色）。
     */
    open fun applyTextStyle(isSelfXX: Boolean, vararg innerTextView: View) {
        // Views that are not TextView are skipped. Own messages get white text and others black,
        // with one fixed link colour. contentTextSize is already in pixels, hence COMPLEX_UNIT_PX.
        innerTextView.forEach {
            if (it is TextView) {
                it.setTextColor(if (isSelfXX) Color.WHITE else Color.BLACK)
                it.setLinkTextColor(Color.parseColor("#0000FF"))
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
            }
        }
    }

    private fun markReadIfNeeded(message: Message) {
        // Only received messages of a recallable type that are still UNREAD are reported.
        // readStatus becomes READ_ED only when the reporter exists and emit returns true. A
        // missing reporter or a false result leaves the message UNREAD, so a later full bind that
        // reaches this method tries again.
        if (!isSelf && message.messageType.isRecallable && message.readStatus == MessageReadTypeEnum.UNREAD) {
            when (message.targetType) {
                // In groups only GROUP_AT_MSG is reported, with true as the second argument. MAM
                // reports every qualifying message with false. Any other target type reports
                // nothing.
                MsgTargetTypeEnum.GROUP -> {
                    // 群聊中仅 @ 消息上报已读
                    if (message.messageType == MessageTypeEnum.GROUP_AT_MSG
                        && listener.readStatusReporter()?.emit(message.msgId, true) == true) {
                        message.readStatus = MessageReadTypeEnum.READ_ED
                    }
                }

                MsgTargetTypeEnum.MAM -> {
                    if (listener.readStatusReporter()?.emit(message.msgId, false) == true) {
                        message.readStatus = MessageReadTypeEnum.READ_ED
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * alwaysShowName wins. Otherwise the name shows only when showNameInGroup is on, the target is
     * GROUP and the sender is not the current user. Examples: showNameInGroup on, group chat, own
     * message gives GONE; the same with another member's message gives VISIBLE; a MAM chat gives
     * GONE.
     */
    private fun updateNameVisibility(mtte: MsgTargetTypeEnum?, sendId: String?) {
        // 字号
        itemView.findViewById<TextView>(R.id.text_view_name)?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, nameTextSize)

        // 可见性
        itemView.findViewById<TextView>(R.id.text_view_name)?.visibility = if (listener.alwaysShowName()) {
            View.VISIBLE
        } else if (listener.showNameInGroup()) {
            if (mtte == MsgTargetTypeEnum.GROUP) {
                if (sendId == UserCache.instance.user.userId) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }
    }

    private fun updateSelectMode(message: Message) {
        val checkBox = itemView.findViewById<CheckBox>(R.id.check_box)
        val isSelectCancel = listener.isSelectMode()
        // Red-packet rows never show the box, even in select mode.
        checkBox?.visibility = if (isSelectCancel && message !is RedPacketMessage) View.VISIBLE else View.GONE
        if (isSelectCancel) {
            itemView.isClickable = true
            // The handler replaces any earlier one rather than adding to it. It flips the CheckBox
            // first and then calls selectClickListener, so that listener sees the box already in
            // its new checked state.
            itemView.singleClick {
                itemView.findViewById<CheckBox>(R.id.check_box).apply {
                    isChecked = !isChecked
                }
                listener.selectClickListener().onClick(it)
            }
        } else {
            // Outside select mode the listener is removed and the row made non-clickable, so row
            // taps stop toggling selection.
            itemView.setOnClickListener(null)
            itemView.isClickable = false
        }
    }

    private fun updateTimeLabel(timeDiff: Long, timeTextView: TextView?, messageTime: Long) {
        timeTextView?.let {
            if (timeDiff > 60 * 1000L) {
                it.visibility = View.VISIBLE
                // The value formatted is the third argument, which bind passes as displayTime, and
                // the label uses the name text size.
                it.text = TimeUtil.formatSmartTime(messageTime)
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize)
            } else {
                it.visibility = View.GONE
            }
        }
    }

    private fun updateSenderInfo(message: Message) {
        itemView.findViewById<TextView>(R.id.text_view_name)?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, nameTextSize)

        // Sender info is written only when both the avatar and name views exist; rows lacking
        // either are left untouched.
        if (itemView.findViewById<ImageView>(R.id.image_view_header) != null &&
            itemView.findViewById<TextView>(R.id.text_view_name) != null
        ) {
            // 自己发送的消息
            if (message.sendId == UserCache.instance.user.userId) {
                // Own messages take avatar and nickname from UserCache rather than from the
                // message, and never show a role badge. A null headUrl is passed as an empty
                // string, with head_defaul_circle given as the error image.
                itemView.findViewById<ImageView>(R.id.image_view_header)?.apply {

                    val headUrl = UserCache.instance.user.headUrl
                    loadCircleImage(
                        headUrl ?: "",
                        errorRes = R.mipmap.head_defaul_circle
                    )
                }
                itemView.findViewById<TextView>(R.id.text_view_name).apply {

                    text = UserCache.instance.user.nickName
                }
                itemView.findViewById<ShapeTextView>(R.id.tv_role)?.apply {
                    gone()
                }
            } else {
                // 收消息
                if (MsgTargetTypeEnum.GROUP == message.targetType) {
                    // 群消息
                    val groupMember =
                        CacheModel.instance.getGroupMember(message.targetId, message.sendId)
                    // The group member is looked up in CacheModel by targetId and sendId. On a
                    // miss, friend info is tried, and then the name and avatar stored on the
                    // message.
                    if (groupMember == null) {
                        // 非群成员：使用好友信息或消息自带信息
                        itemView.findViewById<ShapeTextView>(R.id.tv_role)?.apply {
                            gone()
                        }
                        val friendInfo = CacheModel.instance.getFriendInfo(message.sendId)
                        if (friendInfo == null) {
                            itemView.findViewById<ImageView>(R.id.image_view_header).apply {
                                val headUrl = message.sendHeadUrl
                                loadCircleImage(
                                    headUrl ?: "",
                                    errorRes = R.mipmap.head_defaul_circle
                                )
                            }
                            itemView.findViewById<TextView>(R.id.text_view_name).apply {
                                text = message.sendName ?: ""
                            }
                        } else {
                            itemView.findViewById<ImageView>(R.id.image_view_header).apply {
                                val headUrl = friendInfo.headUrl
                                loadCircleImage(
                                    headUrl ?: "",
                                    errorRes = R.mipmap.head_defaul_circle
                                )
                            }
                            itemView.findViewById<TextView>(R.id.text_view_name).apply {
                                text = friendInfo.getName()
                            }
                        }
                    } else {
                        // 群成员
                        when (groupMember.role) {
                            // Roles 1 and 2 get a stroked badge with a label and matching text
                            // colour. Every other role, and every branch outside group membership,
                            // hides tv_role, so a recycled holder does not keep an old badge.
                            1 -> {
                                itemView.findViewById<ShapeTextView>(R.id.tv_role)?.apply {
                                    visible()
                                    val color = context.resources.getColor(R.color.main_color2)
                                    shapeDrawableBuilder.setStrokeColor(color).intoBackground()
                                    text = "群主"
                                    setTextColor(color)
                                }
                            }
                            2 -> {
                                itemView.findViewById<ShapeTextView>(R.id.tv_role)?.apply {
                                    visible()
                                    val orange = Color.parseColor("#FF9000")
                                    shapeDrawableBuilder.setStrokeColor(orange).intoBackground()
                                    text = "管理员"
                                    setTextColor(orange)
                                }
                            }
                            else -> {
                                itemView.findViewById<ShapeTextView>(R.id.tv_role)?.apply {
                                    gone()
                                }
                            }
                        }
                        itemView.findViewById<ImageView>(R.id.image_view_header).apply {
                            val headUrl = groupMember.headUrl
                            loadCircleImage(
                                headUrl,
                                errorRes = R.mipmap.head_defaul_circle
                            )
                        }
                        itemView.findViewById<TextView>(R.id.text_view_name).apply {
                            text = groupMember.getName()
                        }
                    }
                } else if (MsgTargetTypeEnum.SYS == message.targetType) {
                    //系统消息
                    itemView.findViewById<ShapeTextView>(R.id.tv_role)?.apply {
                        gone()
                    }
                    // System messages use only the name and avatar stored on the message itself.
                    itemView.findViewById<ImageView>(R.id.image_view_header).apply {
                        val headUrl = message.sendHeadUrl
                        loadCircleImage(
                            headUrl ?: "",
                            errorRes = R.mipmap.head_defaul_circle
                        )
                    }
                    itemView.findViewById<TextView>(R.id.text_view_name).apply {
                        text = message.sendName ?: ""
                    }
                } else {
                    //单独聊天
                    itemView.findViewById<ShapeTextView>(R.id.tv_role)?.apply {
                        gone()
                    }
                    // In other chats the friend cache is the only source; when it has no entry,
                    // avatar and name are not changed here.
                    val friendInfo = CacheModel.instance.getFriendInfo(message.sendId)
                    if (friendInfo != null) {
                        itemView.findViewById<ImageView>(R.id.image_view_header).apply {
                            val headUrl = friendInfo.headUrl
                            loadCircleImage(
                                headUrl ?: "",
                                errorRes = R.mipmap.head_defaul_circle
                            )
                        }
                        itemView.findViewById<TextView>(R.id.text_view_name).apply {
                            text = friendInfo.getName()
                        }
                    }
                }
            }
        }
    }

    // ========== 引用消息 ==========

    open fun bindQuote(replyId: String?) {
        // 布局中可能没有引用区域
        if (itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout) == null) return
        // A null or empty replyId hides the quote block. Otherwise the quoted message is read
        // synchronously from messageDao by id each time the row binds.
        if (replyId == null || replyId.isEmpty()) {
            itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout)?.gone()
        } else {
            itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout)?.visible()
            val message = DBClient.getInstance().getDatabase().messageDao().getMessageById(replyId)
            // The text click listener is cleared before branching. Only the text branch installs a
            // new one, so other quote types leave the content text non-clickable.
            itemView.findViewById<TextView>(R.id.view_yy_content).setOnClickListener(null)
            itemView.findViewById<TextView>(R.id.view_yy_content).isClickable = false
            // A quote whose source row is missing shows a placeholder and hides all media views.
            // Quote listeners from an earlier bind on this holder are cleared.
            if (message == null) {
                itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout).setOnLongClickListener(null)
                itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout).isLongClickable = false
                itemView.findViewById<TextView>(R.id.view_yy_content).text = "引用消息不存在"
                itemView.findViewById<ImageView>(R.id.view_yy_img).gone()
                itemView.findViewById<ImageView>(R.id.view_yy_head).gone()
                itemView.findViewById<ImageView>(R.id.view_yy_img_video).gone()
                itemView.findViewById<DrawableTextView>(R.id.view_yy_audio).gone()
            } else {
                // Every message that is found gets the long-press quote popup for replyId,
                // including a recalled one.
                itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout).setOnLongClickListener {
                    DialogManager.showMessageQuotePopup(it, QuoteMenuAction(replyId))
                    true
                }
                // parser turns the stored row into its typed message class. The branches below
                // dispatch on that type, and each shows or hides the image, head, video badge and
                // audio views itself.
                val replyMessage = message.parser()
                if (replyMessage is TextMessage) {
                    // 文本
                    itemView.findViewById<TextView>(R.id.view_yy_content).text =
                        replyMessage.sendName + ":" + replyMessage.content
                    // The label is sendName and content joined by a colon. A long press on the
                    // text is forwarded to the quote popup. A tap opens TextQuotePreviewActivity
                    // with the full content under the "text" extra.
                    itemView.findViewById<ImageView>(R.id.view_yy_img).gone()
                    itemView.findViewById<ImageView>(R.id.view_yy_head).gone()
                    itemView.findViewById<ImageView>(R.id.view_yy_img_video).gone()
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio).gone()
                    itemView.findViewById<TextView>(R.id.view_yy_content).setOnLongClickListener {
                        itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout).performLongClick()
                    }
                    itemView.findViewById<TextView>(R.id.view_yy_content).setOnClickListener {
                        it.context?.startActivity(
                            Intent(it.context, TextQuotePreviewActivity::class.java)
                                .putExtra("text", replyMessage.content)
                        )
                    }
                } else if (replyMessage is ImgMessage) {
                    // 图片
                    itemView.findViewById<TextView>(R.id.view_yy_content).text =
                        replyMessage.sendName + ":"
                    itemView.findViewById<ImageView>(R.id.view_yy_img)?.visible()
                    itemView.findViewById<ImageView>(R.id.view_yy_head)?.gone()
                    itemView.findViewById<ImageView>(R.id.view_yy_img)?.loadRoundedCornersImage(
                        replyMessage.imgUrl.toString(),
                        DensityUtil.dp2px(3F)
                    )
                    itemView.findViewById<ImageView>(R.id.view_yy_img_video)?.gone()
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio).gone()
                    // Media views are tagged with this holder's layoutPosition and with the quoted
                    // message rather than the row's message, so contentClickListener receives the
                    // quoted item. tag_extra is set to true only for image and emoji quotes.
                    itemView.findViewById<ImageView>(R.id.view_yy_img)
                        .setTag(R.id.tag_position, this.layoutPosition)
                    itemView.findViewById<ImageView>(R.id.view_yy_img).setTag(R.id.tag_data, replyMessage)
                    itemView.findViewById<ImageView>(R.id.view_yy_img)
                        .setTag(R.id.tag_extra, true)
                    listener.let { listener ->
                        itemView.findViewById<ImageView>(R.id.view_yy_img)
                            ?.singleClick {
                                if (!isInSelectMode()) listener.contentClickListener().onClick(it) }
                    }
                    //长按事件
                    itemView.findViewById<ImageView>(R.id.view_yy_img).setOnLongClickListener {
                        // Forwarding to performLongClick on view_yy_layout reuses its quote popup,
                        // so each media view offers the same menu as the block.
                        itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout).performLongClick()
                    }
                } else if (replyMessage is VideoMessage) {
                    // 视频
                    itemView.findViewById<TextView>(R.id.view_yy_content).text =
                        replyMessage.sendName + ":"
                    itemView.findViewById<ImageView>(R.id.view_yy_img)?.visible()
                    itemView.findViewById<ImageView>(R.id.view_yy_head)?.gone()
                    // videoLocal is used when cover is null or empty; otherwise the cover is
                    // loaded.
                    if (replyMessage.getCover().isNullOrEmpty()) {
                        itemView.findViewById<ImageView>(R.id.view_yy_img)?.loadRoundedCornersImage(
                            replyMessage.videoLocal ?: "",
                            DensityUtil.dp2px(3F)
                        )
                    } else {
                        itemView.findViewById<ImageView>(R.id.view_yy_img)?.loadRoundedCornersImage(
                            replyMessage.getCover() ?: "",
                            DensityUtil.dp2px(3F)
                        )
                    }
                    // Only video quotes show view_yy_img_video alongside the thumbnail.
                    itemView.findViewById<ImageView>(R.id.view_yy_img_video)?.visible()
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio).gone()
                    itemView.findViewById<ImageView>(R.id.view_yy_img)
                        .setTag(R.id.tag_position, this.layoutPosition)
                    itemView.findViewById<ImageView>(R.id.view_yy_img).setTag(R.id.tag_data, replyMessage)
                    listener.let { listener ->
                        itemView.findViewById<ImageView>(R.id.view_yy_img)
                            ?.singleClick {
                                if (!isInSelectMode()) listener.contentClickListener().onClick(it) }
                    }
                    //长按事件
                    itemView.findViewById<ImageView>(R.id.view_yy_img).setOnLongClickListener {
                        itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout).performLongClick()
                    }
                } else if (replyMessage is AudioMessage) {
                    // 音频
                    itemView.findViewById<TextView>(R.id.view_yy_content).text =
                        replyMessage.sendName + ":"
                    itemView.findViewById<ImageView>(R.id.view_yy_img)?.gone()
                    itemView.findViewById<ImageView>(R.id.view_yy_head)?.gone()
                    itemView.findViewById<ImageView>(R.id.view_yy_img_video)?.gone()
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio)?.visible()
                    // Duration is divided by 1000, truncated toward zero, and given a floor of 1.
                    // For example, 2500 becomes 2.5 and shows 2", while 400 becomes 0 and shows
                    // 1".
                    var seconds = BigDecimal(replyMessage.duration).divide(
                        BigDecimal(1000)
                    ).toInt()
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio).text =
                        "${seconds.coerceAtLeast(1)}\""
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio)
                        .setTag(R.id.tag_position, this.layoutPosition)
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio).setTag(R.id.tag_data, replyMessage)
                    listener.let { listener ->
                        itemView.findViewById<DrawableTextView>(R.id.view_yy_audio)
                            ?.singleClick {
                                if (!isInSelectMode()) listener.contentClickListener().onClick(it) }
                    }
                    //长按事件
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio).setOnLongClickListener {
                        itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout).performLongClick()
                    }
                } else if (replyMessage is VcardMessage) {
                    // 名片
                    itemView.findViewById<TextView>(R.id.view_yy_content).text =
                        replyMessage.sendName + ":"
                    // Contact-card quotes show both the image, loaded from the card's headUrl, and
                    // view_yy_head.
                    itemView.findViewById<ImageView>(R.id.view_yy_img)?.visible()
                    itemView.findViewById<ImageView>(R.id.view_yy_head)?.visible()
                    itemView.findViewById<ImageView>(R.id.view_yy_img)?.loadRoundedCornersImage(
                        replyMessage.headUrl.toString(),
                        DensityUtil.dp2px(3F)
                    )
                    itemView.findViewById<ImageView>(R.id.view_yy_img_video)?.gone()
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio).gone()
                    itemView.findViewById<ImageView>(R.id.view_yy_img)
                        .setTag(R.id.tag_position, this.layoutPosition)
                    itemView.findViewById<ImageView>(R.id.view_yy_img).setTag(R.id.tag_data, replyMessage)
                    listener.let { listener ->
                        itemView.findViewById<ImageView>(R.id.view_yy_img)
                            ?.singleClick {
                                if (!isInSelectMode()) listener.contentClickListener().onClick(it) }
                    }
                    //长按事件
                    itemView.findViewById<ImageView>(R.id.view_yy_img).setOnLongClickListener {
                        itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout).performLongClick()
                    }
                } else if (replyMessage is BackMessage) {
                    // 撤回
                    itemView.findViewById<TextView>(R.id.view_yy_content).text = "引用消息不存在"
                    itemView.findViewById<TextView>(R.id.view_yy_content).setOnClickListener(null)
                    itemView.findViewById<ImageView>(R.id.view_yy_img).gone()
                    itemView.findViewById<ImageView>(R.id.view_yy_head).gone()
                    itemView.findViewById<ImageView>(R.id.view_yy_img_video).gone()
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio).gone()
                } else if (replyMessage is EmojiMessage) {
                    // emoji
                    itemView.findViewById<TextView>(R.id.view_yy_content).text =
                        replyMessage.sendName + ":"
                    itemView.findViewById<ImageView>(R.id.view_yy_img)?.visible()
                    itemView.findViewById<ImageView>(R.id.view_yy_head)?.gone()
                    // Emoji quotes set a local drawable chosen by EmojiHelper from msgString
                    // instead of loading a URL.
                    itemView.findViewById<ImageView>(R.id.view_yy_img)
                        .setImageResource(
                            EmojiHelper.getEmojiResId(
                                replyMessage.msgString
                            )
                        )
                    itemView.findViewById<ImageView>(R.id.view_yy_img_video)?.gone()
                    itemView.findViewById<DrawableTextView>(R.id.view_yy_audio).gone()
                    itemView.findViewById<ImageView>(R.id.view_yy_img)
                        .setTag(R.id.tag_position, this.layoutPosition)
                    itemView.findViewById<ImageView>(R.id.view_yy_img).setTag(R.id.tag_data, replyMessage)
                    itemView.findViewById<ImageView>(R.id.view_yy_img)
                        .setTag(R.id.tag_extra, true)
                    listener.let { listener ->
                        itemView.findViewById<ImageView>(R.id.view_yy_img)
                            ?.singleClick {
                                if (!isInSelectMode()) listener.contentClickListener().onClick(it) }
                    }
                    //长按事件
                    itemView.findViewById<ImageView>(R.id.view_yy_img).setOnLongClickListener {
                        itemView.findViewById<ShapeLinearLayout>(R.id.view_yy_layout).performLongClick()
                    }
                }
            }
        }
    }

    /** 绑定 view 的 position 和 data 标签。 */
    fun setViewTags(view: View?, position: Int, message: Message) {
        // Lets subclasses tag their own views the same way bind does, so code reading tag_position
        // and tag_data gets matching values. A null view is ignored.
        view?.setTag(R.id.tag_position, position)
        view?.setTag(R.id.tag_data, message)
    }
}
