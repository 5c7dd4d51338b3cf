/*
 * Wraps one notification text for parceling. The message type is taken from the stored XMMessage
 * rather than fixed, so this one class can carry several message types. The preview falls back to
 * "[通知]" when the text is null, and the class is open for subclassing.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PushOffLineMessage() : Message(), Parcelable {

    @Expose
    @SerializedName("msgString")
    var msgString: String? = null

    /**
     * Field order must match writeToParcel: the XMMessage first, then msgString.
     */
    constructor(source: Parcel) : this() {
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        msgString = source.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushOffLineMessage> = object : Parcelable.Creator<PushOffLineMessage> {
            override fun createFromParcel(source: Parcel): PushOffLineMessage {
                return PushOffLineMessage(source)
            }

            override fun newArray(size: Int): Array<PushOffLineMessage?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun copy(): Message {
        val copyMessage = PushOffLineMessage()
        copyMessage.msgString = this.msgString
        // Only the XMMessage goes through its own copy(). msgString is an immutable String, so the
        // copy can share it.
        copyMessage.xmMessage = this.xmMessage.copy()
        return copyMessage
    }

    override fun getConversationContent(): String {
        return msgString ?: "[通知]"
    }

    override fun getType(): MessageTypeEnum {
        return xmMessage.messageType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(msgString)
    }

}
