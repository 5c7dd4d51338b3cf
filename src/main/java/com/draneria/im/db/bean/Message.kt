/*
 * Message keeps all of its data in a wrapped XMMessage record, and nearly every property and
 * setter here reads or writes straight through to it. createBaseMessage fills that record in one
 * step and registers this object as its body builder. The record can then be turned into JSON in
 * two forms: buildSaveBody for storage and buildSocketBody for sending. Subclasses supply the
 * type, the conversation-list text and copy.
 */
package com.draneria.im.db.bean

import android.os.Parcelable
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgDestTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.OsTypeEnum
import com.draneria.im.db.table.XMMessage
import com.draneria.im.db.table.XMMessageBodyBuilder
import com.draneria.im.xxcore.util.UserCache
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import app.net.MessageTypeAdapter
import java.util.UUID

abstract class Message : XMMessageBodyBuilder, Parcelable {
    /**
     * Overwrites every field of xmMessage with the arguments. When msgId is omitted, each call
     * gets a new id from buildMessageId, and sendOsType defaults to ANDROID.
     */
    fun createBaseMessage(
        id: Long? = null,
        msgId: String = buildMessageId(),
        targetId: String,
        targetName: String?=null,
        targetHeadUrl: String?=null,
        sendId: String,
        sendName: String,
        sendHeadUrl: String?,
        receiveId: String?,
        sendOsType: OsTypeEnum? = OsTypeEnum.ANDROID,
        receiveOsType: OsTypeEnum? = null,
        targetType: MsgTargetTypeEnum,
        messageType: MessageTypeEnum,
        body: String? = null,
        sendTime: Long,
        receiveTime: Long? = null,
        replyId: String? = null,
        privacySign:Int=0,
    ){
        xmMessage.id = id
        xmMessage.msgId = msgId
        xmMessage.targetId = targetId
        xmMessage.targetName = targetName
        xmMessage.targetHeadUrl = targetHeadUrl
        xmMessage.sendId = sendId
        xmMessage.sendName = sendName
        xmMessage.sendHeadUrl = sendHeadUrl
        xmMessage.receiveId = receiveId
        xmMessage.sendOsType = sendOsType
        xmMessage.receiveOsType = receiveOsType
        xmMessage.targetType = targetType
        xmMessage.messageType = messageType
        xmMessage.body = body
        xmMessage.sendTime = sendTime
        // A missing receive time falls back to the send time. For example, sendTime 1000 with no
        // receiveTime stores 1000 in both, so displayTime is 1000.
        xmMessage.receiveTime = receiveTime ?: sendTime
        xmMessage.replyId = replyId
        // Registers this object as the record's body builder; buildSaveBody and buildSocketBody
        // below are the builder methods this class supplies.
        xmMessage.setBodyBuilder(this)
        xmMessage.privacySign = privacySign
    }

    /**
     * Marked transient and unexposed, so neither JSON form contains the record. Replacing this
     * object changes every property value of the message at once.
     */
    @Transient
    @Expose(deserialize = false, serialize = false)
    var xmMessage: XMMessage = XMMessage()

    /**
     * Joins a random UUID and the current epoch milliseconds with an underscore, so ids differ
     * even for messages created in the same millisecond.
     */
    fun buildMessageId(): String {
        return "${UUID.randomUUID()}_${System.currentTimeMillis()}"
    }

    /*
 * 数据库key主键
 * */
    val id: Long?
        get() = xmMessage.id

    /**
     * Read-only properties like id are paired with setter methods. The setters take non-null
     * values, while the getters may return null.
     */
    fun setId(id: Long) {
        xmMessage.id = id
    }

    /**
     * 消息id
     * 由 uuid_时间戳
     * */
    var msgId: String
        get() = xmMessage.msgId
        set(value) {
            xmMessage.msgId = value
        }

    /*
    * 目标id
    * */
    val targetId: String?
        get() = xmMessage.targetId

    fun setTargetId(targetId: String) {
        xmMessage.targetId = targetId
    }

    /*
    * 拓展字段
    * */
    var localExp: String?
        get() = xmMessage.localExp
        set(value) {
            xmMessage.localExp = value
        }

    /*
     * 消息目标名字
     * */
    val targetName: String?
        get() = xmMessage.targetName

    fun setTargetName(targetName: String) {
        xmMessage.targetName = targetName
    }

    /*
     * 消息目标头像
     * */
    val targetHeadUrl: String?
        get() = xmMessage.targetHeadUrl

    fun setTargetHeadUrl(targetHeadUrl: String) {
        xmMessage.targetHeadUrl = targetHeadUrl
    }

    /*
     * 发送者Id
     * */
    val sendId: String?
        get() = xmMessage.sendId

    fun setSendId(sendId: String) {
        xmMessage.sendId = sendId
    }

    /*
    * 发送者姓名
    * */
    val sendName: String?
        get() = xmMessage.sendName

    fun setSendName(sendName: String) {
        xmMessage.sendName = sendName
    }

    /*
    * 发送者头像
    * */
    val sendHeadUrl: String?
        get() = xmMessage.sendHeadUrl

    fun setSendHeadUrl(sendHeadUrl: String) {
        xmMessage.sendHeadUrl = sendHeadUrl
    }

    /*
    * 接收者Id
    * */
    val receiveId: String?
        get() = xmMessage.receiveId

    fun setReceiveId(receiveId: String) {
        xmMessage.receiveId = receiveId
    }

    /*
    * 发送方的平台
    * */
    var sendOsType: OsTypeEnum?
        get() = xmMessage.sendOsType
        set(value) {
            xmMessage.sendOsType = value
        }

    /*
   * 接收方的平台
   * */
    var receiveOsType: OsTypeEnum?
        get() = xmMessage.receiveOsType
        set(value) {
            xmMessage.receiveOsType = value
        }

    /*
    * 消息目标类型
    * */
    var targetType: MsgTargetTypeEnum?
        get() = xmMessage.targetType
        set(value) {
            xmMessage.targetType = value
        }

    /*
    * 消息类型
    * */
    var messageType: MessageTypeEnum
        get() = xmMessage.messageType
        set(value) {
            xmMessage.messageType = value
        }

    /*
    * 消息发送时间
    * */
    var sendTime: Long
        get() = xmMessage.sendTime
        set(value) {
            xmMessage.sendTime = value
        }

    /*
    * 消息接收时间
    * */
    val receiveTime: Long?
        get() = xmMessage.receiveTime

    fun setReceiveTime(receiveTime: Long) {
        xmMessage.receiveTime = receiveTime
    }

    /*
    * 回复的消息Id
    * */
    val replyId: String?
        get() = xmMessage.replyId

    /*
    * 消息发送状态
    * */
    var sendStatus: MessageSendTypeEnum
        get() = xmMessage.sendStatus
        set(value) {
            xmMessage.sendStatus = value
        }

    /*
    * 消息阅读状态
    * */
    var readStatus: MessageReadTypeEnum
        get() = xmMessage.readStatus
        set(value) {
            xmMessage.readStatus = value
        }
    var destType: MsgDestTypeEnum
        get() = xmMessage.destType
        set(value) {
            xmMessage.destType = value
        }

    //消息类型(文字，文件等) 显示消息类型
    abstract fun getType(): MessageTypeEnum

    //会话列表里面显示的消息内容
    abstract fun getConversationContent(): String

    //消息是否被选中
    @Transient
    @Expose(deserialize = false, serialize = false)
    var isChecked = false


    /**
     * 使用消息类型适配器将消息序列化为保存用的JSON
     * */
    override fun buildSaveBody(): String {
        // A new Gson is built on each call. Gson skips transient fields by default, and the
        // properties of this class have no backing fields, so the output holds only fields
        // declared in subclasses. MessageTypeEnum values are written through MessageTypeAdapter.
        val gsonBuilder = GsonBuilder();
        gsonBuilder.registerTypeAdapter(MessageTypeEnum::class.java, MessageTypeAdapter())
        return gsonBuilder.create().toJson(this)
    }

    override fun buildSocketBody(): String {
        // Only fields marked @Expose with serialize enabled are written. MessageTypeEnum here uses
        // Gson's default enum handling, not MessageTypeAdapter, so this form can differ from the
        // saved one.
        return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this)
    }

    /**
     * 显示消息的时间
     * */
    val displayTime: Long
        get() = receiveTime ?: sendTime

    /**
     * 发送到现在经过的时间,单位 秒
     * */
    val sendToNowTime: Long
        get() = (System.currentTimeMillis() - sendTime) / 1000

    /*
    * 消息是否来自于自己
    * */
    val isSend get() = sendId == UserCache.instance.user.userId

    /**
     * Two messages match only when both msgId and messageType agree. A null argument gives false,
     * because msgId is non-null and never equals null.
     */
    fun isEquals(msg: Message?): Boolean {
        return msgId == msg?.msgId && messageType == msg.messageType
    }

    fun toWithdraw(): Message? {
        return null
    }

    /**
     * BaseFileMessage overrides this to return true, which marks every file-carrying subclass.
     */
    open fun isFileMessage(): Boolean {
        return false
    }
    abstract fun copy():Message
}
