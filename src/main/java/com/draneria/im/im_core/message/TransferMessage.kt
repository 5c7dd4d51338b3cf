/*
 * Holds a money-transfer chat message: an order number, an amount and a note, carried alongside
 * the wrapped XMMessage record. Gson maps the three fields by their serialized names. copy()
 * duplicates the fields together with a copy of the record. The Parcel constructor reads back
 * exactly what writeToParcel wrote, and CREATOR sends Android's unparceling into that constructor.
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

open class TransferMessage() : Message(), Parcelable {
    /**
     * 转账订单
     */
    @SerializedName("transferOrderNo")
    @Expose
    var transferOrderNo: String? = null
    /**
     * 转账金额
     */
    @SerializedName("transferAmount")
    @Expose
    var transferAmount: String? = null
    /**
     * 转账备注
     */
    @SerializedName("transfercontent")
    @Expose
    var transfercontent: String? = null

    constructor(transferOrderNo: String?, transferAmount: String?, transfercontent: String?) : this() {
        this.transferOrderNo = transferOrderNo
        this.transferAmount = transferAmount
        this.transfercontent = transfercontent
    }

    override fun copy(): Message {
        val message = TransferMessage()
        message.transferOrderNo = transferOrderNo
        message.transferAmount = transferAmount
        message.transfercontent = transfercontent
        // xmMessage must be set before copying, because the !! throws a NullPointerException on a
        // null record.
        message.xmMessage = xmMessage!!.copy()
        return message
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getConversationContent(): String {
        return "[转账]"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The record goes first and the three strings follow. The Parcel constructor must read
        // them in this same order, or each string lands in the wrong field.
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(transferOrderNo)
        dest.writeString(transferAmount)
        dest.writeString(transfercontent)
    }

    constructor(source: Parcel) : this() {
        // A parcel holding a null record gives a fresh empty XMMessage instead of null, so later
        // !! accesses such as copy() do not throw.
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        transferOrderNo = source.readString()
        transferAmount = source.readString()
        transfercontent = source.readString()
    }

    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.TRANSFER_MSG
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransferMessage?> = object : Parcelable.Creator<TransferMessage?> {
            override fun createFromParcel(source: Parcel): TransferMessage {
                return TransferMessage(source)
            }

            override fun newArray(size: Int): Array<TransferMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
