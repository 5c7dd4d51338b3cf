/*
 * Stores one conversation's pin state per target as a Room row, with a unique index on
 * (state_target_id, state_target_type). The same object is read from JSON through the companion
 * parse and sent between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, since Parcel values carry no names. New objects
 * default to pinned (topState 1), priority 999, not deleted and target type SYS.
 */
package com.draneria.im.db.table

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * The unique pair allows one row per conversation, while the same targetId under two target types
 * gives two rows.
 */
@Entity(
    tableName = "ConversationState",
    indices = [Index(
        value = arrayOf("state_target_id", "state_target_type"), unique = true
    )]
)
//会话状态
class ConversationState() : Parcelable {
    companion object {
        /**
         * Gson throws on malformed JSON, so callers get an exception rather than a default object.
         */
        fun parse(jsonStr: String): ConversationState {
            return XMMessageGson.instance.msgGson.fromJson(jsonStr, ConversationState::class.java)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ConversationState> {
            override fun createFromParcel(source: Parcel): ConversationState =
                ConversationState(source)

            override fun newArray(size: Int): Array<ConversationState?> = arrayOfNulls(size)
        }
    }

    //是否删除
    @Expose
    @SerializedName("isDel")
    @ColumnInfo(name = "is_del_state")
    var del = 0

    //主键 本地主键
    @Expose
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "state_L_ID")
    var id: Long? = null

    //目标 根据targetType来定ID
    @Expose
    @SerializedName("targetId")
    @ColumnInfo(name = "state_target_id")
    var targetId: String = ""

    //类型
    @Expose
    @SerializedName("targetType")
    @ColumnInfo(name = "state_target_type")
    var targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.SYS

    //是否置顶
    @Expose
    @SerializedName("isTop")
    @ColumnInfo(name = "top_state")
    var topState = 1

    //优先级
    @Expose
    @SerializedName("sort")
    @ColumnInfo(name = "top_state_priority")
    var topStatePriority = 999

    //置顶时间
    @Expose
    @ColumnInfo(name = "top_time")
    var topTime: Long = 0

    //是否置顶
    fun isTop(): Boolean {
        // Only the value 1 counts as pinned, so 0, 2 or any other value reads as not pinned.
        return topState == 1
    }

    // This text is for logging: del and topTime are left out.
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("id")
            .append(":")
            .append(id)
            .append("\n")
            .append(" targetId")
            .append(":")
            .append(targetId)
            .append("\n")
            .append(" targetType")
            .append(":")
            .append(targetType)
            .append("\n")
            .append("topStatePriority")
            .append(":")
            .append(topStatePriority)
            .append("\n")
            .append(" isTop")
            .append(":")
            .append(topState)
            .append("\n")
        return sb.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id is written as 0 because Parcel longs cannot be null.
        dest.writeLong(id ?: 0)
        dest.writeString(targetId)
        // Only these seven fields are sent, including topTime.
        dest.writeString(targetType?.name)
        dest.writeInt(topState)
        dest.writeInt(del)
        dest.writeInt(topStatePriority)
        dest.writeLong(topTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    // @Ignore keeps Room from using this constructor, so Room builds rows through the no-arg one.
    @Ignore
    constructor(source: Parcel) : this() {
        // This turns 0 back into null so Room's autoGenerate assigns a key on insert, which means
        // a real stored id of 0 would also come back as null.
        id = source.readLong().takeIf { it != 0L }
        targetId = source.readString() ?: ""
        // A null name falls back to SYS, but a name that matches no enum constant makes valueOf
        // throw IllegalArgumentException.
        targetType = source.readString()?.let { MsgTargetTypeEnum.valueOf(it) }
            ?: MsgTargetTypeEnum.SYS
        topState = source.readInt()
        del = source.readInt()
        topStatePriority = source.readInt()
        topTime = source.readLong()
    }

    // Room ignores this constructor too, and id and del keep their defaults of null and 0.
    @Ignore
    constructor(targetId: String, targetType: MsgTargetTypeEnum, topState: Int, topStatePriority: Int) : this() {
        this.targetId = targetId
        this.targetType = targetType
        this.topState = topState
        this.topStatePriority = topStatePriority
        // This constructor sets topTime to now; the no-arg constructor leaves it at 0 and the
        // parcel constructor reads it.
        this.topTime = System.currentTimeMillis()
    }


}
