/*
 * Holds nothing beyond the xmMessage envelope. The conversation preview is empty, copy() copies
 * only xmMessage, and the parcel carries only xmMessage.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage

/** Sent by the app in customer-service mode to ask the service for its automatic reply; it carries no body. */
class AutoReplayNoticeMessage() : Message(), Parcelable {

    override fun getType() = MessageTypeEnum.CUSTOMER_AUTO_REPLY_NOTICE

    override fun getConversationContent() = ""

    override fun copy(): Message = AutoReplayNoticeMessage().also { it.xmMessage = xmMessage.copy() }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
    }

    /**
     * Mirrors writeToParcel. A null xmMessage read from the parcel is replaced by a new XMMessage,
     * so the field is always set after reading.
     */
    constructor(source: Parcel) : this() {
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AutoReplayNoticeMessage> = object : Parcelable.Creator<AutoReplayNoticeMessage> {
            override fun createFromParcel(source: Parcel) = AutoReplayNoticeMessage(source)

            override fun newArray(size: Int): Array<AutoReplayNoticeMessage?> = arrayOfNulls(size)
        }
    }
}
