/*
 * Holds a notification message carrying only display text, taking its type from the stored record.
 * The preview uses the text when there is one, or else a fixed label. copy() and the Parcel
 * write/read pair carry the text with the record.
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

open class FriendNotifyMessage() : Message(), Parcelable {
    @SerializedName("msgString")
    @Expose
    var msgString: String? = null
    /**
     * The record is copied through its own copy(), so the new message does not share it with this
     * one.
     */
    override fun copy(): Message {
        val message = FriendNotifyMessage()
        message.msgString = msgString
        message.xmMessage = xmMessage.copy()
        return message
    }

    /**
     * The type is read from the record, so this class can stand for any type value the record
     * holds.
     */
    override fun getType(): MessageTypeEnum {
        return xmMessage.messageType
    }

    override fun getConversationContent(): String {
        // A null text falls back to a fixed group notice label.
        return msgString?:"收到群通知"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written as record then text; the Parcel constructor reads in the same order, and a null
     * record is replaced by an empty XMMessage.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(this.msgString)
    }

    constructor(`in`: Parcel) : this() {
        this.xmMessage = `in`.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        this.msgString = `in`.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FriendNotifyMessage> =
            object : Parcelable.Creator<FriendNotifyMessage> {
                override fun createFromParcel(source: Parcel): FriendNotifyMessage {
                    return FriendNotifyMessage(source)
                }

                override fun newArray(size: Int): Array<FriendNotifyMessage?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
