/*
 * Holds a group clone notice made of a title and a content string, mapped to JSON by Gson through
 * its exposed fields and passed between Android components as a Parcelable. The parcel constructor
 * reads the wrapped XMMessage, then title, then content, in the same order that writeToParcel
 * writes them, and CREATOR hands each parcel to that constructor. The companion also turns a JSON
 * array body into a list of strings.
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

/*
 * 克隆群组通知
 */
class GroupCloneSuccessMessage() : Message(), Parcelable {
    @SerializedName("title")
    @Expose var title: String? = null

    @SerializedName("content")
    @Expose var content: String? = null

    override fun copy(): Message {
        val msg = GroupCloneSuccessMessage()
        msg.xmMessage = xmMessage.copy()
        msg.title = title
        msg.content = content
        return msg
    }

    override fun getConversationContent(): String {
        // A null content becomes an empty string, so the conversation preview never receives null.
        return content ?: ""
    }

    override fun getType(): MessageTypeEnum {
        // The type is read from the wrapped message rather than fixed, so this class reports
        // whatever type the stored XMMessage carries.
        return xmMessage.messageType
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // If the parcel held a null parcelable, a fresh XMMessage is used so xmMessage is never
        // left null.
        xmMessage = parcel.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        title = parcel.readString()
        content = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(xmMessage, flags)
        parcel.writeString(title)
        parcel.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GroupCloneSuccessMessage> {
            override fun createFromParcel(parcel: Parcel): GroupCloneSuccessMessage {
                return GroupCloneSuccessMessage(parcel)
            }

            override fun newArray(size: Int): Array<GroupCloneSuccessMessage?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A body of ["a","b"] yields a list of "a" and "b"; a body that Gson cannot read as a
         * string array throws inside the try and yields a new empty mutable list.
         */
        fun toArray(body: String?): MutableList<String> {
            return try {
                Gson().fromJson(body, object : TypeToken<MutableList<String>>() {}.type)
            } catch (e: Exception) {
                mutableListOf<String>()
            }
        }
    }
}
