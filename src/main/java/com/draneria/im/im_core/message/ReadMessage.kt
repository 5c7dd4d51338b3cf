/*
 * Carries message ids that are already encoded as a JSON array string. Unlike the offline message,
 * ids stays as raw text: buildSocketBody sends it unchanged, or "[]" when it is null, and the
 * Parcel carries it as it is. Only toArray() parses it into a list, on demand. The message type is
 * always MSG_READ and the preview is empty.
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

class ReadMessage() : Message(), Parcelable {

    @Expose
    @SerializedName("ids")
    var ids: String? = null

    constructor(ids: String) : this() {
        this.ids = ids
    }

    /**
     * Reads in writeToParcel's order: the XMMessage, then the ids string.
     */
    constructor(source: Parcel) : this() {
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        ids = source.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReadMessage> = object : Parcelable.Creator<ReadMessage> {
            override fun createFromParcel(source: Parcel): ReadMessage {
                return ReadMessage(source)
            }

            override fun newArray(size: Int): Array<ReadMessage?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 把JSON数组字符串解析为列表，解析失败时返回空列表
         */
        fun toArray(body: String?): List<String> {
            return try {
                Gson().fromJson<List<String>>(
                    body,
                    object : TypeToken<List<String>>() {}.type
                )
            } catch (e: Exception) {
                mutableListOf()
            }
        }
    }

    /**
     * Parses the stored ids. For example, ids holding ["7","9"] as text returns a list of "7" and
     * "9", and malformed text gives an empty list.
     */
    fun toArray(): List<String> {
        return toArray(ids)
    }

    override fun buildSocketBody(): String {
        // A null value is still sent as an empty JSON array.
        return ids ?: "[]"
    }

    override fun copy(): Message {
        val copyMessage = ReadMessage()
        copyMessage.ids = this.ids
        copyMessage.xmMessage = this.xmMessage.copy()
        return copyMessage
    }

    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.MSG_READ
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(ids)
    }

    override fun getConversationContent(): String {
        return ""
    }

}
