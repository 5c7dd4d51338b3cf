/*
 * Represents one chat message in three forms: a Room row in the Message table, JSON exchanged over
 * the socket, and an Android Parcelable. Room and Gson create instances through the no-argument
 * constructor and fill the mutable properties. The @Ignore constructors and copy() are for app
 * code. toSocketJson() lets an attached XMMessageBodyBuilder overwrite body first, then serializes
 * with the shared Gson from XMMessageGson. That Gson reads only fields whose @Expose allows it, so
 * local status fields and the row id never appear in the JSON.
 */
package com.draneria.im.db.table

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

import com.draneria.im.db.constant.MessageDownloadTypeEnum
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgDestTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.OsTypeEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * msg_id is unique, so a second row with the same msgId conflicts on insert. The two composite
 * indexes let queries on target_id plus target_type, or on L_ID plus receive_time, use an index.
 */
@Entity(indices = [
    Index(value = ["msg_id"], unique = true),
    Index(value = ["target_id", "target_type"]),
    Index(value = ["L_ID", "receive_time"]),

], tableName = "Message")
/**
 * Every property has a default, so a row or JSON object with missing values still produces a
 * usable instance from the no-argument constructor.
 */
class XMMessage() : Parcelable {

    @Expose(serialize = false, deserialize = false)
    @SerializedName("local_exp")
    @ColumnInfo(name = "local_exp")
    var localExp: String? = null// 此处 仅存在 本地，不参与序列化

    /**
     * 消息唯一id
     */
    @Expose
    @SerializedName("msgId")
    @ColumnInfo(name = "msg_id")
    var msgId: String = ""

    /**
     * 消息类型
     */
    @Expose
    @SerializedName("messageType")
    @ColumnInfo(name = "message_type")
    var messageType: MessageTypeEnum = MessageTypeEnum.MSG_TEXT

    @Expose(serialize = false, deserialize = false)
    @SerializedName("destType")
    @ColumnInfo(name = "dest_type")
    @Deprecated("服务器字段，返回了枚举name，此处不关心")
    var destType: MsgDestTypeEnum = MsgDestTypeEnum.FRIEND_MSG

    /**
     * 阅读状态
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("read_status")
    @ColumnInfo(name = "read_status")
    var readStatus: MessageReadTypeEnum = MessageReadTypeEnum.UNREAD

    /**
     * 发送状态
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("send_status")
    @ColumnInfo(name = "send_status")
    var sendStatus: MessageSendTypeEnum = MessageSendTypeEnum.UNSEND

    /**
     * Like readStatus and sendStatus, it is excluded from JSON in both directions. A message built
     * by parse() therefore starts from these defaults and gets local state only from Room or a
     * Parcel.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("download_status")
    @ColumnInfo(name = "download_status")
    var downloadStatus: MessageDownloadTypeEnum = MessageDownloadTypeEnum.UN_DOWNLOAD

    /**
     * maybe null
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "L_ID")
    @Expose(serialize = false, deserialize = false)
    var id: Long? = null// 自增id

    /**
     * maybe null
     */
    @Expose
    @SerializedName("targetId")
    @ColumnInfo(name = "target_id")
    var targetId: String? = null// 对象id

    @Expose
    @SerializedName("targetName")
    @ColumnInfo(name = "target_name")
    var targetName: String? = null

    @Expose
    @SerializedName("targetHeadUrl")
    @ColumnInfo(name = "target_head_url")
    var targetHeadUrl: String? = null

    @Expose
    @SerializedName("sendId")
    @ColumnInfo(name = "send_user_id")
    var sendId: String? = null// 发送者id

    @Expose
    @SerializedName("sendName")
    @ColumnInfo(name = "send_user_name")
    var sendName: String? = null// 发送者name

    @Expose
    @SerializedName("sendHeadUrl")
    @ColumnInfo(name = "send_user_head_url")
    var sendHeadUrl: String? = null// 发送者头像

    @Expose
    @SerializedName("receiveId")
    @ColumnInfo(name = "receive_id")
    var receiveId: String? = null// 接收消息userId 或者 null

    /**
     * The JSON key is osType, while the column is os_type_send.
     */
    @Expose
    @SerializedName("osType")
    @ColumnInfo(name = "os_type_send")
    var sendOsType: OsTypeEnum? = null

    @Expose
    @SerializedName("receiveOsType")
    @ColumnInfo(name = "os_type_receive")
    var receiveOsType: OsTypeEnum? = null


    @Expose
    @SerializedName("targetType")
    @ColumnInfo(name = "target_type")
    var targetType: MsgTargetTypeEnum? = null// 此处为与之聊天对象的type

    /**
     * The JSON key is body, while the column is content. toSocketJson() may replace this value
     * before serializing.
     */
    @Expose
    @SerializedName("body")
    @ColumnInfo(name = "content")
    var body: String? = null

    /**
     * It is non-null and defaults to 0, unlike receiveTime.
     */
    @Expose
    @SerializedName("sendTime")
    @ColumnInfo(name = "send_time")
    var sendTime = 0L// 发送时间

    @Expose
    @SerializedName("receiveTime")
    @ColumnInfo(name = "receive_time")
    var receiveTime: Long? = null// 收到 发送消息方消息的时间

    @Expose
    @SerializedName("replyId")
    @ColumnInfo(name = "reply_id")
    var replyId: String? = null // 回复的消息id

    @Expose
    @SerializedName("privacySign")
    @ColumnInfo(name = "is_privacy")
    var privacySign: Int? = null // 是否 属于 私密 消息

    @Expose(deserialize = false, serialize = false)
    @Ignore
    private var bodyBuilder: XMMessageBodyBuilder? = null

    /**
     * No getter exists; only toSocketJson() reads the builder.
     */
    fun setBodyBuilder(bodyBuilder: XMMessageBodyBuilder) {
        this.bodyBuilder = bodyBuilder
    }

    /**
     * Builds a new instance field by field. The values are strings, enums and numbers, so the copy
     * shares no mutable objects with the original. bodyBuilder is not carried over.
     */
    fun copy(): XMMessage {
        val message = XMMessage()
        message.body = body
        message.receiveTime = receiveTime
        message.targetHeadUrl = targetHeadUrl
        message.targetName = targetName
        message.sendTime = sendTime
        message.sendStatus = sendStatus
        message.targetId = targetId
        message.msgId = msgId
        message.id = id
        message.targetType = targetType
        message.receiveId = receiveId
        message.sendName = sendName
        message.sendId = sendId
        message.downloadStatus = downloadStatus
        message.replyId = replyId
        message.messageType = messageType
        message.readStatus = readStatus

        message.receiveOsType = receiveOsType
        message.sendHeadUrl = sendHeadUrl
        message.sendOsType = sendOsType
        message.privacySign = privacySign

        return message
    }

    fun toSocketJson(): String {
        if (bodyBuilder != null) {
            body = bodyBuilder?.buildSocketBody()
        }
        return XMMessageGson.instance.msgGson.toJson(this)
    }

    companion object {

        fun parse(jsonStr: String): XMMessage {
            return XMMessageGson.instance.msgGson
                .fromJson(jsonStr, XMMessage::class.java)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<XMMessage> = object : Parcelable.Creator<XMMessage> {
            override fun createFromParcel(source: Parcel): XMMessage {
                return XMMessage(source)
            }

            override fun newArray(size: Int): Array<XMMessage?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Nullable id and receiveTime are written as 0, and privacySign as 0 when null, because
     * writeLong and writeInt take primitives. Enums are written by name, or as a null string. The
     * order must match the Parcel constructor exactly, since values are read back by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(id ?: 0)
            writeString(msgId)
            writeString(targetId)
            writeString(targetName)
            writeString(targetHeadUrl)
            writeString(sendId)
            writeString(sendName)
            writeString(sendHeadUrl)
            writeString(receiveId)
            writeString(sendOsType?.name)
            writeString(receiveOsType?.name)
            writeString(targetType?.name)
            writeString(messageType.name)
            writeString(destType.name)
            writeString(body)
            writeLong(sendTime)
            writeLong(receiveTime ?: 0)
            writeString(readStatus.name)
            writeString(sendStatus.name)
            writeString(downloadStatus.name)
            writeString(replyId)
            writeInt(privacySign ?: 0)
        }
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents() = 0

    /**
     * It leaves id null, so Room autogenerates the key on insert. The read, send and download
     * statuses start at their defaults.
     */
    @Ignore
    constructor(
        msgId: String,
        targetId: String,
        sendId: String,
        receiveId: String,
        targetType: MsgTargetTypeEnum,
        messageType: MessageTypeEnum,
        destType: MsgDestTypeEnum
    ) : this() {
        this.msgId = msgId
        this.targetId = targetId
        this.sendId = sendId
        this.receiveId = receiveId
        this.targetType = targetType
        this.messageType = messageType
        this.destType = destType
    }

    /**
     * readStatus, sendStatus, downloadStatus, replyId and localExp are not parameters and keep
     * their defaults.
     */
    @Ignore
    constructor(
        id: Long?,
        msgId: String,
        targetId: String?,
        targetName: String?,
        targetHeadUrl: String?,
        sendId: String?,
        sendName: String?,
        sendHeadUrl: String?,
        receiveId: String?,
        sendOsType: OsTypeEnum?,
        receiveOsType: OsTypeEnum?,
        targetType: MsgTargetTypeEnum?,
        messageType: MessageTypeEnum,
        destType: MsgDestTypeEnum,
        body: String?,
        sendTime: Long,
        receiveTime: Long?
    ) : this() {

        this.id = id
        this.msgId = msgId
        this.targetId = targetId
        this.targetName = targetName
        this.targetHeadUrl = targetHeadUrl
        this.sendId = sendId
        this.sendName = sendName
        this.sendHeadUrl = sendHeadUrl
        this.receiveId = receiveId
        this.sendOsType = sendOsType
        this.receiveOsType = receiveOsType
        this.targetType = targetType
        this.messageType = messageType
        this.destType = destType
        this.body = body
        this.sendTime = sendTime
        this.receiveTime = receiveTime
        this.privacySign = privacySign
    }

    @Ignore
    constructor(source: Parcel) : this() {
        source.run {
            // The reads must follow writeToParcel's order one for one; swapping two lines here
            // silently shifts every later value.
            id = readLong()
            // writeToParcel stores a null id as 0, so 0 maps back to null. A row id of 0 would
            // also come back as null.
            if (id == 0L) {
                id = null
            }
            msgId = readString() ?: ""
            targetId = readString()
            targetName = readString()
            targetHeadUrl = readString()
            sendId = readString()
            sendName = readString()
            sendHeadUrl = readString()
            receiveId = readString()
            // valueOf throws IllegalArgumentException if the string is not an exact constant name.
            // A null string skips the lookup and leaves the field null.
            sendOsType = readString()?.run { OsTypeEnum.valueOf(this) }
            receiveOsType = readString()?.run { OsTypeEnum.valueOf(this) }
            targetType = readString()?.run { MsgTargetTypeEnum.valueOf(this) }
            // Non-null enum fields fall back to the same defaults as their declarations when the
            // stored name is null.
            messageType = readString()?.run { MessageTypeEnum.valueOf(this) } ?: MessageTypeEnum.MSG_TEXT
            destType = readString()?.run { MsgDestTypeEnum.valueOf(this) } ?: MsgDestTypeEnum.FRIEND_MSG
            body = readString()
            sendTime = readLong()
            receiveTime = readLong()
            readStatus = readString()?.run { MessageReadTypeEnum.valueOf(this) } ?: MessageReadTypeEnum.UNREAD
            sendStatus = readString()?.run { MessageSendTypeEnum.valueOf(this) } ?: MessageSendTypeEnum.UNSEND
            downloadStatus = readString()?.run { MessageDownloadTypeEnum.valueOf(this) } ?: MessageDownloadTypeEnum.UN_DOWNLOAD
            replyId = readString()
            privacySign = readInt()
        }
    }
}
