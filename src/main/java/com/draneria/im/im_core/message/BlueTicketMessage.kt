/*
 * Carries a blue-ticket message. Unlike fixed-type messages, getType reads the type from
 * xmMessage, so one class can stand for several message types. Gson fills the group, ticket and
 * amount fields. The hand-written Parcelable path and copy move xmMessage plus ticketNo,
 * redPacketAmount, msgString, ticketType and ticketCount.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BlueTicketMessage() : Message(), Parcelable {


    @SerializedName("groupId")
    @Expose
     var   groupId: String? = null

    @SerializedName("groupUniqueId")
    @Expose
    var   groupUniqueId: String? = null

    @SerializedName("limitUser")
    @Expose
    var   limitUser: Array<LimitUser>? = null

    /**
     * ticketType and ticketCount start at -1 and stay there until Gson or code sets them.
     */
    @SerializedName("ticketType")
    @Expose
    var   ticketType: Int = -1

    @SerializedName("ticketCount")
    @Expose
    var   ticketCount: Int = -1

    @SerializedName("ticketNo")
    @Expose
    var ticketNo: String? = null //小蓝票的唯一id

    @SerializedName("redPacketAmount")
    @Expose
    var redPacketAmount: String? = null //小蓝票的金额

    @SerializedName("msgString")
    @Expose
    var msgString: String? = null

    override fun getType(): MessageTypeEnum = xmMessage.messageType

    override fun getConversationContent(): String {
        return "[小蓝票]"
    }


    constructor(source: Parcel) : this() {
        // Read order mirrors writeToParcel: xmMessage, then the three strings, then the two ints.
        // A missing parcelable becomes a new XMMessage.
        this.xmMessage =
            source.readParcelable<XMMessage>(XMMessage::class.java.classLoader) ?: XMMessage()
        this.ticketNo = source.readString()
        this.redPacketAmount = source.readString()
        this.msgString = source.readString()
        this.ticketType = source.readInt()
        this.ticketCount = source.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.xmMessage, flags)
        // The strings are written as they are, so a null survives the round trip here, unlike in
        // BalanceTickMessage.
        dest.writeString(ticketNo)
        dest.writeString(redPacketAmount)
        dest.writeString(msgString)
        dest.writeInt(this.ticketType)
        dest.writeInt(this.ticketCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Builds a fresh instance with the parceled fields and a copied xmMessage.
     */
    override fun copy(): Message {
        return BlueTicketMessage().also {
            it.ticketNo = this.ticketNo
            it.redPacketAmount = this.redPacketAmount
            it.msgString = this.msgString
            it.ticketType = this.ticketType
            it.ticketCount = this.ticketCount
            it.xmMessage = this.xmMessage.copy()
        }
    }

    companion object {
        /**
         * Android finds this static CREATOR by reflection, and it forwards to the Parcel
         * constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BlueTicketMessage> = object : Parcelable.Creator<BlueTicketMessage> {
            override fun createFromParcel(source: Parcel): BlueTicketMessage {
                return BlueTicketMessage(source)
            }

            override fun newArray(size: Int): Array<BlueTicketMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
