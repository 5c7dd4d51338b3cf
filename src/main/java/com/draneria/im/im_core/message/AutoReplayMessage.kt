/*
 * Carries msgString, which also serves as the conversation preview (empty when it is null), and
 * the list of ReplayBean replies. copy() gives the copy the same list instance together with a
 * copy of xmMessage. The parcel carries xmMessage, msgString and the list, in that order.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The customer service's first reply of the day: a greeting and the replies the user can pick. */
class AutoReplayMessage() : Message(), Parcelable {
    @Expose
    @SerializedName("msgString")
    var msgString: String? = null

    @Expose
    @SerializedName("autoReplyList")
    var autoReplyList: List<ReplayBean> = emptyList()

    override fun getType() = MessageTypeEnum.DAY_AUTO_RELAY_MESSAGE

    override fun getConversationContent() = msgString.orEmpty()

    override fun copy(): Message = AutoReplayMessage().also {
        it.msgString = msgString
        it.autoReplyList = autoReplyList
        it.xmMessage = xmMessage.copy()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(msgString)
        // writeList stores each ReplayBean through writeValue. ReplayBean therefore has to be a
        // type that Parcel can write, such as Parcelable or Serializable, or this throws at
        // runtime.
        dest.writeList(autoReplyList)
    }

    constructor(source: Parcel) : this() {
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        msgString = source.readString()
        @Suppress("UNCHECKED_CAST")
        autoReplyList = source.readArrayList(ReplayBean::class.java.classLoader) as List<ReplayBean>
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AutoReplayMessage> = object : Parcelable.Creator<AutoReplayMessage> {
            override fun createFromParcel(source: Parcel) = AutoReplayMessage(source)

            override fun newArray(size: Int): Array<AutoReplayMessage?> = arrayOfNulls(size)
        }
    }
}
