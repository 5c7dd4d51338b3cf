/*
 * Renders centered grey hint rows in the chat list for system-style messages: recalls, red packet
 * and blue ticket state changes, group and single-chat notices, delete notices, service notices,
 * destruction notices and recall requests. Control enters through bindContent, which resets the
 * reused hint TextView and then branches on the runtime subtype of Message. For each subtype it
 * sets the text color, shows or hides the leading icon and fills in the text. Some text comes from
 * builder helpers that return a CharSequence with ClickableSpans. Those spans only receive taps
 * because the same branch installs LinkMovementMethod. Span clicks go to the shared
 * MessageActionListener, post an OnlineServiceEvent on EventHub, or start the friend-apply screen.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.BackMessage
import com.draneria.im.im_core.message.BlueTicketStateMessage
import com.draneria.im.im_core.message.DeleteMessage
import com.draneria.im.im_core.message.DestructionMessage
import com.draneria.im.im_core.message.GroupNotifyMessage
import com.draneria.im.im_core.message.RecallRequestMessage
import com.draneria.im.im_core.message.RedPacketStateMessage
import com.draneria.im.im_core.message.ServiceNoticeMessage
import com.draneria.im.im_core.message.SingleNotifyMessage
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.OnlineServiceEvent
import com.draneria.xxw.snas.friend.FriendAddApplyActivity
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.util.SpanUtils
import com.hjq.shape.view.ShapeTextView
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.EventHub
import app.net.MessageActionListener
import app.net.ToastUtil
import app.net.ViewClickUtil

/**
 * A view holder for hint rows that have no bubble. One row layout holding tvHint and the start_img
 * icon serves every supported message subtype.
 */
class GreyStripeVH(itemView: View, listener: MessageActionListener) :
    BaseMsgVH(itemView, listener, false) {

    /**
     * Kept as a property so the anonymous ClickableSpans built in the text helpers can reach
     * clickListener and redPacketListener after bind has returned.
     */
    val actionListener: MessageActionListener = listener

    /**
     * Computed once per holder from the chat font-size setting at construction time. It is a base
     * of 11 dp times chatFontSize, converted to pixels. bindContent applies it with
     * COMPLEX_UNIT_PX, so the value is not scaled a second time.
     */
    private val hintTextSize: Float = DensityUtil.dpToPx(11 * ConfigCache.instance.chatFontSize).toFloat()
    /**
     * Chooses among four recall wordings by comparing the original sender, the withdrawer and the
     * current user. A self-recall by the current user may offer a re-edit link. A self-recall by
     * someone else names them. When the sender differs from the withdrawer, the withdrawer gets a
     * role label taken from the group member cache. The current user is written as the literal
     * pronoun in whichever slot they fill.
     */
    private fun buildBackMessageText(backMessage: BackMessage): CharSequence {
        return if (backMessage.sendMsgUserId == backMessage.withdrawUserId) {
            if (backMessage.withdrawUserId == UserCache.instance.getUser().userId) {
                val oMsgText = backMessage.getOrginMsgText()
                // With no original text there is nothing to re-edit, so the plain hint is returned
                // and no span is attached.
                if (oMsgText.isNullOrEmpty()) {
                    ColorUtil.getString(R.string.back_message_hint)

                } else {
                    val backText = ColorUtil.getString(R.string.back_message_hint_reedit)
                    applyClickSpan(backText, object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The widget passed here is tvHint, which bindContent tagged with
                            // tag_position and tag_data. A shared listener can read those tags to
                            // tell which message was tapped.
                            actionListener.clickListener.onClick(widget)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.BLUE
                            ds.isUnderlineText = true
                        }
                    })
                }
            } else {
                val sendName = getDisplayName(backMessage.sendId, backMessage.sendMsgUserName)
                ColorUtil.getString(R.string.back_message_hint_fmt, sendName)
            }
        } else {
            if (backMessage.sendMsgUserId == UserCache.instance.getUser().userId) {
                // The role lookup uses targetId as the group. Role 1 gets the first label. Any
                // other role, or a member missing from the cache (null), falls to the second
                // label.
                val cacheNameG1 =
                    if (CacheModel.instance.getGroupMember(backMessage.targetId, backMessage.withdrawUserId)?.role == 1) "群主" else "管理员"
                val displayUserName = getDisplayName(backMessage.withdrawUserId, backMessage.withdrawUserName)
                // The format takes two arguments: the withdrawer's label plus name, then the
                // person whose message was recalled.
                ColorUtil.getString(R.string.back_message_hint_fmt2, cacheNameG1 + displayUserName, "你")
            } else {
                if (backMessage.withdrawUserId == UserCache.instance.getUser().userId) {
                    val sendMsgOther = getDisplayName(backMessage.sendMsgUserId, backMessage.sendMsgUserName)
                    ColorUtil.getString(R.string.back_message_hint_fmt2, "你", sendMsgOther)
                } else {
                    val withDraw =
                        if (CacheModel.instance.getGroupMember(backMessage.targetId, backMessage.withdrawUserId)?.role == 1) "群主" else "管理员"
                    val withDrawName = getDisplayName(backMessage.withdrawUserId, backMessage.withdrawUserName)
                    ColorUtil.getString(R.string.back_message_hint_fmt2, withDraw.plus(withDrawName), getDisplayName(backMessage.sendMsgUserId, backMessage.sendMsgUserName))
                }
            }
        }
    }

    /**
     * Shows the server-supplied msgString unchanged. Only the expire type has a fallback literal
     * when it is null. Unknown types yield empty text, which leaves just the icon visible.
     */
    private fun buildBlueTicketText(blueTicketMessage: BlueTicketStateMessage): CharSequence {
        when (blueTicketMessage.getType()) {
            MessageTypeEnum.BLUE_TICKET_GIFT_RECEIVE -> {
                return blueTicketMessage.msgString ?: ""
            }
            MessageTypeEnum.BLUE_TICKET_GIFT_EXPIRE-> {
                return blueTicketMessage.msgString ?: "小蓝票礼包已过期"
            }
            MessageTypeEnum.BLUE_TICKET_GIFT_OVER-> {
                return blueTicketMessage.msgString ?: ""
            }
            else ->{
                return ""
            }
        }
    }

    /**
     * For receive notices ending in the two-character literal, only those last two characters
     * become a red, slightly larger, non-underlined link. For example, a 10-character message gets
     * the span over indices 8 to 10. The click passes getContentView(), meaning the start_img
     * icon, to redPacketListener rather than the tapped text.
     */
    private fun buildRedPacketText(redPacketMessage: RedPacketStateMessage): CharSequence {
        when (redPacketMessage.getType()) {
            MessageTypeEnum.REDPACKAGE_RECEIVE ->{
                val msg = redPacketMessage.msgString ?: ""
                if (msg.endsWith("红包")){
                    val sp = SpannableStringBuilder(msg)
                    val clickSpan = object :ClickableSpan(){
                        override fun onClick(widget: View) {
                            actionListener.redPacketListener.onClick(getContentView())
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.parseColor("#E35458")
                            // Adds one pixel to whatever size the paint already has, so the link
                            // grows in step with the hintTextSize setting.
                            ds.textSize = ds.textSize+1
                            ds.isUnderlineText = false
                        }

                    }
                    sp.setSpan(clickSpan,msg.length-2,msg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return sp
                }else{
                    return msg
                }

            }
            MessageTypeEnum.REDPACKAGE_EXPIRE-> {
                return redPacketMessage.msgString ?: "红包已过期"
            }
            MessageTypeEnum.REDPACKAGE_OVER-> {
                return redPacketMessage.msgString ?: ""
            }
            else -> {
                return ""
            }
        }
    }

    /**
     * Both dialogs only inform the user: the positive-button callbacks are empty. A null or
     * unlisted target type shows nothing.
     */
    private fun showDeleteHintDialog(context: Context, targetId: String?, type: MsgTargetTypeEnum?) {
        when (type) {
            MsgTargetTypeEnum.GROUP -> {
                // For groups the dialog opens only when the current user is the message's sender
                // (targetId is its sendId); single chats always show it, other target types do nothing.
                if (UserCache.instance.getUser().userId == targetId) {
                    DialogManager.createGravityConfirmDialog(context, "提示", "双向撤回后消息记录已从全部成员设备中删除，无法恢复", positiveText = "好的") {

                    }
                }
            }
            MsgTargetTypeEnum.MAM -> {
                DialogManager.createGravityConfirmDialog(context, "提示", "双向撤回后消息记录已从双方设备中删除，无法恢复", positiveText = "好的") {

                }
            }
            else -> {

            }
        }
    }

    // Makes the last four characters of the text clickable
    private fun applyClickSpan(back: String, textSpan: ClickableSpan?): SpannableStringBuilder {
        // The span covers the last four characters. For a 10-character string that is indices 6 to
        // 10. The resource string must therefore be at least four characters long, or setSpan gets
        // a negative start.
        val wordStart = back.length - 4
        return SpannableStringBuilder(back).apply {
            setSpan(textSpan, wordStart, back.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * The friend cache name takes priority over the name carried in the message. A null fallback
     * becomes an empty string, so formatted hints never show "null".
     */
    private fun getDisplayName(sendId: String?, userName: String?): String {
        return CacheModel.instance.getFriendInfo(sendId)?.getName() ?: userName.orEmpty()
    }

    private fun formatDuration(start: Long, end: Long): String {
        val seconds = (end - start) / 1000
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = (if (seconds < 0L) 5L else seconds) % 60
        return if (hours > 0L && minutes >= 0L && secs > 0L) {
            "${hours}时${minutes}分${secs}秒"
        } else if (minutes > 0L && secs >= 0L) {
            "${minutes}分${secs}秒"
        } else {
            "${secs}秒"
        }
    }

    /**
     * Stripe rows have no bubble on either side, so the left flag is ignored.
     */
    override fun getBubbleView(left: Boolean): View? {
        return null
    }

    /**
     * The leading icon doubles as the source of Resources for color lookups in bindContent and as
     * the view handed to redPacketListener.
     */
    override fun getContentView(): View {
        return itemView.findViewById<ImageView>(R.id.start_img)
    }

    override fun bindContent(position: Int, bean: Message) {

        // Reapplied on every bind, so a recycled holder always picks up the size computed for this
        // holder.
        itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize)

        // The holder is recycled across message types. Clearing the click listener and movement
        // method first keeps a previous DeleteMessage click or link handling from carrying over.
        // Only branches that build links set the movement method back.
        itemView.findViewById<ShapeTextView>(R.id.tvHint).setOnClickListener(null)
        itemView.findViewById<ShapeTextView>(R.id.tvHint).movementMethod = null
        // These tags identify the row's position and message for click handlers that receive only
        // the view.
        itemView.findViewById<ShapeTextView>(R.id.tvHint).setTag(R.id.tag_position, position)
        itemView.findViewById<ShapeTextView>(R.id.tvHint).setTag(R.id.tag_data, bean)
        if (bean is BackMessage) {
            itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(getContentView().resources.getColor(R.color.main_color2))
            // LinkMovementMethod is what routes taps on the TextView to its ClickableSpans.
            // Without it the re-edit link would render but never fire.
            itemView.findViewById<ShapeTextView>(R.id.tvHint).movementMethod = LinkMovementMethod.getInstance()
            itemView.findViewById<ImageView>(R.id.start_img).visibility = View.GONE
            itemView.findViewById<ShapeTextView>(R.id.tvHint).text = buildBackMessageText(bean)
        } else if (bean is RedPacketStateMessage) {
            itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(getContentView().resources.getColor(R.color.main_color2))
            itemView.findViewById<ImageView>(R.id.start_img).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.start_img).setImageResource(R.drawable.ic_small_redpacket)
            itemView.findViewById<ShapeTextView>(R.id.tvHint).movementMethod = LinkMovementMethod.getInstance()
            itemView.findViewById<ShapeTextView>(R.id.tvHint).text = buildRedPacketText(bean)
        } else if (bean is BlueTicketStateMessage) {
            itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(getContentView().resources.getColor(R.color.main_color2))
            itemView.findViewById<ImageView>(R.id.start_img).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.start_img).setImageResource(R.mipmap.ic_blueticket_msg)
            itemView.findViewById<ShapeTextView>(R.id.tvHint).movementMethod = LinkMovementMethod.getInstance()
            itemView.findViewById<ShapeTextView>(R.id.tvHint).text = buildBlueTicketText(bean)
        } else if (bean is GroupNotifyMessage) {
            itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(getContentView().resources.getColor(R.color.main_color2))
            // This branch also centers the text, because the optional content goes on its own
            // line.
            itemView.findViewById<ShapeTextView>(R.id.tvHint).gravity = Gravity.CENTER
            itemView.findViewById<ImageView>(R.id.start_img).visibility = View.GONE
            // Non-empty content goes on a second line inside brackets. Null or empty content adds
            // nothing, leaving msgString alone.
            val content = if (bean.content.isNullOrEmpty()) {
                ""
            } else {
                "\n【${bean.content}】"
            }
            itemView.findViewById<ShapeTextView>(R.id.tvHint).text = "${bean.msgString}$content"
        } else if (bean is DeleteMessage) {
            itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(getContentView().resources.getColor(R.color.main_color2))
            // The sendId is passed as targetId, which the group branch of showDeleteHintDialog
            // compares with the current user.
            ViewClickUtil.setOnClick(itemView.findViewById<ShapeTextView>(R.id.tvHint)) { v->
                showDeleteHintDialog(v.context,bean.sendId, bean.targetType)
            }
            itemView.findViewById<ImageView>(R.id.start_img).visibility = View.GONE
            itemView.findViewById<ShapeTextView>(R.id.tvHint).text = bean.msgString ?: ""
        } else if (bean is ServiceNoticeMessage) {
            itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(getContentView().resources.getColor(R.color.main_color2))

            // The end-of-service notice switches to red text, overriding the color set just above.
            // The other service types keep the default color and hide the icon.
            when (bean.messageType) {
                MessageTypeEnum.CUSTOMER_END_NOTICE -> {
                    itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(android.graphics.Color.parseColor("#EC0000"))
                    val str = bean.msgString?:""
                    if (str.contains("在线客服")) {
                        itemView.findViewById<ShapeTextView>(R.id.tvHint).movementMethod = LinkMovementMethod.getInstance()
                        val newStr = "在线客服"
                        // lastIndexOf splits the string so that only the final occurrence of the
                        // literal becomes the link. Everything before it is appended as plain
                        // text.
                        val urlIndex = str.lastIndexOf(newStr)
                        val sp = SpanUtils.with(itemView.findViewById<ShapeTextView>(R.id.tvHint))
                            .append(str.substring(0,urlIndex))
                            .append(newStr)
                            .setClickSpan(object :ClickableSpan(){
                                override fun onClick(widget: View) {
                                    // Posts OnlineServiceEvent with no argument, while
                                    // OnlineServiceSpan posts OnlineServiceEvent(1). Subscribers
                                    // can tell the two link sources apart.
                                    EventHub.getDefault().post(OnlineServiceEvent())
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    // The link color is resolved from resources each time the span
                                    // draws, not captured at bind time.
                                    ds.color = itemView.findViewById<ShapeTextView>(R.id.tvHint).context.resources.getColor(R.color.main_color2)
                                    ds.isUnderlineText = true
                                }

                            })
                            .create()
                        itemView.findViewById<ShapeTextView>(R.id.tvHint).text = sp
                    }else{
                        itemView.findViewById<ShapeTextView>(R.id.tvHint).text = str
                    }

                }
                else ->{
                    itemView.findViewById<ImageView>(R.id.start_img).visibility = View.GONE
                    itemView.findViewById<ShapeTextView>(R.id.tvHint).text = bean.msgString ?: ""
                }
            }

        } else if (bean is SingleNotifyMessage) {
            itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(getContentView().resources.getColor(R.color.main_color2))
            itemView.findViewById<ImageView>(R.id.start_img).visibility = View.GONE
            when(bean.messageType){
                MessageTypeEnum.FRIEND_RELIEVE_MSG ->{
                    // The literal suffix is appended only when msgString contains the not-friends
                    // phrase. Since that check passed, msgString is non-null when concatenated.
                    if (bean.msgString?.contains("不是好友") == true) {
                        itemView.findViewById<ShapeTextView>(R.id.tvHint).movementMethod = LinkMovementMethod.getInstance()
                        val str = bean.msgString + "发送朋友验证"
                        val sp = SpannableStringBuilder(str)
                        sp.setSpan(
                            ForegroundColorSpan(itemView.context.resources.getColor(R.color.main_color2)),
                            str.indexOf("发送朋友验证"),
                            str.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // The color span and the AddFriendSpan share the same range, starting at
                        // the first occurrence of the appended suffix and running to the end.
                        sp.setSpan(AddFriendSpan(bean,this@GreyStripeVH), str.indexOf("发送朋友验证"), str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        itemView.findViewById<ShapeTextView>(R.id.tvHint).text = sp
                    }else{
                        itemView.findViewById<ShapeTextView>(R.id.tvHint).text = bean.msgString ?: ""
                    }
                }
                else ->{
                    // Notices ending in the contact literal get their trailing four-character
                    // phrase colored and clickable through OnlineServiceSpan. The range starts at
                    // the phrase's first occurrence in the string.
                    if (bean.msgString?.endsWith("请联系在线客服") == true) {
                        itemView.findViewById<ShapeTextView>(R.id.tvHint).movementMethod = LinkMovementMethod.getInstance()
                        val str = bean.msgString ?: "请联系在线客服"
                        val sp = SpannableStringBuilder(str)
                        sp.setSpan(
                            ForegroundColorSpan(itemView.context.resources.getColor(R.color.main_color2)),
                            str.indexOf("在线客服"),
                            str.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        sp.setSpan(OnlineServiceSpan(), str.indexOf("在线客服"), str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        itemView.findViewById<ShapeTextView>(R.id.tvHint).text = sp
                    }else{
                        // A null msgString on other single-chat notice types shows the
                        // unsupported-type text instead of an empty row.
                        itemView.findViewById<ShapeTextView>(R.id.tvHint).text = bean.msgString ?: "不支持的消息类型，请下载最新版本"
                    }
                }

            }

        } else if (bean is DestructionMessage) {
            itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(getContentView().resources.getColor(R.color.main_color2))
            itemView.findViewById<ImageView>(R.id.start_img).visibility = View.GONE

            itemView.findViewById<ShapeTextView>(R.id.tvHint).text = bean.msgString ?: ""
        }else if (bean is RecallRequestMessage) {
            itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(getContentView().resources.getColor(R.color.main_color2))
            itemView.findViewById<ImageView>(R.id.start_img).visibility = View.GONE

            itemView.findViewById<ShapeTextView>(R.id.tvHint).text = bean.msgString ?: ""
        } else {
            // Any Message subtype not matched above shows the fixed unsupported-type text. Icon
            // visibility is left as the last bind set it.
            itemView.findViewById<ShapeTextView>(R.id.tvHint).setTextColor(getContentView().resources.getColor(R.color.main_color2))
            itemView.findViewById<ShapeTextView>(R.id.tvHint).text = "不支持的消息类型，请下载最新版本"
        }
    }

    /**
     * Posts OnlineServiceEvent(1) on EventHub when tapped. It keeps ClickableSpan's default draw
     * state.
     */
    class OnlineServiceSpan() : ClickableSpan() {
        override fun onClick(widget: View) {
            EventHub.getDefault().post(OnlineServiceEvent(1))
        }
    }

    /**
     * Friendship is checked against the cache at tap time, not at bind time, so a friend added
     * after the row was drawn gets the toast. Otherwise it starts FriendAddApplyActivity from the
     * row's context, passing the message's targetId and setResultTag false as extras.
     */
    class AddFriendSpan(val message: Message,val vh: GreyStripeVH) : ClickableSpan() {
        override fun onClick(widget: View) {
            val cacheFriendInfo = CacheModel.instance.getFriendInfo(message.targetId)
            if(cacheFriendInfo != null && cacheFriendInfo.isFriend){
                ToastUtil.showToast("当前已经是好友")
            }else{
                val intent = Intent(vh.itemView.context, FriendAddApplyActivity::class.java)
                intent.putExtra("targetId",message.targetId)
                intent.putExtra("setResultTag", false)
                vh.itemView.context.startActivity(intent)
            }

        }
    }
}
