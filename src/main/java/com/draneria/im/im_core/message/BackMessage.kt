/*
 * Represents a withdrawn message. Gson fills its fields using the server's key names, the
 * companion Parceler moves them across Android parcels, and copy duplicates them along with a
 * copied xmMessage. getConversationContent builds the chat-list preview from who withdrew the
 * message. getOrginMsgText can recover the withdrawn text from msgBody.
 */
package com.draneria.im.im_core.message

import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.UserCache
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

@Parcelize
class BackMessage : Message(), Parcelable {
    /**
     * The JSON key is msgId, so it differs from the Kotlin property name.
     */
    @SerializedName("msgId")
    @Expose
    var originalMsgId: String? = null

    @SerializedName("sendMsgUserId")
    @Expose
    var sendMsgUserId: String? = null

    @SerializedName("messageType")
    @Expose
    var msgType: MessageTypeEnum? = null

    @SerializedName("sendMsgUserName")
    @Expose
    var sendMsgUserName: String? = null

    @SerializedName("withdrawUserId")
    @Expose
    var withdrawUserId: String? = null

    @SerializedName("withdrawUserName")
    @Expose
    var withdrawUserName: String? = null

    @SerializedName("messageBody")
    @Expose(serialize = false, deserialize = false)
    var msgBody: String? = null

    /**
     * Defaults to the creation time in epoch milliseconds, and getOrginMsgText measures its window
     * from it.
     */
    @SerializedName("withdrawTime")
    @Expose(serialize = false, deserialize = false)
    var withdrawTime: Long = System.currentTimeMillis()

    /**
     * Builds a new instance and assigns every field across; xmMessage goes through its own copy()
     * instead of being assigned by reference.
     */
    override fun copy(): Message {
        return BackMessage().apply {
            originalMsgId = this@BackMessage.originalMsgId
            sendMsgUserId = this@BackMessage.sendMsgUserId
            msgType = this@BackMessage.msgType
            sendMsgUserName = this@BackMessage.sendMsgUserName
            withdrawUserId = this@BackMessage.withdrawUserId
            withdrawUserName = this@BackMessage.withdrawUserName
            msgBody = this@BackMessage.msgBody
            withdrawTime = this@BackMessage.withdrawTime
            xmMessage = this@BackMessage.xmMessage.copy()
        }
    }

    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.MSG_BACK
    }

    /**
     * Parcelize delegates to this Parceler, so write and create must keep the same field order;
     * reordering one side shifts every later read.
     */
    companion object : Parceler<BackMessage> {
        override fun BackMessage.write(parcel: Parcel, flags: Int) {
            parcel.writeString(originalMsgId)
            parcel.writeString(sendMsgUserId)
            // The enum travels as its name, and a null is written as a null string and read back
            // as null.
            parcel.writeString(msgType?.name)
            parcel.writeString(sendMsgUserName)
            parcel.writeString(withdrawUserId)
            parcel.writeString(withdrawUserName)
            parcel.writeString(msgBody)
            parcel.writeLong(withdrawTime)
        }

        override fun create(parcel: Parcel): BackMessage = BackMessage().apply {
            originalMsgId = parcel.readString()
            sendMsgUserId = parcel.readString()
            // valueOf throws IllegalArgumentException if the parcel holds a name that
            // MessageTypeEnum lacks.
            msgType = parcel.readString()?.let { MessageTypeEnum.valueOf(it) }
            sendMsgUserName = parcel.readString()
            withdrawUserId = parcel.readString()
            withdrawUserName = parcel.readString()
            msgBody = parcel.readString()
            withdrawTime = parcel.readLong()
        }
    }

    override fun getConversationContent(): String {
        // When the current user withdrew it, this returns the first-person text. Otherwise the
        // name comes from the friend cache first, then withdrawUserName, then sendMsgUserName, and
        // is wrapped in double quotes. If all three are null, the template prints null between the
        // quotes.
        return if (withdrawUserId == UserCache.instance.user.userId) {
            "你撤回了一条消息"
        } else {
            "${
                '"'
            }${
                CacheModel.instance.getFriendInfo(withdrawUserId)?.getName() ?: withdrawUserName ?: sendMsgUserName
            }${
                '"'
            }撤回了一条消息"
        }

    }

    // The original text is only returned within five minutes of the withdrawal, unless ignoreTime is set
    fun getOrginMsgText(ignoreTime: Boolean = false):String? {
        // Only text and group-at types are parsed as TextMessage; every other type returns null
        // without reading msgBody.
        if (msgType == MessageTypeEnum.MSG_TEXT || msgType == MessageTypeEnum.GROUP_AT_MSG){
            if (msgBody.isNullOrEmpty().not()){
                Gson().fromJson(msgBody, TextMessage::class.java).apply {
                    // The window is 1000*60*5 = 300000 ms with a strict comparison, so 299999 ms
                    // after withdrawTime passes and 300000 ms does not.
                    if (msgType == null && (ignoreTime || System.currentTimeMillis() - withdrawTime < 1000*60*5 )){
                        return content
                    }
                }
            }
        }
        return null
    }
}
