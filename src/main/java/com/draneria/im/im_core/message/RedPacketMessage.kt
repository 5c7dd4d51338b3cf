/*
 * Holds a red packet's number, amount, text, type, count, wallet details and limited users, for
 * sending and for passing between components. It is open for subclassing and takes its message
 * type from the stored XMMessage, while the conversation preview is always "[红包]". writeToParcel
 * writes the XMMessage, then rpktNo, redPacketAmount, msgString, redPacketType and rpktCount. The
 * Parcel constructor must read them back in exactly that order.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class RedPacketMessage() : Message(), Parcelable {

    @Expose
    @SerializedName("limitUser")
    var limitUser:Array<LimitUser>? = null

    @Expose
    @SerializedName("walletName")
    var walletName: String? = null

    @Expose
    @SerializedName("walletType")
    var walletType: String? = null

    /**
     * Defaults to -1 until it is assigned or parsed. rpktCount starts the same way, and both
     * travel through a Parcel as plain ints.
     */
    @Expose
    @SerializedName("redPacketType")
    var redPacketType: Int = -1

    @Expose
    @SerializedName("rpktCount")
    var rpktCount: Int = -1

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
     * Reading order mirrors writeToParcel: three strings, then the two ints. Swapping any two
     * reads would put values into the wrong fields.
     */
    constructor(source: Parcel) : this() {
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        rpktNo = source.readString()
        redPacketAmount = source.readString()
        msgString = source.readString()
        redPacketType = source.readInt()
        rpktCount = source.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedPacketMessage> = object : Parcelable.Creator<RedPacketMessage> {
            override fun createFromParcel(source: Parcel): RedPacketMessage {
                return RedPacketMessage(source)
            }

            override fun newArray(size: Int): Array<RedPacketMessage?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun copy(): Message {
        val copyMessage = RedPacketMessage()
        copyMessage.rpktNo = this.rpktNo
        copyMessage.redPacketAmount = this.redPacketAmount
        copyMessage.msgString = this.msgString
        copyMessage.redPacketType = this.redPacketType
        copyMessage.rpktCount = this.rpktCount
        copyMessage.walletType = this.walletType
        copyMessage.walletName = this.walletName
        // The limitUser array is shared with the source, so changing an element in one message
        // also changes it in the copy. Only the XMMessage goes through its own copy().
        copyMessage.limitUser = this.limitUser
        copyMessage.xmMessage = this.xmMessage.copy()
        return copyMessage
    }

    override fun getType(): MessageTypeEnum {
        return xmMessage.messageType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(rpktNo)
        dest.writeString(redPacketAmount)
        dest.writeString(msgString)
        dest.writeInt(redPacketType)
        dest.writeInt(rpktCount)
    }

    override fun getConversationContent(): String {
        return "[红包]"
    }
}
