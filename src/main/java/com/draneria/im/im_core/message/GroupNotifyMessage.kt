/*
 * Holds a group notice: the notified member, their avatar and mark name, the notice text and
 * content, two status integers and the group name. Gson fills the fields from JSON by their
 * serialized names, and the object crosses Android component boundaries as a Parcelable.
 * writeToParcel and the parcel constructor move the wrapped XMMessage and then all nine fields in
 * one fixed order. The class is open, so other notice types can extend it.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
 * 群通知
 */
open class GroupNotifyMessage() : Message(), Parcelable {
    @SerializedName("msgString")
    @Expose
    var msgString: String? = null

    /**
     * The JSON key "memberId" also fills this field, so payloads using either key set the same
     * property.
     */
    @SerializedName("memberUserId", alternate = ["memberId"])
    @Expose
    var memberUserId: String? = null//通知的人

    @SerializedName("groupMemberUserId")
    @Expose
    var groupMemberUserId: String? = null

    @SerializedName("headUrl")
    @Expose
    var headUrl: String? = null

    @SerializedName("markName")
    @Expose
    var markName: String? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    /**
     * Defaults to 0 when the JSON omits the key.
     */
    @SerializedName("groupNoteStatus")
    @Expose
    var groupNoteStatus: Int = 0

    /**
     * The wire name is "groupCodeStatus", so renaming this Kotlin property does not change the
     * JSON key it reads and writes.
     */
    @SerializedName("groupCodeStatus")
    @Expose
    var groupQRCodeStatus: Int = 0

    @SerializedName("groupName")
    @Expose
    var groupName: String? = null//群名

    /**
     * Every notice field is carried over to the copy; the wrapped message is copied, not shared.
     */
    override fun copy(): Message {
        // This always builds a plain GroupNotifyMessage, so a subclass that does not override copy
        // gets back an instance of this base class.
        val msg = GroupNotifyMessage()
        msg.msgString = msgString
        msg.memberUserId = memberUserId
        msg.groupMemberUserId = groupMemberUserId
        msg.headUrl = headUrl
        msg.markName = markName
        msg.content = content
        msg.groupNoteStatus = groupNoteStatus
        msg.groupQRCodeStatus = groupQRCodeStatus
        msg.groupName = groupName
        msg.xmMessage = xmMessage.copy()
        return msg
    }

    override fun getConversationContent(): String {
        // Only null falls back to the fixed notice text; an empty msgString is returned as an
        // empty preview.
        return msgString ?: "收到群通知"
    }

    override fun getType(): MessageTypeEnum {
        // The type comes from the wrapped message, so one class can serve several notice types.
        return xmMessage.messageType
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // Field order here must match writeToParcel exactly. The wrapped message and all notice
        // fields travel through the parcel.
        xmMessage = parcel.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        msgString = parcel.readString()
        memberUserId = parcel.readString()
        groupMemberUserId = parcel.readString()
        headUrl = parcel.readString()
        markName = parcel.readString()
        content = parcel.readString()
        // The two statuses are read as ints at the same positions where writeToParcel writes them;
        // reading them as strings would shift every later field.
        groupNoteStatus = parcel.readInt()
        groupQRCodeStatus = parcel.readInt()
        groupName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The wrapped message goes first because the parcel constructor reads it first; any change
        // to this order must be mirrored there.
        parcel.writeParcelable(xmMessage, flags)
        parcel.writeString(msgString)
        parcel.writeString(memberUserId)
        parcel.writeString(groupMemberUserId)
        parcel.writeString(headUrl)
        parcel.writeString(markName)
        parcel.writeString(content)
        parcel.writeInt(groupNoteStatus)
        parcel.writeInt(groupQRCodeStatus)
        parcel.writeString(groupName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GroupNotifyMessage> {
            // Android calls this when unparceling, and it delegates to the parcel constructor.
            override fun createFromParcel(parcel: Parcel): GroupNotifyMessage {
                return GroupNotifyMessage(parcel)
            }

            override fun newArray(size: Int): Array<GroupNotifyMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
