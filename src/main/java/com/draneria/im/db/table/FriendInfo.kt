/*
 * Holds one friend record that Room stores in the FriendInfo table, Gson fills from server JSON,
 * and Android passes between components as a Parcelable. The sort key pinYin and the group letter
 * firstUpperCase come from the remark, or from nickName when the remark is empty. The nickName and
 * remark setters recompute both values, and their getters fill them in lazily while they are null.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them, with -1L
 * and -100 standing for null. Equality, hashing and the cache key depend only on friendId.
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
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 注意每当字段有增加和删除都需要修改构造方法中某些函数逻辑
 */
@Entity(
    indices = [Index(value = ["friend_id"], unique = true), Index(value = ["pin_yin"])],
    tableName = "FriendInfo"
)
class FriendInfo : Parcelable,CacheKeyProvider{

    /**
     * 好友的用户名
     */
    @SerializedName(value = "friendId", alternate = ["userId"])
    @ColumnInfo(name = "friend_id")
    var friendId: String = ""

    @SerializedName(value = "uniqueId")
    @ColumnInfo(name = "uniqueId")
    var uniqueId: String? = null

    /**
     * 昵称
     */
    @SerializedName(value = "nickName")
    @ColumnInfo(name = "nick_name")
    var nickName: String? = ""
        set(value) {
            field = value
            // The remark takes precedence over the nickname for sorting, so a nickname change only
            // reaches pinYin and firstUpperCase while no remark is set.
            if (remark.isNullOrEmpty()) {
                pinYin = PinYinUtils.toLowerSafe(value)
                firstUpperCase = PinYinUtils.getFirstLetter(pinYin, JIN_FRIEND_DB)
            }
        }


    @SerializedName(value = "remark")
    @ColumnInfo(name = "remark")
    var remark: String? = null
        set(value) {
            field = value
            //备注更新 强制同时刷新pinyin字段
            pinYin = PinYinUtils.toLowerSafe(if (value.isNullOrEmpty()) nickName else value)
            firstUpperCase = PinYinUtils.getFirstLetter(pinYin, JIN_FRIEND_DB)
        }


    /**
     * 头像url
     */

    @SerializedName(value = "headUrl")
    @ColumnInfo(name = "head_url")
    var headUrl: String? = ""

    @SerializedName(value = "bgurl")
    @ColumnInfo(name = "bg_url")
    var bgurl: String? = null

    /**
     * 0:男， 1:女，2：未知
     */
    @SerializedName(value = "sex")
    @ColumnInfo(name = "sex")
    var sex: Int = SEX_UN_KNOW

    @SerializedName(value = "signature")
    @ColumnInfo(name = "sign")
    var sign: String? = null

    @SerializedName(value = "birthday")
    @ColumnInfo(name = "birthday")
    var birthday: String? = null


    @SerializedName(value = "address")
    @ColumnInfo(name = "address")
    var address: String? = null

    @SerializedName(value = "province")
    @ColumnInfo(name = "province")
    var province: String? = null

    @SerializedName(value = "city")
    @ColumnInfo(name = "city")
    var city: String? = null

    @SerializedName(value = "area")
    @ColumnInfo(name = "area")
    var area: String? = null

    @SerializedName(value = "mobile", alternate = ["phoneNo"])
    @ColumnInfo(name = "mobile")
    var mobile: String? = null

    /** 是否是黑名单用户 0:否;1:是*/
    @SerializedName(value = "isBlack")
    @ColumnInfo(name = "black_state")
    var blackState: Int = 0

    /** 是否是好友  0:不是;1:是*/
    @SerializedName(value = "isFriend")
    @ColumnInfo(name = "friend_state")
    var friendState: Int = -1

    @SerializedName(value = "receiveTip")
    @ColumnInfo(name = "receive_tip")
    var receiveTip: Int = 1


    @SerializedName(value = "friendScreenshotSwitch")
    @ColumnInfo(name = "friend_ScreenshotSwitch")
    var friendScreenshotSwitch: Int = 0

    @SerializedName(value = "updateTime")
    @ColumnInfo(name = "update_time")
    var updateTime: String? = null

    @SerializedName(value = "createTime")
    @ColumnInfo(name = "create_time")
    var createTime: String? = null


    /**
     * 用于分组的某个字，方便用于分组等
     */
    @SerializedName(value = "firstUpperCase")
    @ColumnInfo(name = "first_upper_case")
    var firstUpperCase: Char? = null
        get() {
            // A record loaded without this column, or created without going through the setters,
            // gets its letter on first read. That read also writes pinYin, so the two values stay
            // derived from the same name.
            if (field == null) {
                pinYin = PinYinUtils.toLowerSafe(if (remark.isNullOrEmpty()) nickName else remark)
                field =
                    PinYinUtils.getFirstLetter(pinYin, JIN_FRIEND_DB)
            }
            return field
        }

    @SerializedName(value = "pinYin")
    @ColumnInfo(name = "pin_yin")
    var pinYin: String? = null
        get() {
            // This getter mirrors the firstUpperCase getter, so whichever of the two is read first
            // fills both from the same remark-or-nickname source.
            if (field == null) {
                field = PinYinUtils.toLowerSafe(if (remark.isNullOrEmpty()) nickName else remark)
                firstUpperCase = PinYinUtils.getFirstLetter(field, JIN_FRIEND_DB)
            }
            return field
        }

    @SerializedName(value = "isStart")
    @ColumnInfo(name = "is_start")
    var isStart: Boolean = false

    @SerializedName(value = "isActive")
    @ColumnInfo(name = "is_active")
    var isActive: Boolean = true

    @SerializedName(value = "expand")
    @ColumnInfo(name = "expand")
    var expand: String? = null

    @SerializedName(value = "cacheState")
    @ColumnInfo(name = "cache_state")
    var cacheState: Int? = null

    @SerializedName(value = "cacheTime")
    @ColumnInfo(name = "cache_time")
    var cacheTime: Int? = null

    //是否为隐私号 0:普通 1:隐私
    @SerializedName(value = "privacySign")
    @Expose
    @ColumnInfo(name = "is_privacy")
    var privacySign: Int = 0

    @SerializedName(value = "recallSign")
    @ColumnInfo(name = "recall_sign")
    var recallSign: Int? = null

    @SerializedName(value = "isChecked")
    @Ignore
    var isChecked: Boolean = false

    @SerializedName(value = "isDel")
    @ColumnInfo(name = "is_del")
    var del: Int = 0

    //是否置顶
    @SerializedName(value = "isTop")
    @ColumnInfo(name = "is_top")
    var topState: Int = 0

    @SerializedName(value = "status")
    @Ignore
    var status: Int = 1

    /**
     * Room generates this key when it is null on insert. Uniqueness per friend comes separately
     * from the unique index on friend_id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "friend_L_id")
    var L_id: Long? = null


    @SerializedName(value = "inviteUserId")
    @Ignore
    var inviteUserId: String? = null

    @SerializedName(value = "inviteUserName")
    @Ignore
    var inviteUserName: String? = null

    /**
     * Only a value of exactly 1 counts. Any other blackState, including unexpected codes, reads as
     * not blacklisted.
     */
    val isBlack: Boolean
        get() = blackState == 1

    /**
     * The default friendState is -1, which is neither 0 nor 1, so a fresh or unpopulated record
     * reports isFriend as false.
     */
    val isFriend: Boolean
        get() = friendState == 1

    /**
     * status is ignored by Room, so a record loaded from the database keeps the default 1 and is
     * always enabled.
     */
    val isEnable: Boolean
        get() =
            status != 3 && status != 4

    constructor()

    constructor(source: Parcel) : this() {
        // writeToParcel writes -1L for a null L_id, and this maps it back so Room can still
        // auto-generate the key.
        L_id = source.readLong().run {
            if (-1L == this) {
                null
            } else {
                this
            }
        }
        friendId = source.readString().run {
            if (isNullOrEmpty()) {
                ""
            } else {
                this
            }
        }
        // The nickName setter runs here while remark is still null. The remark setter on the next
        // read recomputes the sort fields, and the explicit firstUpperCase and pinYin reads
        // further down overwrite both with the parceled values.
        nickName = source.readString().run {
            if (isNullOrEmpty()) {
                ""
            } else {
                this
            }
        }
        remark = source.readString()
        headUrl = source.readString().run {
            if (isNullOrEmpty()) {
                ""
            } else {
                this
            }
        }
        bgurl = source.readString()
        sex = source.readInt()
        sign = source.readString()
        birthday = source.readString()
        address = source.readString()
        province = source.readString()
        city = source.readString()
        area = source.readString()
        mobile = source.readString()
        blackState = source.readInt()
        friendState = source.readInt()
        friendScreenshotSwitch = source.readInt()
        receiveTip = source.readInt()
        updateTime = source.readString()
        createTime = source.readString()
        // -100 is the marker writeToParcel uses for a null letter. Any other int is turned back
        // into a Char from its code.
        firstUpperCase = source.readInt().run {
            if (this == -100) {
                null
            } else {
                this.toChar()
            }
        }
        pinYin = source.readString()
        isStart = source.readInt() == 1
        // The flag is written inverted (0 means active), so it is read back as == 0.
        isActive = source.readInt() == 0
        expand = source.readString()
        // These three were written as 0 when null, so after a round trip they come back as 0
        // rather than null.
        cacheState = source.readInt()
        cacheTime = source.readInt()
        recallSign = source.readInt()
        isChecked = source.readInt() != 0
        del = source.readInt()
        topState = source.readInt()
    }

    /**
     *===============================================
     * 方便生成FirstUpperCase 的时候以 "#"呈现，其余情况直接返回字段值
     *==============================================
     */
    fun getFirstUpperCaseToShow(): Char {
        // Starred friends are grouped under the star ahead of any letter. Otherwise the
        // JIN_FRIEND_DB marker produced during derivation is shown as '#', and a missing letter
        // becomes the NUL character.
        if (isStart) {
            return '☆'
        }

        if (firstUpperCase == JIN_FRIEND_DB) {
            return '#'
        }

        return firstUpperCase ?: '\u0000'
    }

    fun getName(): String {
        // The remark wins over the nickname. For example, remark "" and nickName "Li" gives "Li",
        // and both null gives "".
        return if (remark.isNullOrEmpty()) {
            nickName ?: ""
        } else {
            remark ?: ""
        }
    }

    /**
     * Two instances with different L_id or profile data are equal if their friendId matches. This
     * keeps set and map lookups keyed on the friend alone, consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false
        if (other is FriendInfo) {
            return other.friendId == friendId
        }
        return false
    }

    override fun hashCode(): Int {
        return friendId.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order of every write here must match the reads in the Parcel constructor. Adding,
        // removing or reordering a field in one place without the other shifts every later value.
        dest.writeLong(L_id ?: -1L)
        dest.writeString(friendId)
        dest.writeString(nickName)
        dest.writeString(remark)
        dest.writeString(headUrl)
        dest.writeString(bgurl)
        dest.writeInt(sex)
        dest.writeString(sign)
        dest.writeString(birthday)
        dest.writeString(address)
        dest.writeString(province)
        dest.writeString(city)
        dest.writeString(area)
        dest.writeString(mobile)
        dest.writeInt(blackState)
        dest.writeInt(friendState)
        dest.writeInt(friendScreenshotSwitch)
        dest.writeInt(receiveTip)
        dest.writeString(updateTime)
        dest.writeString(createTime)
        // A null letter is encoded as -100, which the constructor decodes back to null.
        dest.writeInt(firstUpperCase?.code ?: -100)
        dest.writeString(pinYin)
        dest.writeInt(if (isStart) 1 else 0)
        // Written inverted: 1 for inactive, 0 for active, matching the == 0 read in the
        // constructor.
        dest.writeInt(if (isActive) 0 else 1)
        dest.writeString(expand)
        dest.writeInt(cacheState ?: 0)
        dest.writeInt(cacheTime ?: 0)
        dest.writeInt(recallSign ?: 0)
        dest.writeInt(if(isChecked)1 else 0)
        dest.writeInt(del)
        dest.writeInt(topState)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Passed to PinYinUtils.getFirstLetter whenever the group letter is derived. A stored
         * letter equal to this marker is displayed as '#' by getFirstUpperCaseToShow.
         */
        const val JIN_FRIEND_DB = '^'
        const val JIN_FRIEND_SHOW = '#'
        const val START_FRIEND_SHOW = '☆'


        /**
         * 性别常量
         */
        const val SEX_MAN = 0
        const val SEX_WOMAN = 1
        const val SEX_UN_KNOW = 2

        @JvmField
        val CREATOR: Parcelable.Creator<FriendInfo> = object : Parcelable.Creator<FriendInfo> {
            override fun createFromParcel(source: Parcel): FriendInfo 
                = FriendInfo(source)

            override fun newArray(size: Int): Array<FriendInfo?>
                = arrayOfNulls(size)
        }

        /**
         * Builds the key by appending "User", so friendId "u42" yields "u42User". An empty id
         * throws, which includes a fresh instance whose friendId is still the default "".
         */
        fun getCacheKey(friendId: String): String {
            if (friendId.isEmpty()) {
                throw RuntimeException(" friend is empty")
            }
            return friendId + "User"
        }
    }

    /**
     * Delegates to the companion function, so an instance with an empty friendId throws instead of
     * returning a key.
     */
    override fun getCacheKey(): String = getCacheKey(friendId)
}
