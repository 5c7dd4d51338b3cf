/*
 * Carries one notification text over an xmMessage envelope, with msgString mapped by Gson and the
 * object passed as a Parcelable. The preview falls back to "[通知]" when the text is null, and the
 * type is read from the envelope. The class is open, but copy() always builds a plain
 * SingleNotifyMessage, so fields a subclass adds are not carried over.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SingleNotifyMessage : Message,Parcelable {
    @Expose
    @SerializedName("msgString")
    var msgString: String?=null


    override fun getConversationContent(): String {
        return msgString ?:"[通知]"
    }


    override fun copy(): Message {
        val message = SingleNotifyMessage()
        message.msgString=this.msgString
        // The envelope is duplicated, not shared, so the copy can change its xmMessage
        // independently.
        message.xmMessage=this.xmMessage.copy()
        return message
    }


    override fun getType(): MessageTypeEnum {
        return xmMessage.messageType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order, envelope then text, must match the reads in the Parcel constructor.
        dest.writeParcelable(this.xmMessage, flags)
        dest.writeString(this.msgString)
    }

    constructor()

    constructor(source: Parcel) : this() {
         // A missing envelope becomes a new XMMessage, so xmMessage is not null afterwards.
         this.xmMessage = source.readParcelable(XMMessage::class.java.classLoader)?:XMMessage()
        this.msgString = source.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingleNotifyMessage> = object : Parcelable.Creator<SingleNotifyMessage> {
            override fun createFromParcel(source: Parcel): SingleNotifyMessage {
                return SingleNotifyMessage(source)
            }

            override fun newArray(size: Int): Array<SingleNotifyMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
