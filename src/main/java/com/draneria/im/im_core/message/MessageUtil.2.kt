package com.draneria.im.im_core.message

import app.net.ActiveUser
import app.net.isMediaType
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationOut
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.model.CacheModel
import com.google.gson.Gson

/**
 * Decides whether the current user may withdraw this message. groupMember is the current user's
 * membership and msgGroupMember the sender's; both matter only for group targets.
 */
fun Message.getBackEnable(groupMember: GroupMember? = null,msgGroupMember: GroupMember? = null): Boolean {
    return if (targetType == MsgTargetTypeEnum.GROUP) {
        (groupMember?.role ?: 3) < (msgGroupMember?.role ?: 3) || isSend
    } else {
        // Outside groups only the sender may withdraw.
        isSend
    }
}

/**
 * Builds the long-press menu for a message. isBackEnable adds the withdraw entry; null means no
 * menu is shown.
 */
fun Message?.getLongClickMenu(isBackEnable: Boolean): Array<String>? {
    // Only media-type messages get a menu; anything else, or a null receiver, yields no menu.
    if (this == null || !this.messageType.isMediaType()) {
        return null
    }
    // branches are keyed by the MessageTypeEnum ordinal
    when (messageType.ordinal) {
        1 -> return arrayOf("复制")
        21,
        31 -> return if (isBackEnable) arrayOf("引用", "转发", "撤回", "收藏", "多选", "删除")
            else arrayOf("引用", "转发", "收藏", "多选", "删除")
        22,
        26 -> return if (isBackEnable) arrayOf("引用", "转发", "撤回", "多选", "删除")
            else arrayOf("引用", "转发", "多选", "删除")
        23 -> return if (isBackEnable) arrayOf("引用", "转发", "撤回", "收藏", "多选", "删除")
            else arrayOf("引用", "转发", "收藏", "多选", "删除")
        20,
        69 -> {
            // Ordinals 20 and 69 must have been parsed as TextMessage; any other subclass makes
            // this cast throw ClassCastException.
            val textMsg = this as TextMessage
            if (textMsg.msgType == "bigEmojitype" || textMsg.msgType == "webSticker") {
                return  if (isBackEnable) arrayOf("引用", "转发", "撤回", "收藏", "多选", "删除")
                else arrayOf( "引用", "转发", "收藏", "多选", "删除")
            }
            return  if (isBackEnable) arrayOf("复制", "引用", "转发", "撤回", "收藏", "多选", "删除")
            else arrayOf("复制", "引用", "转发", "收藏", "多选", "删除")

        }
        else -> return null
    }
}

/**
 * Deserializes body into classOfT with a fresh Gson instance per call.
 */
fun <T : Message> parse(body: String?, classOfT: Class<T>): T {
    return Gson().fromJson<T>(body, classOfT)
}

/**
 * Maps a wire type to its Message subclass and deserializes the body. targetType defaults to SYS,
 * so without it GROUP_DISABLED and GROUP_AGREE_TRANS parse as HelpWebMessage.
 */
fun parseBody(msgType: MessageTypeEnum
              , targetType: MsgTargetTypeEnum? = MsgTargetTypeEnum.SYS
              , body: String?): Message {

    // Any parse failure, including malformed JSON from Gson, becomes UnknowMessage, so callers
    // always get a Message back.
    try {
        return when (msgType) {
            MessageTypeEnum.MSG_TEXT, MessageTypeEnum.CUSTOMER_NOT_ACCEPT_NOTICE -> parse(body, TextMessage::class.java)
            MessageTypeEnum.MSG_DELETE -> parse(body, DeleteMessage::class.java)
            MessageTypeEnum.MSG_RECALL_REQUEST -> parse(body, RecallRequestMessage::class.java)

            MessageTypeEnum.GROUP_AT_MSG -> parse(body, ATMessage::class.java)
            MessageTypeEnum.MSG_VOICE -> parse(body, AudioMessage::class.java)
            MessageTypeEnum.MSG_IMG -> parse(body, ImgMessage::class.java)
            MessageTypeEnum.MSG_VIDEO -> parse(body, VideoMessage::class.java)
            MessageTypeEnum.MSG_EMOJI -> parse(body, EmojiMessage::class.java)
            // the read receipt body is the plain id list
            MessageTypeEnum.MSG_READ -> ReadMessage().apply { this.ids = body }
            MessageTypeEnum.MSG_VCARD -> parse(body, VcardMessage::class.java)
            MessageTypeEnum.MSG_BACK -> parse(body, BackMessage::class.java)
            // The offline body is not parsed as a JSON object but handed to OffLineMessage.toArray
            // for its url list.
            MessageTypeEnum.OFF_LINE_MSG -> OffLineMessage().apply { this.urls = OffLineMessage.toArray(body) }
            MessageTypeEnum.TRANSFER_MSG -> parse(body, TransferMessage::class.java)
            MessageTypeEnum.TRANSFER_REJECT,
            MessageTypeEnum.TRANSFER_RECEIVE,
            MessageTypeEnum.TRANSFER_EXPIRE -> parse(body, TransferStateMessage::class.java)
            MessageTypeEnum.REDPACKAGE_ASSIGN,
            MessageTypeEnum.REDPACKAGE_RANDOM -> parse(body, RedPacketMessage::class.java)
            MessageTypeEnum.REDPACKAGE_RECEIVE,
            MessageTypeEnum.REDPACKAGE_OVER,
            MessageTypeEnum.REDPACKAGE_EXPIRE -> parse(body, RedPacketStateMessage::class.java)
            MessageTypeEnum.BLUE_TICKET_GIFT_ASSIGN,
            MessageTypeEnum.BLUE_TICKET_GIFT_RANDOM -> parse(body, BlueTicketMessage::class.java)
            MessageTypeEnum.BLUE_TICKET_GIFT_RECEIVE,
            MessageTypeEnum.BLUE_TICKET_GIFT_OVER,
            MessageTypeEnum.BLUE_TICKET_GIFT_EXPIRE -> parse(body, BlueTicketStateMessage::class.java)

            // group chats get a group notice, other targets a web notice
            MessageTypeEnum.GROUP_DISABLED -> if (targetType == MsgTargetTypeEnum.GROUP) parse(body, GroupNotifyMessage::class.java) else parse(body, HelpWebMessage::class.java)
            MessageTypeEnum.GROUP_AGREE_TRANS -> if (targetType == MsgTargetTypeEnum.GROUP) parse(body, GroupNotifyMessage::class.java) else parse(body, HelpWebMessage::class.java)
            MessageTypeEnum.DISBAND_GROUP_CHAT,
            MessageTypeEnum.MESSAGE_BLOCK,
            MessageTypeEnum.NOTICE_REDPACKAGE_ERROR,
            MessageTypeEnum.NEW_PAY_WITHDRAW,
            MessageTypeEnum.NEW_PAY_RECHARGE,
            MessageTypeEnum.ALI_PAY_RECHARGE,
            MessageTypeEnum.ALI_PAY_WITHDRAW,
            MessageTypeEnum.SHOPPING_MALL,
            MessageTypeEnum.CONFIRM_DELIVERY,
            MessageTypeEnum.CONFIRM_RECEIPT,
            MessageTypeEnum.NOTICE_NEW_APP_VERSION,
            MessageTypeEnum.NOTICE_REPORT,
            MessageTypeEnum.NOTICE_REPORT_REJECT,
            MessageTypeEnum.NOTICE_REPORT_SUCCESS,
            MessageTypeEnum.NOTICE_URL,
            MessageTypeEnum.GROUP_LONG_BLACK_MSG,
            MessageTypeEnum.GROUP_CLONE_AUTH,
            MessageTypeEnum.GROUP_CLONE_SUCCESS,
            MessageTypeEnum.GROUP_TRANS,
            MessageTypeEnum.GROUP_REFUND_TRANS,
            MessageTypeEnum.GROUP_ASK_IN_REJECT,
            MessageTypeEnum.GROUP_ASK_IN,
            MessageTypeEnum.GROUP_INVITE_JOIN,
            MessageTypeEnum.FRIEND_CLONE_SUCCESS,
            MessageTypeEnum.FRIEND_ASK_REJECT,
            MessageTypeEnum.NOTICE_MERCHANT_IN_SUCCESS,
            MessageTypeEnum.NOTICE_GROUP_PRIVILEGE,
            MessageTypeEnum.NOTICE_REDPACKAGE_BACK,
            MessageTypeEnum.NOTICE_PWD_MODIFY,
            MessageTypeEnum.NOTICE_BLUETICKET_BACK,
            MessageTypeEnum.NOTICE_TRANSFER_BACK,
            MessageTypeEnum.NOTICE_GROUP_ADD_ASK,
            MessageTypeEnum.NOTICE_GROUP_JOIN,
            MessageTypeEnum.NOTICE_FRIEND_ADD_ASK,
            MessageTypeEnum.NOTICE_TEXT -> parse(body, HelpWebMessage::class.java)

            MessageTypeEnum.MESSAGE_BALANCE_TICK -> parse(body, BalanceTickMessage::class.java)
            MessageTypeEnum.FRIEND_AGREE -> parse(body, FriendNotifyMessage::class.java)
            MessageTypeEnum.FRIEND_RELIEVE_MSG,
            MessageTypeEnum.MIN_NOTICE_TEXT -> parse(body, SingleNotifyMessage::class.java)
            MessageTypeEnum.MESSAGE_DESTRUCTION -> parse(body, DestructionMessage::class.java)
            MessageTypeEnum.EXCLUDE_OFF_LINE -> parse(body, PushOffLineMessage::class.java)
            MessageTypeEnum.USER_DISABLING -> parse(body, UserBlockMessage::class.java)
            MessageTypeEnum.DAY_AUTO_RELAY_MESSAGE -> parse(body, AutoReplayMessage::class.java)
            MessageTypeEnum.CUSTOMER_OPERATE_NOTICE,
            MessageTypeEnum.CUSTOMER_ACCEPT_NOTICE,
            MessageTypeEnum.CUSTOMER_END_NOTICE,
            MessageTypeEnum.CUSTOMER_IGNORE_NOTICE -> parse(body, ServiceNoticeMessage::class.java)
            MessageTypeEnum.GROUP_JOIN_ME,
            MessageTypeEnum.GROUP_JOIN_OTHER ,
            MessageTypeEnum.GROUP_ASK_IN_PASS ,
            MessageTypeEnum.GROUP_FORCED_OUT ,
            MessageTypeEnum.GROUP_MODIFY_NAME ,
            MessageTypeEnum.GROUP_MODIFY_HEAD_IMG,
            MessageTypeEnum.GROUP_BAN_TALK ,
            MessageTypeEnum.GROUP_BAN_TALK_RELIEVE ,
            MessageTypeEnum.GROUP_SET_MANAGE ,
            MessageTypeEnum.GROUP_REM_MANAGE ,
            MessageTypeEnum.GROUP_QRCODE_OPEN,
            MessageTypeEnum.GROUP_QRCODE_CLOSE ,
            MessageTypeEnum.GROUP_BREAK ,
            MessageTypeEnum.GROUP_MODIFY_MARKNAME ,
            MessageTypeEnum.GROUP_MODIFY_DESC ,
            MessageTypeEnum.JOIN_GROUP_BY_QR ,
            MessageTypeEnum.GROUP_ALL_BAN_TALK,
            MessageTypeEnum.GROUP_ALL_BAN_TALK_RELIEVE,
            MessageTypeEnum.TURN_ON_GROUP_MEMBER_PROTECTION,
            MessageTypeEnum.TURN_OFF_GROUP_MEMBER_PROTECTION,
            MessageTypeEnum.TURN_ON_GROUP_VIEW_RED_PACKET_AMOUNT,
            MessageTypeEnum.TURN_OFF_GROUP_VIEW_RED_PACKET_AMOUNT,
            MessageTypeEnum.TURN_ON_GROUP_VIEW_RED_PACKET_COUNT,
            MessageTypeEnum.TURN_OFF_GROUP_VIEW_RED_PACKET_COUNT,
            MessageTypeEnum.TURN_ON_GROUP_NEED_AUTH_NOTICE,
            MessageTypeEnum.TURN_OFF_GROUP_NEED_AUTH_NOTICE,
            MessageTypeEnum.GROUP_MEMBER_RECALL_MSG,
            MessageTypeEnum.GROUP_GIFT_RAMARK_SWITCH,
            MessageTypeEnum.GROUP_SCREENSHOT_SWITCH,
            MessageTypeEnum.GROUP_CUSTOMER_SERVICE_SWITCH,
            MessageTypeEnum.GROUP_NUMBER_SWITCH,
            MessageTypeEnum.GROUP_NOTE,
            MessageTypeEnum.GROUP_EXPEL,
            MessageTypeEnum.OPEN_PROHIBITED_REDPACKET,
            MessageTypeEnum.CLOSE_PROHIBITED_REDPACKET-> parse(body, GroupNotifyMessage::class.java)
        else ->UnknowMessage()

        }
    } catch (e: Exception) {
        e.printStackTrace()
        return UnknowMessage()
    }
}


fun XMMessage.parser(): Message {
    return parseBody(messageType, targetType, body).apply {
        // Keeps the source row on the parsed message so toBackMessage can read its raw body and
        // copy its fields.
        this.xmMessage = this@parser
    }
}

/**
 * Builds the withdraw notice for this message as performed by user. It keeps the original id,
 * sender and raw body, and wraps a new outgoing row of type MSG_BACK.
 */
fun Message.toBackMessage(user: ActiveUser, targetId: String): BackMessage {
    val backMsg = BackMessage()
    backMsg.msgType = messageType
    backMsg.originalMsgId = msgId
    backMsg.sendMsgUserId = sendId
    backMsg.sendMsgUserName = sendName
    backMsg.withdrawUserName = user.nickName
    backMsg.withdrawUserId = user.userId
    backMsg.msgBody = this.xmMessage.body
    // Withdraw time comes from the local device clock in epoch milliseconds.
    backMsg.withdrawTime = System.currentTimeMillis()
    // Works on a copy so the original stored row keeps its id, type and body. The copy becomes the
    // withdraw record sent in its place.
    this.xmMessage.copy().apply {
        msgId=backMsg.buildMessageId()
        // Group withdrawals carry no receiver, since the group id already travels as the target.
        // Direct chats send to targetId.
        receiveId = if (targetType == MsgTargetTypeEnum.GROUP) null else targetId
        receiveOsType = null
        // The withdrawing user replaces the original sender on the new row.
        sendId = user.userId
        sendName = user.nickName
        sendHeadUrl = user.headUrl
        // The save body is built only after every backMsg field above is set, so all of them are
        // in the stored JSON.
        body = backMsg.buildSaveBody()
        messageType = MessageTypeEnum.MSG_BACK
    }.let {
        backMsg.xmMessage = it
    }
    return backMsg
}
/**
 * Parses the conversation's last message and derives the preview text shown in the list.
 */
fun ConversationOut.parseBody(user: ActiveUser) {
    // msgBody must be set first because every msgContent branch below reads it.
    this.msgBody=parseBody(messageType,targetType,msgJson)
    // branches are keyed by the MessageTypeEnum ordinal
    msgContent =  when (messageType.ordinal) {
        103 -> msgBody?.getConversationContent()?:""
        20,
        21,
        22,
        23,
        24,
        25,
        26,
        31,
        36,
        41,
        46 -> if (targetType == MsgTargetTypeEnum.GROUP && sendId != user.userId && !sendName.isNullOrEmpty()) {
            "${CacheModel.instance.getGroupMember(targetId, sendId)?.name ?: sendName}:" + (msgBody?.getConversationContent() ?: "")
        } else {
            msgBody?.getConversationContent() ?: ""
        }
        else -> { msgBody?.getConversationContent()?:"" }
    }
}
