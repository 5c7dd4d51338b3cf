/*
 * Describes a recall request that holds a text and an optional integer type, and its message type
 * is always MSG_RECALL_REQUEST. It moves between components as a Parcel laid out as the XMMessage,
 * then msgString, then type. writeToParcel writes in that order and the Parcel constructor reads
 * in the same order. The conversation preview shows msgString, or "[通知]" when it is null.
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

class RecallRequestMessage() : Message(), Parcelable {

    @Expose
    @SerializedName("msgString")
    var msgString: String? = null

    /**
     * Nullable here, but it cannot stay null through a Parcel: writeToParcel stores null as 0, so
     * a null type comes back as 0.
     */
    @Expose
    @SerializedName("type")
    var type: Int? = null

    constructor(source: Parcel) : this() {
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        msgString = source.readString()
        // readInt always returns a number, so type is non-null after unparceling.
        type = source.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecallRequestMessage> = object : Parcelable.Creator<RecallRequestMessage> {
            override fun createFromParcel(source: Parcel): RecallRequestMessage {
                return RecallRequestMessage(source)
            }

            override fun newArray(size: Int): Array<RecallRequestMessage?> {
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

    override fun copy(): Message {
        val copyMessage = RecallRequestMessage()
        // The copy duplicates the XMMessage through its own copy() and shares the two immutable
        // values.
        copyMessage.xmMessage = this.xmMessage.copy()
        copyMessage.msgString = this.msgString
        copyMessage.type = this.type
        return copyMessage
    }

    override fun getConversationContent(): String {
        return msgString ?: "[通知]"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(msgString)
        dest.writeInt(type ?: 0)
    }

    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.MSG_RECALL_REQUEST
    }
}
