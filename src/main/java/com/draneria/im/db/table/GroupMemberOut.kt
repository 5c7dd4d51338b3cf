/*
 * Extends the group member with a friend remark that, when non-empty, takes priority in the shown
 * name. The CREATOR companion builds instances from a parcel or copies an existing GroupMember
 * through fork. The parcel format is the parent's full field sequence, written again here with
 * friendRemark appended at the end. Any change to the parent's order must therefore be made here
 * too. The class is not annotated @Entity, so Room fills friendRemark only from a query column of
 * that name.
 */
package com.draneria.im.db.table

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import app.net.PinYinUtils

class GroupMemberOut() : GroupMember() {

    /**
     * 群好友备注
     */
    @ColumnInfo(name = "friendRemark")
    var friendRemark: String? = null

    /**
     * Declaring its own CREATOR means unparceling by this class name finds this creator rather
     * than the inherited GroupMember one.
     */
    companion object CREATOR : Parcelable.Creator<GroupMemberOut> {

        /**
         * Copies the identity, display and status fields plus cloneSign. The row id, join time,
         * inviter fields and friendRemark stay at their defaults. Reading firstUpperCase and
         * pinYin from the source may compute and cache them on that source first.
         */
        fun fork(groupMember: GroupMember): GroupMemberOut {
            val groupMemberOut = GroupMemberOut()

            groupMemberOut.groupId = groupMember.groupId
            groupMemberOut.headUrl = groupMember.headUrl
            groupMemberOut.firstUpperCase = groupMember.firstUpperCase
            groupMemberOut.pinYin = groupMember.pinYin
            groupMemberOut.isActive = groupMember.isActive
            groupMemberOut.expand = groupMember.expand
            groupMemberOut.isChecked = groupMember.isChecked
            groupMemberOut.del = groupMember.del
            groupMemberOut.role = groupMember.role
            groupMemberOut.inviterUserId = groupMember.inviterUserId
            groupMemberOut.showGroupNickName = groupMember.showGroupNickName
            groupMemberOut.memberId = groupMember.memberId
            groupMemberOut.nickName = groupMember.nickName
            groupMemberOut.markName = groupMember.markName
            groupMemberOut.muteStatus = groupMember.muteStatus
            groupMemberOut.silenceTime = groupMember.silenceTime
            groupMemberOut.sex = groupMember.sex
            groupMemberOut.showExclusiveRedpacket = groupMember.showExclusiveRedpacket
            groupMemberOut.prohibitedRedpacket = groupMember.prohibitedRedpacket
            groupMemberOut.signature = groupMember.signature
            groupMemberOut.cloneSign = groupMember.cloneSign
            return groupMemberOut
        }

        override fun createFromParcel(parcel: Parcel) = GroupMemberOut(parcel)

        override fun newArray(size: Int): Array<GroupMemberOut?> = arrayOfNulls(size)
    }

    override fun getName(): String {
        // Example: friendRemark "Al" wins over markName "Boss". With friendRemark empty, the
        // parent rule gives "Boss", or nickName when markName is empty too.
        return if (friendRemark.isNullOrEmpty()) super.getName() else friendRemark ?: ""
    }

    fun getPinyin(): Char {

        // Unlike firstUpperCase, this letter comes from getName, so it follows friendRemark, and
        // it passes '#' rather than '^'. The result is not cached.
        return PinYinUtils.getFirstLetter(getName(), '#')
    }

    /**
     * Must mirror the Parcel constructor below field for field, without calling the parent's
     * writer.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(L_id ?: -1)
        dest.writeString(groupId)
        dest.writeString(headUrl)
        dest.writeInt(firstUpperCase?.code ?: -100)
        dest.writeString(pinYin)
        // Uses the same inverted flag as the parent: 0 means active.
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
        dest.writeInt(showExclusiveRedpacket ?: 0)
        dest.writeInt(prohibitedRedpacket)
        dest.writeString(signature)
        dest.writeString(joinTime)
        dest.writeString(inviterUserName)
        dest.writeString(inviteHead)
        dest.writeString(inviteTime)
        dest.writeInt(inviteType)
        // Written last so that the preceding sequence stays identical to GroupMember's.
        dest.writeString(friendRemark)
    }

    override fun describeContents(): Int = 0
    /**
     * Runs the no-arg constructor first, so field defaults are in place before the parcel values
     * overwrite them.
     */
    constructor(source: Parcel) : this() {
        val parcelLong = source.readLong()
        L_id = if (-1L == parcelLong) null else parcelLong
        groupId = source.readString() ?: ""
        headUrl = source.readString() ?: ""
        firstUpperCase = source.readInt().run {
            if (-100 == this) null else toChar()

        }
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
        // A null remark is restored as the empty string, which getName treats like null.
        friendRemark = source.readString() ?: ""


    }


}
