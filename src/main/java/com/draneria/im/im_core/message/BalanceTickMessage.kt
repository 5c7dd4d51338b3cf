/*
 * Carries a balance-coupon record: Gson maps the id, amount, coupon code, wallet and user fields,
 * and the class implements Parcelable by hand. The Parcel constructor and writeToParcel must use
 * the same sequence, with xmMessage first and then the eight payload fields. CREATOR routes
 * Android's unparceling into that constructor. copy and the eight-argument constructor both start
 * from the no-arg constructor.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BalanceTickMessage() : Message(), Parcelable {
    @SerializedName("id")
    @Expose
    var tId: Long? = null //唯一id

    @SerializedName("amt")
    @Expose
    var amt: Double? = null //金额

    @SerializedName("couponCode")
    @Expose
    var couponCode: String? = null

    @SerializedName("walletType")
    @Expose
    var walletType: Int? = null

    @SerializedName("walletName")
    @Expose
    var walletName: String? = null

    @SerializedName("walletIcon")
    @Expose
    var walletIcon: String? = null

    @SerializedName("userId")
    @Expose
    var userId: Long? = null

    @SerializedName("userAvatar")
    @Expose
    var userAvatar: String? = null

    /**
     * The type is fixed here rather than read from xmMessage.
     */
    override fun getType(): MessageTypeEnum = MessageTypeEnum.MESSAGE_BALANCE_TICK

    override fun getConversationContent(): String {
        return "[余额券]"
    }


    constructor(source: Parcel) : this() {
        // A null parcelable falls back to a fresh XMMessage, so xmMessage is non-null after
        // unparceling.
        this.xmMessage = source.readParcelable<XMMessage>(XMMessage::class.java.classLoader) ?: XMMessage()
        this.tId = source.readLong()
        this.amt = source.readDouble()
        this.couponCode = source.readString()
        this.walletType = source.readInt()
        this.walletName = source.readString()
        this.walletIcon = source.readString()
        this.userId = source.readLong()
        this.userAvatar = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.xmMessage, flags)
        // Nulls are written as defaults, so a round trip changes them: a null amt comes back as
        // 0.0, a null userId as 0L and a null couponCode as an empty string.
        dest.writeLong(this.tId ?: 0L)
        dest.writeDouble(this.amt ?: 0.0)
        dest.writeString(this.couponCode ?: "")
        dest.writeInt(this.walletType ?: 0)
        dest.writeString(this.walletName ?: "")
        dest.writeString(this.walletIcon ?: "")
        dest.writeLong(this.userId ?: 0L)
        dest.writeString(this.userAvatar ?: "")

    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun copy(): Message {
        return BalanceTickMessage().also {
            it.tId = this.tId
            it.amt = this.amt
            it.couponCode = this.couponCode
            it.walletType = this.walletType
            it.walletName = this.walletName
            it.walletIcon = this.walletIcon
            it.userId = this.userId
            it.userAvatar = this.userAvatar
            // xmMessage is copied instead of shared by reference, while the payload fields are
            // assigned directly.
            it.xmMessage = this.xmMessage.copy()
        }
    }

    /**
     * Sets only the payload fields; xmMessage is left as the superclass initialized it.
     */
    constructor(
        tId: Long?,
        amt: Double?,
        couponCode: String?,
        walletType: Int?,
        walletName: String?,
        walletIcon: String?,
        userId: Long?,
        userAvatar: String?
    ) : this() {
        this.tId = tId
        this.amt = amt
        this.couponCode = couponCode
        this.walletType = walletType
        this.walletName = walletName
        this.walletIcon = walletIcon
        this.userId = userId
        this.userAvatar = userAvatar
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BalanceTickMessage> = object : Parcelable.Creator<BalanceTickMessage> {
            override fun createFromParcel(source: Parcel): BalanceTickMessage {
                return BalanceTickMessage(source)
            }

            override fun newArray(size: Int): Array<BalanceTickMessage?> {
                // arrayOfNulls gives the nullable array that the Creator contract requires.
                return arrayOfNulls(size)
            }
        }
    }
}
