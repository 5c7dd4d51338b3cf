/*
 * Extends the conversation row with a message body, a mention flag and display text. Of these,
 * only hasAt is a Room column. Its parcel holds the parent's fields first, then hasAt as an int,
 * then msgContent. The Parcel constructor reads them back in that same order after the parent's
 * constructor runs.
 */
package com.draneria.im.db.table

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Ignore

import com.draneria.im.db.bean.Message
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * @Description: 会话表
 */
class ConversationOut : ConversationIn {

    constructor() : super()

    @Expose
    @SerializedName("msgBody")
    @Ignore
    var msgBody: Message? = null

    @Expose
    @SerializedName("hasAt")
    @ColumnInfo(name = "has_at")
    var hasAt: Boolean? = false
        get() {
            // A stored null reads as false.
            return field ?: false
        }

    @Expose
    @SerializedName("msgContent")
    @Ignore
    var msgContent: String? = null
        get() {
            // A null value reads as an empty string.
            return field ?: ""
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Null or false is written as 0 and true as 1, matching the == 1 test on read.
        parcel.writeInt(hasAt?.let{ if (it) 1 else 0}?:0)
        // msgBody is not written, so it is null after unparceling.
        parcel.writeString(msgContent)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives this class its own static CREATOR, so unparceling builds
     * a ConversationOut rather than the parent type.
     */
    companion object CREATOR : Parcelable.Creator<ConversationOut> {
        override fun createFromParcel(parcel: Parcel): ConversationOut {
            return ConversationOut(parcel)
        }

        override fun newArray(size: Int): Array<ConversationOut?> {
            return arrayOfNulls(size)
        }
    }

    //先读取父类写入的字段，再读取本类字段
    constructor(parcel: Parcel) : super(parcel) {
        // Must follow super(parcel), which has already consumed every parent field.
        hasAt = parcel.readInt() == 1
        msgContent = parcel.readString()
    }

}
