/*
 * Holds a red-packet status: the packet number, amount, display text, type and two millisecond
 * timestamps, with Gson reading and writing the fields under their serialized names. The message
 * type comes from the wrapped xmMessage, so one class can serve several status types. copy()
 * builds a separate instance with its own copy of the envelope. Parcel writing and reading must
 * keep the same field order.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Red-packet status message. The parcel carries xmMessage, rpktNo, redPacketAmount, msgString
 * and redPacketType only, so the time fields come back as -1 from it; copy() carries them too.
 */
open class RedPacketStateMessage : Message, Parcelable {

    @Expose
    @SerializedName("redPacketType")
    var redPacketType: Int = -1

    @Expose
    @SerializedName("completeTime")
    var completeTime: Long = -1

    /**
     * The JSON key is sendTime while the property is sendRedPackageTime, so renaming either side
     * changes which payload field Gson fills.
     */
    @Expose
    @SerializedName("sendTime")
    var sendRedPackageTime: Long = -1

    @Expose
    @SerializedName("rpktNo")
    var rpktNo: String? = null

    @Expose
    @SerializedName("redPacketAmount")
    var redPacketAmount: String? = null


    @Expose
    @SerializedName("msgString")
    var msgString: String? = null


    /**
     * The preview is the same fixed label for every red-packet status, whatever its amount or
     * type.
     */
    override fun getConversationContent(): String = "[红包]"


    // 将发送到抢完的时长格式化为 时/分/秒
    private fun redPacketRushedWithSendTime(sendTime: Long, rushedTime: Long): String {
        // Inputs are in milliseconds and integer division truncates, so a gap of 3,725,999 ms
        // becomes 3725 s, which splits into hour 1, minute 2 and sec 5, giving "1时2分5秒".
        val second = (rushedTime - sendTime) / 1000
        val hour = second / 3600
        val minute = second % 3600 / 60
        val sec = if (second < 0) 5 else second % 60
        // Hours are shown whenever the span reaches an hour, so exactly 3600 s gives "1时0分0秒".
        if (hour > 0 && minute >= 0 && sec >= 0) {
            return "$hour" + "时" + minute + "分" + sec + "秒"
        } else if (minute > 0 && sec >= 0) {
            return minute.toString() + "分" + sec + "秒"
        }
        // Spans under a minute land here as seconds only.
        return sec.toString() + "秒"
    }


    override fun copy(): Message {
        val innerRedPacketStateMessage = RedPacketStateMessage()
        innerRedPacketStateMessage.rpktNo = this.rpktNo
        innerRedPacketStateMessage.redPacketAmount = this.redPacketAmount
        innerRedPacketStateMessage.msgString = this.msgString
        innerRedPacketStateMessage.redPacketType = redPacketType
        innerRedPacketStateMessage.completeTime = completeTime
        innerRedPacketStateMessage.sendRedPackageTime = sendRedPackageTime
        // The envelope is copied rather than shared, so edits to the copy's xmMessage do not reach
        // this message.
        innerRedPacketStateMessage.xmMessage = xmMessage.copy()
        return innerRedPacketStateMessage
    }


    override fun getType(): MessageTypeEnum {
        return xmMessage.messageType
    }


    override fun describeContents(): Int {
        return 0
    }



    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel values are positional, so this write order must match the reads in the Parcel
        // constructor exactly.
        dest.writeParcelable(this.xmMessage, flags)
        dest.writeString(this.rpktNo)
        dest.writeString(this.redPacketAmount)
        dest.writeString(this.msgString)
        dest.writeInt(this.redPacketType)
    }

    constructor()

    constructor(source: Parcel) : this() {
         this.xmMessage = source.readParcelable(XMMessage::class.java.classLoader)?:XMMessage()
        this.rpktNo = source.readString()
        this.redPacketAmount = source.readString()
        this.msgString = source.readString()
        this.redPacketType = source.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedPacketStateMessage> = object : Parcelable.Creator<RedPacketStateMessage> {
            override fun createFromParcel(source: Parcel): RedPacketStateMessage {
                return RedPacketStateMessage(source)
            }

            override fun newArray(size: Int): Array<RedPacketStateMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
