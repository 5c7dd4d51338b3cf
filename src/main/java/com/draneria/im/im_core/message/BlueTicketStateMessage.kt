/*
 * Carries a blue ticket state message: Gson fills the exposed fields from JSON by their serialized
 * names, and the message type comes from the stored xmMessage record rather than from this class.
 * copy() makes an independent instance for callers that must not share the record. writeToParcel
 * and the Parcel constructor pass the message between Android components, and they must write and
 * read in one fixed order.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

open class BlueTicketStateMessage() : Message(), Parcelable {
    @SerializedName("groupId")
    @Expose
    var groupId: String? = null

    /**
     * 小蓝票状态
     */
    @SerializedName("ticketType")
    @Expose
    var ticketType = -1

    /**
     * 请求结束的时间
     */
    @SerializedName("completeTime")
    @Expose
    var completeTime: Long = -1

    /**
     * 红包发送时间
     */
    @SerializedName("sendTime")
    @Expose
    var sendRedPackageTime: Long = -1

    /**
     * 小蓝票请求编号
     */
    @SerializedName("ticketNo")
    @Expose
    var ticketNo: String? = null

    /**
     * 小蓝票金额
     */
    @SerializedName("redPacketAmount")
    @Expose
    var redPacketAmount: String? = null


    /**
     * 显示文案
     */
    @SerializedName("msgString")
    @Expose
    var msgString: String? = null


    /**
     * The record is duplicated through its own copy(), so changes to one instance's xmMessage do
     * not show up in the other.
     */
    override fun copy(): Message {
        val message = BlueTicketStateMessage()

        message.ticketNo = ticketNo
        message.redPacketAmount = redPacketAmount
        message.msgString = msgString
        message.ticketType = ticketType
        message.xmMessage = xmMessage.copy()
        return message
    }

    /**
     * The type is read from the record, so one class can stand for whatever type value the record
     * holds.
     */
    override fun getType(): MessageTypeEnum {
        return xmMessage.messageType
    }

    /**
     * The preview label is the same whatever the ticket state or text.
     */
    override fun getConversationContent(): String {
        return "[小蓝票]"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written as record, ticketNo, redPacketAmount, msgString, ticketType; the Parcel constructor
     * reads in exactly this order, so a new field must go at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(this.ticketNo)
        dest.writeString(this.redPacketAmount)
        dest.writeString(this.msgString)
        dest.writeInt(this.ticketType)
    }

    constructor(`in`: Parcel) : this() {
        // A null record from the parcel becomes a new empty XMMessage, so xmMessage is never null
        // after reading.
        this.xmMessage = `in`.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        this.ticketNo = `in`.readString()
        this.redPacketAmount = `in`.readString()
        this.msgString = `in`.readString()
        this.ticketType = `in`.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlueTicketStateMessage> =
            object : Parcelable.Creator<BlueTicketStateMessage> {
                override fun createFromParcel(source: Parcel): BlueTicketStateMessage {
                    return BlueTicketStateMessage(source)
                }

                override fun newArray(size: Int): Array<BlueTicketStateMessage?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
