/*
 * Describes one chat group as a single object with three roles: Room stores it as a row of the
 * Group table, Gson fills it from JSON through the SerializedName keys, and Android passes it
 * between components as a Parcelable. The Parcel constructor and writeToParcel are a matched pair
 * that must read and write the same fields in the same order, using marker values for nulls. The
 * pinYin and firstUpperCase getters derive sort data from groupName on first read and fill each
 * other in. Cache keys come from groupId through the companion's getCacheKey, which rejects an
 * empty id.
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
import com.draneria.im.xxcore.util.UserCache
import com.google.gson.annotations.SerializedName

@Entity(
    tableName = "Group",
    indices = [Index(value = ["group_id"], unique = true)]
)
open class Group : CacheKeyProvider, Parcelable {
    /**
     * Builds the key from groupId, so calling this before groupId is set throws; for groupId "123"
     * it returns "123Group".
     */
    override fun getCacheKey(): String {
        return getCacheKey(groupId)
    }

    /**
     * Gives an instance with every field at its declared default, such as status 1 and
     * groupUserRole 3.
     */
    constructor()

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side only shifts every later read onto the wrong value. Fields that
     * writeToParcel does not write, such as ticketColor and the gift switches, keep their declared
     * defaults here.
     */
    constructor(source: Parcel) {
        var id = source.readLong()
        // -1 is the marker writeToParcel uses for a null id, so an unsaved group comes back with
        // L_id null and Room still auto-generates its key on insert.
        L_id = if (-1L == id) null else id
        groupId = source.readString() ?: ""
        createUserId = source.readString() ?: ""
        groupName = source.readString() ?: ""
        headUrl = source.readString() ?: ""
        val upper = source.readInt()
        // -100 stands for a null letter; any other value is the character code written by
        // writeToParcel, so 'A' arrives as 65 and becomes 'A' again.
        firstUpperCase = if (upper != -100) upper.toChar() else null
        pinYin = source.readString() ?: ""
        // Active is stored inverted, 0 for true and 1 for false, matching writeToParcel, so both
        // sides must change together.
        isActive = source.readInt() == 0
        expand = source.readString() ?: ""
        isChecked = source.readInt() != 0
        cacheTime = source.readInt()
        cacheState = source.readInt()
        merberProtect = source.readInt()
        // groupSettingAmount and showRandomRedpacket are nullable, but a null was written as 0, so
        // after a round trip they hold 0 rather than null.
        groupSettingAmount = source.readInt()
        showRandomRedpacket = source.readInt()
        viewRedPacketAmount = source.readString()?:""
        viewUnaccalimedRedPacket = source.readInt()
        luckyRedPacketSwitch = source.readInt()
        sendExclusiveAlipayRedpacket = source.readInt()
        groupCustomerServiceSwitch = source.readInt()
        groupNumberSwitch = source.readInt()
        adminOpenSrp = source.readInt()
        joinType = source.readInt()
        // Nullable strings keep null across the parcel, because readString returns null for a
        // string written as null.
        expire = source.readString()
        silenceState = source.readInt()
        status = source.readInt()
        needAuth = source.readInt()
        groupCodeStatus = source.readInt()
        viewRedPacketMessageSwitch = source.readInt()
        level = source.readInt()
        describe = source.readString()
        groupCreateTime = source.readString()
        receiveTip=source.readInt()
        del=source.readInt()
        groupUserRole=source.readInt()
        groupScreenshotSwitch=source.readInt()
        bgurl=source.readString()
        topState=source.readInt()
        markName=source.readString()
        showGroupNickName=source.readInt()
        ticketPrivilege=source.readInt()
        privilegeExpiration=source.readString()
        privilegeState=source.readInt()
        invoiceSwitch=source.readInt()
        invoiceNum=source.readString()
        }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id is written as -1 so that the long slot is always filled.
        dest.writeLong(L_id?: -1L)
        dest.writeString(groupId)
        dest.writeString(createUserId)
        dest.writeString(groupName)
        dest.writeString(headUrl)
        // Reading firstUpperCase runs its getter, which may first derive the letter and pinYin
        // from groupName, so parceling can set pinYin as a side effect; a null letter is written
        // as -100.
        dest.writeInt(firstUpperCase?.code?: -100)
        dest.writeString(pinYin)
        // true is written as 0 and false as 1; the Parcel constructor reverses this with == 0.
        dest.writeInt(if (isActive) 0 else 1)
        dest.writeString(expand)
        dest.writeInt(if (isChecked) 1 else 0)
        dest.writeInt(cacheTime)
        dest.writeInt(cacheState)
        dest.writeInt(merberProtect)
        dest.writeInt(groupSettingAmount?:0)
        dest.writeInt(showRandomRedpacket?.toInt() ?: 0)
        // A null amount is written as an empty string, so the reader gets "" back instead of null.
        dest.writeString(viewRedPacketAmount?:"")
        dest.writeInt(viewUnaccalimedRedPacket)
        dest.writeInt(luckyRedPacketSwitch)
        dest.writeInt(sendExclusiveAlipayRedpacket)
        dest.writeInt(groupCustomerServiceSwitch)
        dest.writeInt(groupNumberSwitch)
        dest.writeInt(adminOpenSrp)
        dest.writeInt(joinType)
        dest.writeString(expire)
        dest.writeInt(silenceState)
        dest.writeInt(status)
        dest.writeInt(needAuth)
        dest.writeInt(groupCodeStatus)
        dest.writeInt(viewRedPacketMessageSwitch)
        dest.writeInt(level)
        dest.writeString(describe)
        dest.writeString(groupCreateTime)
        dest.writeInt(receiveTip)
        dest.writeInt(del)
        dest.writeInt(groupUserRole)
        dest.writeInt(groupScreenshotSwitch)
        dest.writeString(bgurl)
        dest.writeInt(topState)
        dest.writeString(markName)
        dest.writeInt(showGroupNickName)
        dest.writeInt(ticketPrivilege)
        dest.writeString(privilegeExpiration)
        dest.writeInt(privilegeState)
        dest.writeInt(invoiceSwitch)
        dest.writeString(invoiceNum)
    }

    /**
     * 数据库自增长id
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "group_L_id")
    var L_id: Long? = null

    /**
     * id，唯一
     */
    @SerializedName(value = "groupId", alternate = ["id"])
    @ColumnInfo(name = "group_id")
    var groupId: String = ""

    /**
     * 创建者id
     */
    @SerializedName(value = "createUserId")
    @ColumnInfo(name = "create_user_id")
    var createUserId: String = ""

    /**
     * 群名称
     */
    @SerializedName(value = "groupName")
    @ColumnInfo(name = "group_name")
    var groupName: String = ""

    /**
     * 群头像
     */
    @SerializedName(value = "headUrl")
    @ColumnInfo(name = "group_head_url")
    var headUrl: String = ""
        get() = field ?: ""

    /**
     * 首字母
     */
    @SerializedName(value = "firstUpperCase")
    @ColumnInfo(name = "group_first_upper_case")
    var firstUpperCase: Char? = null
        get() {
            // When no letter is set yet, pinYin is recomputed from groupName through its setter,
            // overwriting any stored pinYin, and the letter is taken from it with '^' as the
            // fallback, which firstUpperCaseToShow shows as '#'.
            if (field == null) {
                pinYin =PinYinUtils.toLowerSafe(groupName)
                // Reading pinYin here goes through its getter, but that getter recomputes only
                // when its field is null and assigns firstUpperCase through the setter, so the two
                // getters do not recurse into each other.
                field = PinYinUtils.getFirstLetter(pinYin, '^')
            }
            return field
        }

    /**
     * 用于显示的首字母，'^' 显示为 '#'
     */
    val firstUpperCaseToShow: Char
        get() = if ('^' == firstUpperCase) '#' else firstUpperCase ?: '\u0000'

    /**
     * 群的拼音
     */
    @SerializedName(value = "pinYin")
    @ColumnInfo(name = "group_pin_yin")
    var pinYin: String? = null
        get() {
            // Mirrors the firstUpperCase getter: a missing pinYin is derived from groupName and
            // the first letter is refreshed from it, so setting pinYin to null forces both to be
            // rebuilt on the next read of pinYin.
            if (field == null) {
                field = PinYinUtils.toLowerSafe(groupName)
                firstUpperCase = PinYinUtils.getFirstLetter(field, '^')
            }
            return field
        }

    /**
     * 扩展字段
     */
    @SerializedName(value = "expand")
    @ColumnInfo(name = "group_expand")
    var expand: String? = null

    /**
     * 群用户的角色
     */
    @SerializedName(value = "groupUserRole")
    @ColumnInfo(name = "group_user_role")
    var groupUserRole: Int = 3

    /**
     * 群的状态
     */
    @SerializedName(value = "status")
    @ColumnInfo(name = "group_status")
    var status: Int = 1

    /**
     * 群二维码的状态
     */
    @SerializedName(value = "groupCodeStatus")
    @ColumnInfo(name = "group_code_status")
    var groupCodeStatus: Int = 1


    /**
     * 群用户接收提醒
     */
    @SerializedName(value = "groupUserReceivceTip")
    @ColumnInfo(name = "group_receive_tip")
    var receiveTip: Int = 1

    /**
     * 是否显示群用户昵称
     */
    @SerializedName(value = "showGroupNickName")
    @ColumnInfo(name = "show_group_nick_name")
    var showGroupNickName: Int = 1


    /**
     * 这个群是否可用标示
     */
    @SerializedName(value = "isActive")
    @ColumnInfo(name = "is_active_group")
    var isActive: Boolean = true


    /**
     * luckyRedCountSwitch, like ticketColor below, is stored by Room and filled by Gson but not
     * written to the Parcel, so a parceled copy holds the default 1.
     */
    @SerializedName(value = "luckyRedCountSwitch")
    @ColumnInfo(name = "group_luckyRedCountSwitch")
    var luckyRedCountSwitch: Int = 1

    @SerializedName(value = "sendExclusiveAlipayRedpacket")
    @ColumnInfo(name = "group_sendExclusiveAlipayRedpacket")
    var sendExclusiveAlipayRedpacket: Int = 1

    @SerializedName(value = "groupCustomerServiceSwitch")
    @ColumnInfo(name = "group_groupCustomerServiceSwitch")
    var groupCustomerServiceSwitch: Int = 1

    @SerializedName(value = "ticketColor")
    @ColumnInfo(name = "ticket_color")
    var ticketColor: Int = 1


    /**
     * 是否选中了
     */
    @SerializedName(value = "isChecked")
    @Ignore
    var isChecked: Boolean = false


    /**
     * 缓存时间
     */
    @SerializedName(value = "cacheTime")
    @ColumnInfo(name = "group_cache_time")
    var cacheTime: Int = 0


    /**
     * 缓存状态
     */
    @SerializedName(value = "cacheState")
    @ColumnInfo(name = "group_cache_state")
    var cacheState: Int = 0

    @SerializedName(value = "joinType")
    @ColumnInfo(name = "group_join_type")
    var joinType: Int = 0

    /**
     * 成员保护，为0时可加好友
     */
    @SerializedName(value = "merberProtect")
    @ColumnInfo(name = "group_merber_protect")
    var merberProtect: Int = 0

    /**
     * True only when merberProtect is exactly 0; any other value turns adding friends off.
     */
    val isEnableAddFriend: Boolean
        get() = merberProtect == 0

    /**
     * Nullable, so a group whose JSON lacks this key keeps null here and in its database column.
     */
    @SerializedName(value = "groupSettingAmount")
    @ColumnInfo(name = "group_settingamount")
    var groupSettingAmount: Int? = null

    /**
     * Filled from the JSON key isShowRandomRedpacket, so the server name and the property name
     * differ.
     */
    @SerializedName(value = "isShowRandomRedpacket")
    @ColumnInfo(name = "group_is_showrandomredpacket")
    var showRandomRedpacket: Int? = null

    @SerializedName(value = "viewRedPacketAmount")
    @ColumnInfo(name = "group_viewRedPacketAmount")
    var viewRedPacketAmount: String? = null

    @SerializedName(value = "viewUnaccalimedRedPacket")
    @ColumnInfo(name = "group_viewUnaccalimedRedPacket")
    var viewUnaccalimedRedPacket: Int = 0

    @SerializedName(value = "luckyRedPacketSwitch")
    @ColumnInfo(name = "group_luckyRedPacketSwitch")
    var luckyRedPacketSwitch: Int = 0

    @SerializedName(value = "groupNumberSwitch")
    @ColumnInfo(name = "group_groupNumberSwitch")
    var groupNumberSwitch: Int = 0

    /**
     * Filled from the JSON key isAdminOpenSrp.
     */
    @SerializedName(value = "isAdminOpenSrp")
    @ColumnInfo(name = "group_adminOpenSrp")
    var adminOpenSrp: Int = 0

    /**
     * The server sends this as createTime; the property name differs from the JSON key.
     */
    @SerializedName(value = "createTime")
    @ColumnInfo(name = "group_create_time")
    var groupCreateTime: String? = null

    /**
     * 过期时间
     */
    @SerializedName(value = "expire")
    @ColumnInfo(name = "group_expire")
    var expire: String? = null

    /**
     * Filled from the JSON key isSilence.
     */
    @SerializedName(value = "isSilence")
    @ColumnInfo(name = "silence_state")
    var silenceState: Int = 0

    /**
     * 是否需要验证
     */
    @SerializedName(value = "needAuth")
    @ColumnInfo(name = "group_need_auth")
    var needAuth = 0

    @SerializedName(value = "viewRedPacketMessageSwitch")
    @ColumnInfo(name = "group_viewRedPacketMessageSwitch")
    var viewRedPacketMessageSwitch: Int = 0

    @SerializedName(value = "level")
    @ColumnInfo(name = "group_level")
    var level: Int = 0

    /**
     * 对群组信息的描述
     */
    @SerializedName(value = "describe")
    @ColumnInfo(name = "group_describe")
    var describe: String? = null //对群组的描述

    /**
     * 群置顶
     */
    @SerializedName(value = "isTop")
    @ColumnInfo(name = "group_is_top")
    var topState: Int = 0

    @SerializedName(value = "bgurl")
    @ColumnInfo(name = "group_bg_url")
    var bgurl: String? = null

    /**
     * 群备注名
     */
    @SerializedName(value = "markName")
    @ColumnInfo(name = "group_mark_name")
    var markName: String? = null

    /**
     * 备注名为空时取用户缓存中的名称
     */
    val groupMarkName: String
        get() = if (markName.isNullOrEmpty()) UserCache.instance.user.nickName else markName ?: ""

    /**
     * Filled from the JSON key isDel.
     */
    @SerializedName(value = "isDel")
    @ColumnInfo(name = "group_del")
    var del: Int = 0

    /**
     * 群截屏权限
     */
    @SerializedName(value = "groupScreenshotSwitch")
    @ColumnInfo(name = "group_screenshotSwitch")
    var groupScreenshotSwitch: Int = 0

    @SerializedName(value = "ticketPrivilege")
    @ColumnInfo(name = "ticket_privilege")
    var ticketPrivilege: Int = 0

    @SerializedName(value = "privilegeExpiration")
    @ColumnInfo(name = "privilege_expiration")
    var privilegeExpiration: String? = null

    @SerializedName(value = "privilegeState")
    @ColumnInfo(name = "privilege_state")
    var privilegeState: Int = 0

    @SerializedName(value = "invoiceSwitch")
    @ColumnInfo(name = "invoice_switch")
    var invoiceSwitch: Int = 0

    @SerializedName(value = "invoiceNum")
    @ColumnInfo(name = "invoice_num")
    var invoiceNum: String? = null

    /**
     * From here to the last field, no value is written to or read from the Parcel, so these
     * survive only through Room and Gson and reset to their defaults in a parceled copy.
     */
    @SerializedName(value = "giftDefaultSwitch")
    @ColumnInfo(name = "gift_default_switch")
    var giftDefaultSwitch: Int = 0

    @SerializedName(value = "giftIsAdminOpenSrp")
    @ColumnInfo(name = "gift_is_admin_open_srp")
    var giftIsAdminOpenSrp: Int? = null

    @SerializedName(value = "giftRemarkSwitch")
    @ColumnInfo(name = "view_gift_remark")
    var giftRemarkSwitch: Int = 0

    @SerializedName(value = "luckyBlueTicketMaxAmount")
    @ColumnInfo(name = "lucky_blue_ticket_max_amount")
    var luckyBlueTicketMaxAmount: String? = null

    @SerializedName(value = "luckyGiftCountSwitch")
    @ColumnInfo(name = "lucky_gift_count_switch")
    var luckyGiftCountSwitch: Int = 0

    @SerializedName(value = "luckyGiftSwitch")
    @ColumnInfo(name = "lucky_gift_switch")
    var luckyGiftSwitch: Int? = null

    @SerializedName(value = "msgBackSwitch")
    @ColumnInfo(name = "msg_back_switch")
    var msgBackSwitch: Int = 0

    @SerializedName(value = "redDefaultSwitch")
    @ColumnInfo(name = "red_default_switch")
    var redDefaultSwitch: Int = 0

    @SerializedName(value = "redSendSwitch")
    @ColumnInfo(name = "red_send_switch")
    var redSendSwitch: Int = 0

    @SerializedName(value = "isShowExclusiveGift")
    @ColumnInfo(name = "show_exclusive_gift")
    var showExclusiveGift: Int? = null

    @SerializedName(value = "isShowRandomGift")
    @ColumnInfo(name = "showrandom_gift")
    var showRandomGift: Int? = null

    /**
     * Despite the name, uniqueId has no unique index; only group_id is indexed as unique.
     */
    @SerializedName(value = "uniqueId")
    @ColumnInfo(name = "uniqueId")
    var uniqueId: String? = null

    @SerializedName(value = "viewGiftAmount")
    @ColumnInfo(name = "view_gift_amount")
    var viewGiftAmount: String? = null

    @SerializedName(value = "viewGiftMessageSwitch")
    @ColumnInfo(name = "view_gift_message_switch")
    var viewGiftMessageSwitch: Int? = null

    @SerializedName(value = "viewUnaccalimedGift")
    @ColumnInfo(name = "view_unaccalimed_gift")
    var viewUnaccalimedGift: Int = 0

    companion object {

        /**
         * Appends "Group" to the id, for example "88" gives "88Group"; an empty id throws a
         * RuntimeException.
         */
        fun getCacheKey(friendId: String): String {
            if (!friendId.isEmpty()) {
                return friendId + "Group"
            } else {
                throw RuntimeException(" friend is empty ")
            }
        }

        @JvmField
		val CREATOR: Parcelable.Creator<Group?> = object : Parcelable.Creator<Group?> {
            override fun createFromParcel(source: Parcel): Group {
                // Delegates to the Parcel constructor, so the read order lives in one place.
                return Group(source)
            }

            // Returns an array of nulls of the requested size, which is why the element type is
            // Group?.
            override fun newArray(size: Int): Array<Group?> {
                return arrayOfNulls(size)
            }
        }
    }
}
