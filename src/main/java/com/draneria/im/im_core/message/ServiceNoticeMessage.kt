/*
 * Wraps a service-notice text around an xmMessage envelope, with msgString mapped by Gson and the
 * whole object passed between components as a Parcelable. The conversation preview is the text
 * itself and the type comes from the envelope. copy() duplicates both the text and the envelope.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceNoticeMessage : Message, Parcelable {


    @Expose
    @SerializedName("msgString")
    var msgString:String?=null


    override fun copy(): Message {
        val message = ServiceNoticeMessage()
        // The envelope is copied rather than shared, so changing the copy's xmMessage leaves this
        // message untouched.
        message.xmMessage=this.xmMessage.copy()
        message.msgString= msgString
        return message
    }





    override fun getConversationContent(): String {
        // A null text gives an empty preview, not a placeholder label.
        return msgString?:""
    }

    override fun getType(): MessageTypeEnum {
        return xmMessage.messageType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The envelope is written first and the text second, and the Parcel constructor reads them
        // in that same order.
        dest.writeParcelable(this.xmMessage, flags)
        dest.writeString(this.msgString)
    }

    constructor()

    constructor(source: Parcel) : this() {
        // If the parcel holds no envelope, a new XMMessage is used, so xmMessage is never left
        // null after unparceling.
        this.xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        this.msgString = source.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceNoticeMessage> = object : Parcelable.Creator<ServiceNoticeMessage> {
            override fun createFromParcel(source: Parcel): ServiceNoticeMessage {
                return ServiceNoticeMessage(source)
            }

            override fun newArray(size: Int): Array<ServiceNoticeMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
