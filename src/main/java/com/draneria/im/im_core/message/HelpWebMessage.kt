/*
 * A chat message subtype that carries a notice title and body alongside a wrapped XMMessage
 * record, which supplies its message type. copy() and the Parcel constructor both start from the
 * no-argument constructor and then fill in xmMessage, title and content. writeToParcel and the
 * Parcel constructor must handle those three values in the same order. The nested classes below
 * hold only fields and default values; they have no behavior.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * The class is open, so subtypes can reuse this parcel layout. Its no-argument constructor is the
 * base that copy() and the Parcel constructor both build on.
 */
open class HelpWebMessage() : Message(), Parcelable {
    @Expose
    @SerializedName("title")
    var title: String? = null

    /**
     * Holds the body text under the JSON key "content". This class only stores it and passes it
     * through copy() and the parcel; nothing here reads it.
     */
    @Expose
    @SerializedName("content")
    var content: String? = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HelpWebMessage> = object : Parcelable.Creator<HelpWebMessage> {
            override fun createFromParcel(source: Parcel): HelpWebMessage = HelpWebMessage(source)

            // Returns an array of the requested size with every slot null; size 0 gives an empty
            // array.
            override fun newArray(size: Int): Array<HelpWebMessage?> = arrayOfNulls(size)
        }
    }

    /**
     * Builds a new instance and sets both strings to the same String objects, which are immutable.
     * It takes xmMessage through that object's own copy() rather than sharing the reference.
     */
    override fun copy(): Message {
        val xmMessage = HelpWebMessage()
        xmMessage.title = this.title
        xmMessage.content = this.content
        xmMessage.xmMessage = this.xmMessage.copy()
        return xmMessage
    }

    override fun getConversationContent(): String {
        // Only a null title falls back to the fixed text. An empty title "" is not null, so it is
        // returned as-is and the summary shows blank.
        return title ?: "收到小助手通知"
    }

    override fun getType(): MessageTypeEnum {
        // The type is not fixed for this class; it is whatever messageType the wrapped record
        // holds. So one HelpWebMessage can report different types depending on its xmMessage.
        return xmMessage.messageType
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order is xmMessage, then title, then content. The Parcel constructor reads in
        // that exact order, so reordering either side misaligns every field after the change.
        dest.writeParcelable(this.xmMessage, flags)
        dest.writeString(this.title)
        dest.writeString(this.content)
    }

    /**
     * Delegates to this() so field defaults are set first, then overwrites them from the parcel.
     */
    constructor(source: Parcel) : this() {
        // If the parcel held a null record, a new XMMessage is used instead. This keeps getType()
        // and copy() from reaching a null xmMessage after unparceling.
        this.xmMessage = source.readParcelable<XMMessage>(XMMessage::class.java.classLoader) ?: XMMessage()
        this.title = source.readString()
        this.content = source.readString()
    }

    /**
     * Field holder with no logic; like the other nested holders, its String fields default to null
     * and its Int fields to 0.
     */
    class FriendAddAskInfo {
        var sendUserHeadUrl: String? = null
        var sendUserUniqueId: String? = null
        var sendUserId: String? = null
        var sendUserName: String? = null
        var targetUserId: String? = null
        var reqMsg: String? = null
    }

    class GroupInfo {
        var groupUniqueId: String? = null
        var groupName: String? = null
        var groupHeadUrl: String? = null
        var groupId: String? = null
    }

    class GroupJoinInfo {
        var inviteUserUniqueId: String? = null
        var inviteUserName: String? = null
        var userHeadUrl: String? = null
        var userUniqueId: String? = null
        var groupHeadUrl: String? = null
        var groupName: String? = null
        var groupUniqueId: String? = null
        var groupId: String? = null
        var userId: String? = null
        var userName: String? = null
        var inviteUserId: String? = null
    }

    class GroupInviteJoinInfo {
        var inviteUserUniqueId: String? = null
        var inviteUserName: String? = null
        var userHeadUrl: String? = null
        var userUniqueId: String? = null
        var groupHeadUrl: String? = null
        var groupName: String? = null
        var groupUniqueId: String? = null
        var groupId: String? = null
        var userId: String? = null
        var userName: String? = null
        var inviteUserId: String? = null
    }

    class GroupCloneInfo {
        var groupName: String? = null
        var uniqueId: String? = null
        var headUrl: String? = null
        var newUniqueId: String? = null
        var operaUser: String? = null
        /**
         * Defaults to 0 when not set, because the field is a non-null Int.
         */
        var type: Int = 0
    }

    class GroupCloneAuthInfo {
        var groupUniqueId: String? = null
        var groupName: String? = null
        var uniqueId: String? = null
        var headUrl: String? = null
        var nickName: String? = null
        var status: Int = 0
        var type: Int = 0
    }

    class WithdrawInfo {
        var type: Int = 0
        var walletName: String? = null
        var cardNo: String? = null
        var channelFee: String? = null
        var dateTime: String? = null
        var cashAmount: String? = null
        var delayTime: String? = null
        var arrivalAmount: String? = null
        var feeRate: String? = null
        var cashTime: String? = null
        var remark: String? = null
    }

    class RechargeInfo {
        var chargeType: String? = null
        var amount: String? = null
        var dateTime: String? = null
        var remark: String? = null
        var type: Int = 0
        var walletName: String? = null
    }

    /**
     * Implements java.io.Serializable, as do the other holders declaring it, so it can go through
     * Java object serialization. The holders without that interface cannot.
     */
    class ReportInfo : java.io.Serializable {
        var type: Int = 0
        var targetHeadUrl: String? = null
        var targetUniqueId: String? = null
        var targetType: Int = 0
        var targetId: String? = null
        var targetName: String? = null
        var operaUserId: String? = null
        var operaUserName: String? = null
        var operaUserHeadUrl: String? = null
        var operaUserUniqueId: String? = null
        var reportReason: String? = null
    }

    class MessageBlackInfo : java.io.Serializable {
        var type: Int = 0
        var userName: String? = null
        var userUniqueId: String? = null
        var userHeadUrl: String? = null
        var userId: String? = null
        var remark: String? = null
        /**
         * Nullable Long, so "not set" is null here. By contrast, RedPacketInfo.refundTime uses 0
         * for that case.
         */
        var startTime: Long? = null
    }

    class GroupDisableInfo : java.io.Serializable {
        var type: Int = 0
        var groupId: String? = null
        var groupName: String? = null
        var groupUniqueId: String? = null
        var groupHeadUrl: String? = null
        var operaUserId: String? = null
        var operaUserName: String? = null
        var operaUserUniqueId: String? = null
        var operaUserHeadUrl: String? = null
        var reason: String? = null
        var msgString: String? = null
    }

    class GroupBlackInfo : java.io.Serializable {
        var msgString: String? = null
        var operateTime: String? = null
        var targetName: String? = null
        var targetUniqueId: String? = null
        var targetHeadUrl: String? = null
        var targetId: String? = null
    }

    class GroupTransInfo {
        var userName: String? = null
        var groupHeadUrl: String? = null
        var userId: String? = null
        var groupName: String? = null
        var groupUniqueId: String? = null
        var groupId: String? = null
        var transferId: String? = null
        var operaUserId: String? = null
        var operaUserName: String? = null
        var type: Int = 0
    }

    class PwdModifyInfo {
        var type: Int = 0
    }

    class Text {
        var title: String? = null
        var content: String? = null
        var introduction: String? = null
        var titleImg: String? = null
    }

    class RedPacketInfo {
        var amount: String? = null
        var userName: String? = null
        var groupName: String? = null
        var type: Int = 0
        var userUniqueId: String? = null
        var groupUniqueId: String? = null
        var walletName: String? = null
        var remark: String? = null
        /**
         * Non-null Long with 0 as the unset value, so a missing refund time cannot be told apart
         * from a real 0.
         */
        var refundTime: Long = 0
    }

    class FriendCloneInfo {
        var type: Int = 0
        var targetUserHeadUrl: String? = null
        var targetUserName: String? = null
        var targetUserUniqueId: String? = null
        var operaUserHeadUrl: String? = null
        var operaUserName: String? = null
        var operaUserUniqueId: String? = null
        var friendSize: String? = null
    }

    class OrderInfo {
        var type: Int = 0
        var productPicture: String? = null
        var amount: String? = null
        var userName: String? = null
        var userUniqueId: String? = null
        var productName: String? = null
        var walletName: String? = null
        var dateTime: String? = null
        var walletType: String? = null
        var oriAmount: String? = null
        var remark: String? = null
    }

    class GroupPrivilegeInfo {
        var type: Int = 0
        var groupHeadUrl: String? = null
        var groupName: String? = null
        var uniqueId: String? = null
        var expirationTime: String? = null
        var openTime: String? = null
        var remark: String? = null
    }

    /**
     * The last holder; like the others, all its fields are public mutable vars with null or 0
     * defaults.
     */
    class MerchantInInfo {
        var type: Int = 0
        var merchantName: String? = null
        var merchantNo: String? = null
        var merchantPassword: String? = null
        var merchantManUrl: String? = null
        var applyTime: String? = null
        var auditTime: String? = null
        var failReason: String? = null
    }
}
