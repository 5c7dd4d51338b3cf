/*
 * Holds a group owner transfer notice: the transferring and target users, group id, avatar, remark
 * name and several text fields, all mapped from JSON by Gson. Parceling goes through @Parcelize
 * with a custom Parceler in the companion, whose write and create move the nine string fields in
 * one fixed order. The wrapped xmMessage is not part of that parcel, so an unparceled instance
 * keeps whatever xmMessage a newly built Message holds. The type is always GROUP_TRANS, whatever
 * the wrapped message says.
 */
package com.draneria.im.im_core.message

import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

/**
 * 转让群主通知
 */
@Parcelize
class GroupTransWebMessage : Message() {
    @SerializedName("remarkName")
    @Expose
    var remarkName: String? = null

    @SerializedName("groupId")
    @Expose
    var groupId: String? = null

    @SerializedName("headUrl")
    @Expose
    var headUrl: String? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    @SerializedName("msgString")
    @Expose
    var msgString: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("transUserId")
    @Expose
    var transUserId: String? = null

    @SerializedName("userId")
    @Expose
    var userId: String? = null

    @SerializedName("transferId")
    @Expose
    var transferId: String? = null

    /**
     * Copies every field. The wrapped message is copied, not shared.
     */
    override fun copy(): Message {
        val msg = GroupTransWebMessage()
        msg.groupId = this.groupId
        msg.headUrl = this.headUrl
        msg.content = this.content
        msg.remarkName = this.remarkName
        msg.title = this.title
        msg.transUserId = this.transUserId
        msg.userId = this.userId
        msg.msgString = this.msgString
        msg.transferId = this.transferId
        msg.xmMessage = xmMessage.copy()
        return msg
    }

    override fun getConversationContent(): String {
        // Only title feeds the preview; when it is null the fixed helper text is shown, even if
        // content or msgString are set.
        return title
                ?: "收到小助手通知"
    }

    override fun getType(): MessageTypeEnum {
        // The type is fixed here rather than read from xmMessage, so this class always reports
        // GROUP_TRANS.
        return MessageTypeEnum.GROUP_TRANS
    }

    companion object : Parceler<GroupTransWebMessage> {
        /**
         * The nine strings are written in the same order that create reads them; swapping two
         * writes, such as remarkName and groupId, would load each value into the other field.
         */
        override fun GroupTransWebMessage.write(parcel: Parcel, flags: Int) {
            parcel.writeString(remarkName)
            parcel.writeString(groupId)
            parcel.writeString(headUrl)
            parcel.writeString(content)
            parcel.writeString(msgString)
            parcel.writeString(title)
            parcel.writeString(transUserId)
            parcel.writeString(userId)
            parcel.writeString(transferId)
        }

        /**
         * This builds a new instance and fills only the nine string fields, leaving xmMessage at
         * its default.
         */
        override fun create(parcel: Parcel): GroupTransWebMessage {
            val msg = GroupTransWebMessage()
            msg.remarkName = parcel.readString()
            msg.groupId = parcel.readString()
            msg.headUrl = parcel.readString()
            msg.content = parcel.readString()
            msg.msgString = parcel.readString()
            msg.title = parcel.readString()
            msg.transUserId = parcel.readString()
            msg.userId = parcel.readString()
            msg.transferId = parcel.readString()
            return msg
        }
    }
}
