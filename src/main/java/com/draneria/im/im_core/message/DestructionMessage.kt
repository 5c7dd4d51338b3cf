/*
 * Models a notice message carrying display text plus three integer fields for cache state, cache
 * time and a business type, all defaulting to 0 when JSON omits them. The message type comes from
 * the stored record. copy() duplicates every field with a separate record, and the Parcel
 * write/read pair must keep one shared field order.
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

open class DestructionMessage() : Message(), Parcelable {
    /**
     * 通知语
     */
    @SerializedName("msgString")
    @Expose
    var msgString: String? = null

    /**
     * 消息状态
     */
    @SerializedName("cacheState")
    @Expose
    var cacheState:Int=0

   @SerializedName("cacheTime")
   @Expose
    var cacheTime:Int=0

    /**
     * 业务类型
     */
    @SerializedName("type")
    @Expose
    var type:Int=0


    /**
     * All four fields are copied along with a separate copy of the record, so the copy can change
     * without affecting this message.
     */
    override fun copy(): Message {
        val message = DestructionMessage()

        message.msgString = msgString
        message.cacheState = cacheState
        message.cacheTime = cacheTime
        message.type = type
        message.xmMessage = xmMessage.copy()
        return message
    }

    override fun getConversationContent(): String {
        // When there is no text, the preview falls back to a fixed notice label.
        return msgString?:"[通知]"
    }

    override fun getType(): MessageTypeEnum {
        return xmMessage.messageType
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is record, msgString, cacheState, cacheTime, type; the three ints are read back by
     * position alone, so swapping two of them here or in the constructor would quietly swap their
     * values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(this.msgString)
        dest.writeInt(this.cacheState)
        dest.writeInt(this.cacheTime)
        dest.writeInt(this.type)
    }

    constructor(`in`: Parcel) : this() {
        // A missing record becomes an empty XMMessage, so later calls such as getType have a
        // record to read.
        this.xmMessage = `in`.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        this.msgString = `in`.readString()
        this.cacheState = `in`.readInt()
        this.cacheTime = `in`.readInt()
        this.type = `in`.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DestructionMessage> =
            object : Parcelable.Creator<DestructionMessage> {
                override fun createFromParcel(source: Parcel): DestructionMessage {
                    return DestructionMessage(source)
                }

                override fun newArray(size: Int): Array<DestructionMessage?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
