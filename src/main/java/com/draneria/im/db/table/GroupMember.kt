/*
 * Models one member of a group as a Room row, a Gson record and a Parcelable. Rows are unique per
 * group id and member id pair, and the same pair forms the cache key. The pinyin and its first
 * letter are filled lazily from the mark name, or from the nickname when the mark name is empty.
 * Each of those two getters also fills the other, so both are cached after either is read.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.draneria.im.db.table

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import app.net.CacheKeyProvider
import app.net.PinYinUtils
import com.google.gson.annotations.SerializedName

@Entity(
    tableName = "GroupMember",
    indices =
    arrayOf(
        Index(value = ["member_group_id", "member_id"], unique = true)
    )
)
open class GroupMember() : CacheKeyProvider, Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<GroupMember> {
            override fun createFromParcel(source: Parcel): GroupMember = GroupMember(source)
            override fun newArray(size: Int): Array<GroupMember?> = arrayOfNulls(size)
        }

        /**
         * 返回GroupMember实例缓存key
         */
        fun getCacheKey(memberId: String, groupId: String): String {
            // Both ids must be non-empty; an empty one throws instead of producing an ambiguous
            // key.
            if (memberId.isNullOrEmpty()) {
                throw RuntimeException(" memberId is empty ")
            }

            if (groupId.isNullOrEmpty()) {
                throw RuntimeException(" groupId is empty ")
            }

            // Example: memberId "u1" and groupId "g9" give "u1Memberg9".
            return "${memberId}Member${groupId}"
        }
    }

    // @Ignore keeps this out of the table, so its value comes only from JSON or from direct
    // assignment.
    @SerializedName("cloneSign")
    @Ignore
    var cloneSign: Int=0

    /**
     * 邀请人头像
     */
    @ColumnInfo(name = "inviter_head")
    var inviteHead: String? = null

    /**
     * 邀请时间
     */
    @ColumnInfo(name = "inviter_time")
    var inviteTime: String? = null

    /**
     * 邀请人名称
     */
    @ColumnInfo(name = "inviter_user_name")
    var inviterUserName: String? = null

    // The inviter fields above have no @SerializedName, so Gson matches them by property name
    // (inviteHead, inviteTime, inviterUserName, inviteType).
    @SerializedName("joinTime")
    @ColumnInfo(name = "join_time")
    var joinTime: String? =null

    /**
     * 群id
     */
    @SerializedName("groupId")
    @ColumnInfo(name = "member_group_id")
    var groupId: String = ""

    /**
     * 用户id
     */
    @SerializedName("userId")
    @ColumnInfo(name = "member_id")
    var memberId: String = ""
    
    /**
     * 昵称
     */
    @SerializedName("nickName")
    @ColumnInfo(name = "member_nick_name")
    var nickName: String = ""


    /**
     * 头像地址
     */
    @SerializedName("headUrl")
    @ColumnInfo(name = "member_head_url")
    var headUrl: String = ""

    /**
     * 角色
     */
    @SerializedName("role")
    @ColumnInfo(name = "member_role")
    var role: Int = 3

    /**
     * 邀请人类型
     */
    @ColumnInfo(name = "inviter_type")
    var inviteType: Int = -1

    /**
     * 群昵称显示状态
     */
    @SerializedName("showGroupNickName")
    @ColumnInfo(name = "show_group_nick_name")
    var showGroupNickName: Int = 1

    /**
     * 禁言状态
     */
    @SerializedName("muteStatus")
    @ColumnInfo(name = "mute_status")
    var muteStatus: Int = 1


    /**
     * 性别
     */
    @SerializedName("sex")
    @ColumnInfo(name = "sex")
    var sex: Int = FriendInfo.SEX_UN_KNOW

    /**
     * 如果当前群成员处于活跃状态则为true
     */
    @SerializedName("isActive")
    @ColumnInfo(name = "member_is_active")
    var isActive: Boolean = true

    /**
     * 数据库自动创建的id
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "member_L_id")
    var L_id: Long? = null

    /**
     * 名称拼音的首字母，为空时按名称计算
     */
    @SerializedName("firstUpperCase")
    @ColumnInfo(name = "member_first_upper_case")
    var firstUpperCase: Char? = null
        get() {
            // Once computed the letter stays cached, so later changes to markName or nickName do
            // not refresh it until the property is set back to null.
            if (field == null) {
                // Goes through pinYin's setter, replacing any stored pinyin so the letter and the
                // pinyin come from the same name.
                pinYin = PinYinUtils.toLowerSafe(if (markName.isNullOrEmpty()) nickName else markName)
                // getFirstUpperCaseToShow renders a '^' result as '#'.
                field = PinYinUtils.getFirstLetter(pinYin, '^')
            }
            return field
        }

    /**
     * 名称拼音，为空时按名称计算
     */
    @SerializedName("pinYin")
    @ColumnInfo(name = "member_pin_yin")
    var pinYin: String? = null
        get() {
            if (field == null) {
                // Uses the same name rule as getName: markName when non-empty, otherwise nickName.
                field = PinYinUtils.toLowerSafe(if (markName.isNullOrEmpty()) nickName else markName)
                // Also caches the first letter, replacing any value already held, so the pair
                // stays consistent.
                firstUpperCase = PinYinUtils.getFirstLetter(field, '^')
            }
            return field
        }


    /**
     * 扩展字段，用于记录实体内的信息
     */
    @SerializedName("expand")
    @ColumnInfo(name = "member_expand")
    var expand: String? = null

    /**
     * 当前view是否处于选中状态
     */
    @SerializedName("isChecked")
    @Ignore
    var isChecked: Boolean = false

    /**
     * 当前群成员处于删除状态
     */
    @SerializedName("isDel")
    @ColumnInfo(name = "member_del")
    var del: Int = 0

    /**
     * 邀请人的id
     */
    @SerializedName("inviterUserId")
    @ColumnInfo(name = "inviter_user_id")
    var inviterUserId: String? = null

    /**
     * 群备注名称
     * 如果备注不为空，则展示备注，否则展示昵称
     */
    @SerializedName("markName")
    @ColumnInfo(name = "member_mark_name")
    var markName: String? = null

    /**
     * 禁言时间
     */
    @SerializedName("silenceTime")
    @ColumnInfo(name = "silence_time")
    var silenceTime: String? = null

    /**
     * 专属红包是否展示
     */
    @SerializedName("isShowExclusiveRedpacket")
    @ColumnInfo(name = "group_is_showExclusiveRedpacket")
    var showExclusiveRedpacket: Int? = null

    /**
     * 禁止领取红包状态
     */
    @SerializedName("prohibitedRedpacket")
    @ColumnInfo(name = "member_prohibitedRedpacket")
    var prohibitedRedpacket: Int = 0

    /**
     * 签名
     */
    @SerializedName("signature")
    @ColumnInfo(name = "signature")
    var signature: String? = null

    // Delegates to the companion rule, so it throws while memberId or groupId still holds its
    // default empty string.
    override fun getCacheKey(): String = Companion.getCacheKey(memberId, groupId)

    open fun getName(): String {
        // The trailing ?: "" only satisfies the nullable type, because a non-empty markName is
        // never null. Example: markName null and nickName "Li" give "Li".
        return if (markName.isNullOrEmpty()) nickName else markName ?: ""
    }

    /**
     * 用于展示的首字母，'^'显示为'#'
     */
    fun getFirstUpperCaseToShow(): Char {
        var firstUpper = firstUpperCase

        // Shows the '^' marker as '#' and a null letter as the zero character. Reading
        // firstUpperCase here may compute and cache it.
        return if (null != firstUpper && '^' == firstUpper) '#' else firstUpperCase ?: 0.toChar()
    }

    // This field order is the wire format. The Parcel constructor below and GroupMemberOut repeat
    // it exactly.
    override fun writeToParcel(dest: Parcel, flags: Int) {

        // -1 stands for a null row id, and the reader turns -1 back into null.
        dest.writeLong(L_id ?: -1)
        dest.writeString(groupId)
        dest.writeString(headUrl)
        // Reading the getter computes a missing letter and pinyin before writing. -100 marks a
        // null letter.
        dest.writeInt(firstUpperCase?.code ?: -100)
        dest.writeString(pinYin)
        // The encoding is inverted: 0 means active, unlike isChecked below, where 1 means checked.
        dest.writeInt(if (isActive) 0 else 1)
        dest.writeString(expand)
        dest.writeInt(if (isChecked) 1 else 0)
        dest.writeInt(del)
        dest.writeInt(role)
        dest.writeString(inviterUserId)
        dest.writeInt(showGroupNickName)
        dest.writeString(memberId)
        dest.writeString(nickName)
        dest.writeString(markName)
        dest.writeInt(muteStatus)
        dest.writeString(silenceTime)
        dest.writeInt(sex)
        // A null flag is written as 0, so after a round trip it reads back as 0, not null.
        dest.writeInt(showExclusiveRedpacket ?: 0)
        dest.writeInt(prohibitedRedpacket)
        dest.writeString(signature)
        dest.writeString(joinTime)
        dest.writeString(inviterUserName)
        dest.writeString(inviteHead)
        dest.writeString(inviteTime)
        dest.writeInt(inviteType)
    }

    constructor(source: Parcel) : this() {

        val parcelLong = source.readLong()
        L_id = if (-1L == parcelLong) null else parcelLong
        groupId = source.readString() ?: ""
        headUrl = source.readString() ?: ""
        // Decodes the char code written above; -100 restores null so the getter can recompute the
        // letter.
        firstUpperCase = source.readInt().run {
            if (-100 == this) null else toChar()

        }
        // A null pinyin comes back as the empty string, which the getter treats as present and
        // does not recompute.
        pinYin = source.readString() ?: ""
        isActive = if (0 == source.readInt()) true else false
        expand = source.readString() ?: ""
        isChecked = if (0 == source.readInt()) false else true
        del = source.readInt()
        role = source.readInt()
        inviterUserId = source.readString()
        showGroupNickName = source.readInt()
        memberId = source.readString() ?: ""
        nickName = source.readString() ?: ""
        markName = source.readString()
        muteStatus = source.readInt()
        silenceTime = source.readString()
        sex = source.readInt()
        showExclusiveRedpacket = source.readInt()
        prohibitedRedpacket = source.readInt()
        signature = source.readString()
        joinTime = source.readString()
        inviterUserName = source.readString()
        inviteHead = source.readString()
        inviteTime = source.readString()
        inviteType = source.readInt()

    }

    // No file descriptors are written, so no content flags are set.
    override fun describeContents(): Int = 0

}
