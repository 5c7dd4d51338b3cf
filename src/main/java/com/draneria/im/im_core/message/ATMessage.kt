/*
 * Adds an ATInfo mention record, which Gson reads and writes under "atInfo", to the text of a
 * TextMessage. copy() and the parcel round trip both carry content, atInfo and a copy of
 * xmMessage.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.ATInfo
import com.draneria.im.db.table.XMMessage
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A group text that mentions members: the text (shown like a TextMessage) and the mention record,
 * which MessageUtil stores when the logged-in user is among its atUserIds.
 */
class ATMessage() : TextMessage(), Parcelable {
    @Expose
    @SerializedName("atInfo")
    var atInfo: ATInfo? = null

    override fun getType() = MessageTypeEnum.GROUP_AT_MSG

    override fun copy(): Message = ATMessage().also {
        it.content = content
        it.atInfo = atInfo
        it.xmMessage = xmMessage.copy()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(content)
        // atInfo goes into the parcel as a JSON string. A null atInfo is written as a null string,
        // and the reading constructor turns that back into null.
        dest.writeString(atInfo?.let { Gson().toJson(it) })
    }

    /**
     * Reads in exactly the order writeToParcel writes: xmMessage, content, then atInfo. A missing
     * xmMessage becomes a new XMMessage.
     */
    constructor(source: Parcel) : this() {
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        content = source.readString()
        atInfo = source.readString()?.let { Gson().fromJson(it, ATInfo::class.java) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ATMessage> = object : Parcelable.Creator<ATMessage> {
            override fun createFromParcel(source: Parcel) = ATMessage(source)

            override fun newArray(size: Int): Array<ATMessage?> = arrayOfNulls(size)
        }
    }
}
