/*
 * Models a transfer-state message that declares the same transfer fields as the transfer message
 * plus a msgID. Its type, copying and parceling depend only on the wrapped XMMessage. The message
 * type is read from that record at call time rather than fixed, and the conversation preview is
 * empty. The Parcel constructor and writeToParcel agree on a single parcelable entry, and CREATOR
 * routes unparceling through that constructor.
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

class TransferStateMessage : Message, Parcelable {

    /**
     * 消息id
     */
    @SerializedName("msgID")
    @Expose
     var msgID: String? = null
    /**
     *转账订单
     */
    @SerializedName("transferOrderNo")
    @Expose
    var transferOrderNo: String? = null
    /**
     *转账金额
     */
    @SerializedName("transferAmount")
    @Expose
    var transferAmount: String? = null
    /**
     *转账备注
     */
    @SerializedName("transfercontent")
    @Expose
    var transfercontent: String? = null

    constructor(source: Parcel) {
        // Reads only the record, which matches the single entry that writeToParcel writes. An
        // absent record becomes an empty XMMessage.
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
    }

    constructor() : super() {
    }

    constructor(transferOrderNo: String?, transferAmount: String?, transfercontent: String?) : super() {
        this.transferOrderNo = transferOrderNo
        this.transferAmount = transferAmount
        this.transfercontent = transfercontent
    }

    override fun copy(): Message {
        val message = TransferStateMessage()
        // Requires xmMessage to be set, since the !! throws otherwise.
        message.xmMessage = xmMessage!!.copy()
        return message
    }

    override fun getType(): MessageTypeEnum {
        // The type comes from the stored record, so this class reports whatever messageType the
        // record holds. A null record makes the !! throw.
        return xmMessage!!.messageType
    }

    override fun getConversationContent(): String {
        return ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransferStateMessage> =
            object : Parcelable.Creator<TransferStateMessage> {
                override fun createFromParcel(source: Parcel): TransferStateMessage {
                    return TransferStateMessage(source)
                }

                override fun newArray(size: Int): Array<TransferStateMessage?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
