/*
 * Models a contact-card message that holds a nickname, an avatar URL and a user id, shown in the
 * preview as a fixed card label. Because of @Parcelize with a companion Parceler, the generated
 * parceling code calls the write and create functions below.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable

import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

@Parcelize
class VcardMessage() : Message(), Parcelable {

    @SerializedName("nickName")
    @Expose
    var nickName: String? = null

    @SerializedName("headUrl")
    @Expose
    var headUrl: String? = null

    @SerializedName("userId")
    @Expose
    var userId: String? = null

    override fun copy(): Message {
        val message = VcardMessage()
        message.headUrl = headUrl
        message.nickName = nickName
        message.userId = userId
        // Requires xmMessage to be set, because the !! throws on null.
        message.xmMessage = xmMessage!!.copy()
        return message
    }

    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.MSG_VCARD;
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getConversationContent(): String {
        return "[名片]"
    }

    companion object : Parceler<VcardMessage> {
        /**
         * Reads the three strings in the order that write() emits them: nickname, avatar URL, user
         * id. The parcel holds no XMMessage.
         */
        override fun create(parcel: Parcel): VcardMessage {
            val message = VcardMessage()
            message.nickName = parcel.readString()
            message.headUrl = parcel.readString()
            message.userId = parcel.readString()
            return message
        }

        /**
         * Changing this order means changing create() to match, or the fields swap on unparceling.
         */
        override fun VcardMessage.write(parcel: Parcel, flags: Int) {
            parcel.writeString(nickName)
            parcel.writeString(headUrl)
            parcel.writeString(userId)
        }
    }

    /**
     * Unlike the properties, these parameters are non-null.
     */
    constructor(nickName: String, headUrl: String, userId: String) : this() {
        this.nickName = nickName
        this.headUrl = headUrl
        this.userId = userId
    }
}
