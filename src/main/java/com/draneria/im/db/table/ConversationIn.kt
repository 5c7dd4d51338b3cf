/*
 * Room entity holding one row per conversation target. Each row has the message id, type, JSON and
 * times, the sender details, and the pin, disturb, privacy, unread and active flags. It is also
 * Parcelable. writeToParcel and the Parcel constructor move the fields in one fixed order. Nulls
 * become 0 and booleans are stored inverted, and the reader reverses both. ConversationOut extends
 * this format by appending its own fields. parse builds an instance from JSON through a shared
 * Gson instance.
 */
package com.draneria.im.db.table

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

/**
 * The unique index allows at most one row per targetId and targetType pair.
 */
@Entity(
    tableName = "Conversation",
    indices = [
        Index(value = ["target_id", "target_type"],unique = true)
    ]
)
open class ConversationIn() : Parcelable {
    //主键id
    @Expose
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Conversation_L_ID")
    var id: Long? = null

    @Expose
    @SerializedName("targetId")
    @ColumnInfo(name = "target_id")
    var targetId: String? = null

    @Expose
    @SerializedName("targetName")
    @ColumnInfo(name = "target_name")
    var targetName: String? = null

    @Expose
    @SerializedName("targetHeadUrl")
    @ColumnInfo(name = "target_head_url")
    var targetHeadUrl: String? = null

    //发送者id
    @Expose
    @SerializedName("sendId")
    @ColumnInfo(name = "send_user_id")
    var sendId: String? = null

    //发送者
    @Expose
    @SerializedName("sendName")
    @ColumnInfo(name = "send_user_name")
    var sendName: String? = null

    //发送者
    @Expose
    @SerializedName("sendHeadUrl")
    @ColumnInfo(name = "send_user_head_url")
    var sendHeadUrl: String? = null

    @Expose
    @SerializedName("targetType")
    @ColumnInfo(name = "target_type")
    var targetType: MsgTargetTypeEnum? = null

    @Expose
    @SerializedName("messageType")
    @ColumnInfo(name = "message_type")
    var messageType: MessageTypeEnum = MessageTypeEnum.UNKNOWN

    @Expose
    @SerializedName("msgJson")
    @ColumnInfo(name = "msg_json")
    var msgJson: String? = null

    /**
     * Non-null with an empty default, so it is always written to the parcel as a string.
     */
    @Expose
    @SerializedName("msgId")
    @ColumnInfo(name = "msg_id")
    var msgId : String = ""

    @Expose
    @SerializedName("sendTime")
    @ColumnInfo(name = "send_time")
    var sendTime: Long = 0

    @Expose
    @SerializedName("receiveTime")
    @ColumnInfo(name = "receive_time")
    var receiveTime: Long? = null

    /**
     * The JSON key isTop carries an int here; isTop below counts only the value 1 as pinned.
     */
    @Expose
    @SerializedName("isTop")
    @ColumnInfo(name = "top_state")
    var topState: Int = 0

    //置顶排序优先级
    @Expose
    @SerializedName("topStatePriority")
    @ColumnInfo(name = "top_state_priority")
    var topStatePriority: Int = 999

    /**
     * Without SerializedName, Gson uses the field name topTime as the JSON key.
     */
    @Expose
    @ColumnInfo(name = "top_time")
    var topTime: Long = 0L

    @Expose
    @SerializedName("isDisturb")
    @ColumnInfo(name = "is_disturb")
    var isDisturb: Boolean = false

    @Expose
    @SerializedName("isPrivacy")
    @ColumnInfo(name = "is_privacy")
    var privacySign: Int = 0

    @Expose
    @SerializedName("unreadCount")
    @ColumnInfo(name = "unread_count")
    var unreadCount: Int = 0

    @Expose
    @SerializedName("isActive")
    @ColumnInfo(name = "is_active_conversation")
    var isActive: Boolean = true //是否显示在会话列表
    /**
     * Falls back to send time when no receive time is known; e.g. receiveTime null and sendTime
     * 1000 gives 1000.
     */
    val displayTime: Long
        get() {
            return receiveTime ?: sendTime
        }
    val isTop: Boolean
        get() {
            return topState == 1
        }

    /**
     * Leaves out msgId, unread count, disturb, privacy and the top priority and time fields.
     */
    override fun toString(): String {
        return "id:" + id + "\n" +
                " targetId:" + targetId + "\n" +
                " targetName:" + targetName + "\n" +
                " targetHeadUrl:" + targetHeadUrl + "\n" +
                " sendId:" + sendId + "\n" +
                " sendName:" + sendName + "\n" +
                " sendHeadUrl:" + sendHeadUrl + "\n" +
                " targetType:" + targetType + "\n" +
                " messageType:" + messageType + "\n" +
                " msgJson:" + msgJson + "\n" +
                " sendTime:" + sendTime + "\n" +
                " receiveTime:" + receiveTime + "\n" +
                " topState:" + topState + "\n" +
                " isActive:" + isActive

    }

    constructor(parcel: Parcel) : this() {
        // Null ids are written as 0, so an id of 0 cannot be told apart from no id and reads back
        // as null.
        id = parcel.readLong().let { if (it == 0L) null else it }
        targetId = parcel.readString()
        targetName = parcel.readString()
        targetHeadUrl = parcel.readString()
        sendId = parcel.readString()
        sendName = parcel.readString()
        sendHeadUrl = parcel.readString()
        // valueOf throws IllegalArgumentException if the written name is not a current
        // MsgTargetTypeEnum constant.
        targetType = parcel.readString().let { if (it == null) null else MsgTargetTypeEnum.valueOf(it) }
        // Never null after reading: a missing name becomes UNKNOWN.
        messageType =
            parcel.readString().let { if (it == null) MessageTypeEnum.UNKNOWN else MessageTypeEnum.valueOf(it) }
        msgJson = parcel.readString()
        sendTime = parcel.readLong()
        // Written as 0 when null, so 0 reads back as null for a missing receive time.
        receiveTime = parcel.readLong().let { if (it == 0L) null else it }
        topState = parcel.readInt()
        // Booleans are written inverted, so 0 means true; e.g. isActive true is written as 0 and
        // reads back as true.
        isActive = parcel.readInt() == 0
        isDisturb = parcel.readInt() == 0
        privacySign = parcel.readInt()
        unreadCount = parcel.readInt()
        // Read order must match writeToParcel exactly.
        msgId = parcel.readString() ?: ""
        topStatePriority = parcel.readInt()
        topTime = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each write here must be matched by a read of the same type at the same position in the
        // Parcel constructor.
        dest.writeLong(id ?: 0L)
        dest.writeString(targetId)
        dest.writeString(targetName)
        dest.writeString(targetHeadUrl)
        dest.writeString(sendId)
        dest.writeString(sendName)
        dest.writeString(sendHeadUrl)
        dest.writeString(targetType?.name)
        dest.writeString(messageType.name)
        dest.writeString(msgJson)
        dest.writeLong(sendTime)
        dest.writeLong(receiveTime ?: 0L)
        dest.writeInt(topState)
        // The not() inverts the flag before encoding, which is why the reader tests for 0.
        dest.writeInt(isActive.not().let { if (it) 1 else 0 })
        dest.writeInt(isDisturb.not().let { if (it) 1 else 0 })
        dest.writeInt(privacySign)
        dest.writeInt(unreadCount)
        // Fields from msgId on follow unreadCount; a new field must go at the same spot in both
        // methods, and subclasses append after topTime.
        dest.writeString(msgId)
        dest.writeInt(topStatePriority)
        dest.writeLong(topTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ConversationIn> = object : Parcelable.Creator<ConversationIn> {
            override fun createFromParcel(parcel: Parcel): ConversationIn {
                return ConversationIn(parcel)
            }

            override fun newArray(size: Int): Array<ConversationIn?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Gson runs the no-argument constructor, so keys missing from jsonStr keep their Kotlin
         * defaults, such as messageType UNKNOWN and topStatePriority 999.
         */
        fun parse(jsonStr: String): ConversationIn {
            return XMMessageGson.instance.msgGson
                .fromJson(jsonStr, ConversationIn::class.java)
        }
    }
}
