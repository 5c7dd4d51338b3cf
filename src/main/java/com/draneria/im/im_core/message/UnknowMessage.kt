/*
 * Represents a message of type UNKNOWN that carries nothing beyond the wrapped XMMessage and shows
 * an empty conversation preview. Copying and parceling touch only that record, and CREATOR
 * rebuilds it through the Parcel constructor.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable

import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage

import kotlin.jvm.JvmField

class UnknowMessage() : Message(), Parcelable {

    override fun copy(): Message {
        val message = UnknowMessage()
        // xmMessage must be non-null here, or the !! throws.
        message.xmMessage = xmMessage!!.copy()
        return message
    }

    override fun getConversationContent(): String {
        return "";
    }

    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.UNKNOWN
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
    }

    constructor(source: Parcel) : this() {
        // Reads the single entry that writeToParcel wrote. A null record is replaced by an empty
        // XMMessage.
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnknowMessage?> =
            object : Parcelable.Creator<UnknowMessage?> {
                override fun createFromParcel(source: Parcel): UnknowMessage {
                    return UnknowMessage(source)
                }

                override fun newArray(size: Int): Array<UnknowMessage?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
