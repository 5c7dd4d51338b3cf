/*
 * Carries a list of strings that goes over the socket as a JSON array and between Android
 * components as a Parcel. buildSocketBody and writeToParcel both turn the list into JSON with
 * Gson, and the Parcel constructor turns that JSON back into a list through toArray, so both paths
 * use the same text form. The message type is always OFF_LINE_MSG and the conversation preview is
 * empty.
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

class OffLineMessage() : Message(), Parcelable {

    /**
     * Serialized under the key "ids" although the property is named urls.
     */
    @Expose
    @SerializedName("ids")
    var urls: List<String>? = null

    constructor(ids: List<String>) : this() {
        urls = ids
    }

    constructor(source: Parcel) : this() {
        // Reads in the same order that writeToParcel writes: the XMMessage first, then the JSON
        // string. A missing XMMessage is replaced by a new one so the field stays non-null.
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        urls = toArray(source.readString())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OffLineMessage> = object : Parcelable.Creator<OffLineMessage> {
            override fun createFromParcel(source: Parcel): OffLineMessage {
                return OffLineMessage(source)
            }

            override fun newArray(size: Int): Array<OffLineMessage?> {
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

    override fun buildSocketBody(): String {
        // For example, listOf("a", "b") becomes the text ["a","b"], which toArray turns back into
        // the same list.
        return Gson().toJson(urls)
    }

    override fun copy(): Message {
        val copyMessage = OffLineMessage()
        copyMessage.urls = this.urls
        copyMessage.xmMessage = this.xmMessage.copy()
        return copyMessage
    }

    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.OFF_LINE_MSG
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(Gson().toJson(urls))
    }

    override fun getConversationContent(): String {
        return ""
    }

}
