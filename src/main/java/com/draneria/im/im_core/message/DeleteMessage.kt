/*
 * Represents a deletion notice with display text and the role number of whoever deleted it, always
 * reporting MSG_DELETE as its type. copy() and the Parcel write/read pair move the record and both
 * fields, and the Parcel read turns a missing role into 0. The companion also offers toArray,
 * which turns a JSON string array into a list and never throws.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmField

class DeleteMessage() : Message(), Parcelable {
    /**
     * 文案
     */
    @SerializedName("msgString" )
    @Expose
    var msgString: String? = null

    /**
     * 哪个角色删除的
     */
    @SerializedName("role")
    @Expose
    var role:Int?=null


    override fun copy(): Message {
        val message = DeleteMessage()
        message.xmMessage = xmMessage.copy()
        message.msgString = msgString
        message.role = role
        return message
    }

    override fun getConversationContent(): String {
        // Null text gives an empty preview instead of a placeholder label.
        return msgString?: ""
    }

    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.MSG_DELETE
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(this.msgString)
        // A null role is written as 0, and readInt always returns a number, so after a parcel
        // round trip role is never null and an absent role reads back as 0.
        dest.writeInt(this.role?:0)
    }

    constructor(`in`: Parcel) : this() {
        // A null record is replaced by an empty XMMessage, so xmMessage is never null after
        // reading.
        this.xmMessage = `in`.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        this.msgString = `in`.readString()
        this.role = `in`.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteMessage> =
            object : Parcelable.Creator<DeleteMessage> {
                override fun createFromParcel(source: Parcel): DeleteMessage {
                    return DeleteMessage(source)
                }

                override fun newArray(size: Int): Array<DeleteMessage?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Parses body as a JSON array of strings, for example ["a","b"] gives a two-item list; any
         * exception while parsing or while checking the result yields a new empty list rather than
         * propagating.
         */
        fun toArray(body: String?): List<String> {
            try {
                // The anonymous TypeToken subclass keeps the full List<String> type at runtime,
                // which Gson needs to build the right element type.
                val typeToken: TypeToken<List<String>> =
                    object : TypeToken<List<String>>() {
                    }
                val list: List<String> = Gson()
                    .fromJson<List<String>>(body, typeToken.getType())
                return list
            } catch (e: Exception) {
                return ArrayList<String>()
            }
        }
    }
}
