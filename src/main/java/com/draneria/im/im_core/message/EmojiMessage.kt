/*
 * Holds an emoji message whose only payload is msgString; its type is always MSG_EMOJI and its
 * preview a fixed label. copy() and the Parcel write/read pair carry the text with the record.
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

class EmojiMessage() : Message(), Parcelable {
    @Expose
    @SerializedName("msgString")
    var msgString: String? = null

    /**
     * Sets only the text; xmMessage keeps whatever the base Message gives it.
     */
    constructor(msgString: String?) : this() {
        this.msgString = msgString
    }

    override fun copy(): Message {
        val message = EmojiMessage()
        message.msgString = msgString
        message.xmMessage = xmMessage.copy()
        return message
    }

    /**
     * The type is fixed here, not taken from the record.
     */
    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.MSG_EMOJI
    }

    /**
     * The preview is the same label whatever msgString holds.
     */
    override fun getConversationContent(): String {
        return "[表情]"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written as record then text; the Parcel constructor reads in the same order.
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
        val CREATOR: Parcelable.Creator<EmojiMessage> = object : Parcelable.Creator<EmojiMessage> {
            override fun createFromParcel(source: Parcel): EmojiMessage {
                return EmojiMessage(source)
            }

            override fun newArray(size: Int): Array<EmojiMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
