/*
 * Carries a notice message made of a text and an integer notice type on top of the wrapped
 * XMMessage, and takes its message type from that record. The preview shows the text, or a fixed
 * notice label when the text is null. Parceling writes the record, the text and the type in that
 * order, and the Parcel constructor reads them back the same way.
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

open class UserBlockMessage : Message, Parcelable {

    /**
     *通知消息
     */
    @SerializedName("msgString")
    @Expose
    var msgString: String? = null
    /**
     *通知类型
     */
    @SerializedName("type")
    @Expose
    var type: Int? = null

    constructor() : super()

    override fun describeContents(): Int {
        return 0
    }

    override fun getConversationContent(): String {
        // For example, a null msgString gives the "[通知]" label in the conversation list.
        return msgString ?: "[通知]"
    }

    override fun copy(): Message {
        val message = UserBlockMessage()
        message.msgString = msgString
        message.type = type
        message.xmMessage = xmMessage!!.copy()
        return message
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(msgString)
        // A null type is written as 0, so after a round trip through a Parcel it comes back as 0,
        // not null.
        dest.writeInt(type ?: 0)
    }

    constructor(source: Parcel) : super() {
        // A missing record falls back to an empty XMMessage.
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        msgString = source.readString()
        type = source.readInt()
    }

    override fun getType(): MessageTypeEnum {
        return xmMessage!!.messageType
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserBlockMessage?> =
            object : Parcelable.Creator<UserBlockMessage?> {
                override fun createFromParcel(source: Parcel): UserBlockMessage {
                    return UserBlockMessage(source)
                }

                override fun newArray(size: Int): Array<UserBlockMessage?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
