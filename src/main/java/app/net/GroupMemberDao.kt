/*
 * Declares the Room queries for group member rows, most of them joining FriendInfo on member id so
 * that each GroupMemberOut also carries the friend remark as friendRemark. The queries come in
 * three shapes: LiveData observers that Room re-runs when a table they read changes, plain
 * blocking reads and writes that Room by default refuses on the main thread, and one RxJava
 * Single. Membership is mostly soft: the active lists require member_is_active = 1 and member_del
 * = 0, and most writes flip those flags or single columns rather than removing rows.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import io.reactivex.Single

@Dao
interface GroupMemberDao {
    /**
     * Active members of one group, sorted by member_role ascending and then by earliest join_time,
     * so rows with role 1 come first. The LEFT JOIN keeps members with no FriendInfo row, and
     * their friendRemark is null.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' ORDER BY member_role ASC, join_time ASC")
    fun observeActiveMembers(groupId: String): LiveData<MutableList<GroupMemberOut>>

    /**
     * Keeps only rows whose member_role is strictly greater than role: with role 1, rows with role
     * 0 or 1 drop out and roles 2, 3 and up remain.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role ORDER BY member_role ASC, join_time ASC")
    fun observeMembersAboveRoleAll(groupId: String, role: Int): LiveData<MutableList<GroupMemberOut>>

    /**
     * Runs the same SQL as observeMembersAboveRoleAll, and each call returns its own LiveData.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role ORDER BY member_role ASC, join_time ASC")
    fun observeMembersAboveRole(groupId: String, role: Int): LiveData<MutableList<GroupMemberOut>>

    /**
     * Runs the same SQL as observeMembersAboveRoleAll.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role ORDER BY member_role ASC, join_time ASC")
    fun observeMembersAboveRoleList(groupId: String, role: Int): LiveData<MutableList<GroupMemberOut>>

    /**
     * Matches the role exactly instead of using greater-than, so the role sort key ties and only
     * join_time decides the order.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role=:role ORDER BY member_role ASC, join_time ASC")
    fun observeMembersWithRole(groupId: String, role: Int): LiveData<MutableList<GroupMemberOut>>

    /**
     *  get top active members
     * @param groupId  group ID
     * @param count Number of queries
     * @return
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' ORDER BY member_role ASC, join_time ASC LIMIT 0, :count")
    fun observeTopMembers(
        groupId: String,
        count: Int
    ): LiveData<MutableList<GroupMemberOut>>

    /**
     * REPLACE deletes any stored row that clashes on the primary key or a unique index and inserts
     * the new one, so a re-sent member overwrites every column, including the flags and mark name,
     * with the values in the bean.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMembers(vararg bean: GroupMember)

    /**
     * Same REPLACE rule as insertMembers, applied to each element of the list inside one
     * transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMemberList(bean: List<GroupMember>)

    /**
     * Same REPLACE rule, for a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMember(bean: GroupMember)


    /**
     * 查询本地知否存在该群成员
     */
    @Query("SELECT * FROM GroupMember WHERE member_group_id = :groupId AND member_id = :memberId AND member_del = '0' AND member_is_active = '1'")
    fun getActiveMember(groupId: String, memberId: String): GroupMember?

    @Query("SELECT FriendInfo.remark AS friendRemark ,* FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND member_id = :memberId")
    fun getMemberOut(groupId: String, memberId: String): GroupMemberOut?

    @Query("SELECT FriendInfo.remark AS friendRemark ,* FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND member_id = :memberId")
    fun observeMemberOut(groupId: String, memberId: String): LiveData<GroupMemberOut>

    /**
     * count(member_L_id) counts only non-null values of that column among the group's active,
     * undeleted rows, and Room emits a new count when GroupMember changes.
     */
    @Query("SELECT count(member_L_id) FROM GroupMember WHERE member_group_id = :groupId AND member_is_active = '1' AND member_del = '0'")
    fun observeActiveMemberCount(groupId: String): LiveData<Long>

    /**
     * Matches rows by primary key and returns how many were removed. Elements with no stored row
     * are ignored and add nothing to the count.
     */
    @Delete
    fun deleteMembers(bean: List<GroupMember>): Int

    // 根据群id和成员id删除指定群成员
    @Query("UPDATE GroupMember SET  member_is_active=0,member_del=1 WHERE member_id=:memberId AND member_group_id=:groupId")
    fun setGroupMemberInvalid(groupId: String, memberId: String)

    /**
     * Touches only this member's row in this group. If no such row exists, nothing is written and
     * no row is created. The search queries below filter on mute_status values 1 and 2.
     */
    @Query("UPDATE GroupMember SET mute_status=:muteStatus WHERE member_id=:memberId AND member_group_id =:groupId")
    fun updateMemberMuteStatus(muteStatus: Int, memberId: String, groupId: String)

    /**
     * Overwrites the avatar URL and the nickname together, so a caller changing only one of them
     * must pass the current value of the other.
     */
    @Query("UPDATE GroupMember SET member_head_url=:headUrl,member_nick_name=:nickName WHERE member_id=:memberId AND member_group_id =:groupId")
    fun updateMemberHeadAndNickName(
        groupId: String,
        memberId: String,
        headUrl: String,
        nickName: String
    )

    /**
     * Writes the four inviter columns of one member's row in one group, and inviterTime is stored
     * as text.
     */
    @Query("UPDATE GroupMember SET inviter_type=:inviterType,inviter_user_name=:inviterUserName,inviter_head=:inviterHead,inviter_time=:inviterTime  WHERE member_group_id=:groupId AND member_id=:targetId")
    fun updateMemberInviter(
        groupId: String,
        inviterType: Int,
        inviterUserName: String,
        inviterHead: String,
        inviterTime: String,
        targetId: String
    )

    /**
     * Same lookup as getMemberOut, but returns a Single wrapper instead of a plain value.
     */
    @Query("SELECT FriendInfo.remark AS friendRemark ,* FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND member_id = :memberId")
    fun getMemberOutRx(groupId: String, memberId: String):Single<GroupMemberOut>

    /**
     * Physically removes every row of the group whatever its active and deleted flags, and returns
     * the number removed. Afterwards readGroupIds no longer lists this group for any member.
     */
    @Query("DELETE FROM GroupMember WHERE member_group_id=:groupId")
    fun deleteGroupMembers(groupId: String): Int


    /**
     * Sets both soft-delete flags in one statement. Passing del 0 and active 1 restores a row
     * hidden by setGroupMemberInvalid, which writes del 1 and active 0.
     */
    @Query("UPDATE GroupMember SET member_del = :del,member_is_active = :active WHERE member_group_id = :groupId AND member_id=:memberId")
    fun setMemberActivity(groupId: String, memberId: String, del: Int, active: Int)


    /**
     * Has no group filter, so the mark name is written to this member's row in every group. The
     * return value is the number of rows changed, for example 3 for a member stored in three
     * groups.
     */
    @Query("UPDATE GroupMember SET member_mark_name=:remark WHERE member_id=:memberId")
    fun updateGroupMemberMarkName(remark: String, memberId: String): Int

    /**
     * Scoped to one group. A null groupId makes member_group_id = NULL never true in SQL, so no
     * row changes and 0 is returned.
     */
    @Query("UPDATE GroupMember SET member_mark_name=:markName WHERE member_id=:memberId AND member_group_id=:groupId")
    fun updateMemberMarkName(markName: String, memberId: String, groupId: String?): Int

    /**
     * Matches by primary key and rewrites all columns. Beans without a stored row are skipped, not
     * inserted.
     */
    @Update
    fun updateMembers(bean: List<GroupMember>)

    /**
     * Filters on member_del only, so a row that is undeleted but inactive still contributes its
     * group id.
     */
    @Query("SELECT member_group_id FROM GroupMember WHERE  member_id=:memberId AND member_del = '0'")
    fun readUndeletedGroupIds(memberId: String): MutableList<String>

    /**
     * Active members except the row whose member_id equals userId, in the usual role and then
     * join_time order.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_id!=:userId ORDER BY member_role ASC, join_time ASC")
    fun observeMembersExcept(
        groupId: String,
        userId: String
    ): LiveData<MutableList<GroupMemberOut>>

    /**
     * Each LIKE wraps key in % on both sides, so the key "an" matches the nickname "Dan". SQLite
     * LIKE ignores ASCII case by default, an empty key matches any non-null value, and a % or _
     * inside key acts as a wildcard. A null friendRemark from the LEFT JOIN never matches, but the
     * nickname and mark name tests still can.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_id!=:userId AND (friendRemark LIKE '%'||:key||'%' OR member_nick_name LIKE '%'||:key||'%' OR member_mark_name LIKE '%'||:key||'%') ORDER BY member_role ASC, join_time ASC")
    fun searchMembersExcept(
        groupId: String,
        userId: String,
        key: String
    ): MutableList<GroupMemberOut>

    /**
     * Same keyword matching as searchMembersExcept, without excluding any user.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE (friendRemark LIKE '%'||:key||'%' OR member_mark_name LIKE '%'||:key||'%' OR member_nick_name LIKE '%'||:key||'%') AND member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' ORDER BY member_role ASC, join_time ASC")
    fun searchActiveMembers(
        groupId: String,
        key: String
    ): MutableList<GroupMemberOut>

    /**
     * Active members above the given role whose member_prohibitedRedpacket is 1.
     * observeRedPacketAllowedMembers is the same query with 0.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role AND member_prohibitedRedpacket=1 ORDER BY member_role ASC, join_time ASC")
    fun LiveDataGroupMembersRedPackOutList(
        groupId: String,
        role: Int
    ): LiveData<MutableList<GroupMemberOut>>

    /**
     * The counterpart of LiveDataGroupMembersRedPackOutList, with member_prohibitedRedpacket = 0.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role AND member_prohibitedRedpacket=0 ORDER BY member_role ASC, join_time ASC")
    fun observeRedPacketAllowedMembers(
        groupId: String,
        role: Int
    ): LiveData<MutableList<GroupMemberOut>>

    /**
     * Active members above the given role with mute_status 1. LiveDataGroupMembersMuteOutList is
     * the counterpart with mute_status 2.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role AND mute_status=1 ORDER BY member_role ASC, join_time ASC")
    fun LiveDataGroupMembersOutList(
        groupId: String,
        role: Int
    ): LiveData<MutableList<GroupMemberOut>>

    /**
     * Search form of LiveDataGroupMembersOutList: the same mute_status = 1 and role filters, plus
     * the keyword test from searchMembersExcept.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role AND mute_status=1 AND (friendRemark LIKE '%'||:key||'%' OR member_nick_name LIKE '%'||:key||'%' OR member_mark_name LIKE '%'||:key||'%')  ORDER BY member_role ASC, join_time ASC")
    fun searchUnmutedMembers(
        groupId: String,
        role: Int,
        key: String
    ): MutableList<GroupMemberOut>

    /**
     * Exact role match plus the keyword test. It returns a plain list, so it runs on the calling
     * thread.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role=:role AND (friendRemark LIKE '%'||:key||'%' OR member_nick_name LIKE '%'||:key||'%' OR member_mark_name LIKE '%'||:key||'%')  ORDER BY member_role ASC, join_time ASC")
    fun searchMembersWithRole(
        groupId: String,
        role: Int,
        key: String
    ): MutableList<GroupMemberOut>

    /**
     * Search form of observeMembersAboveRole, using the same greater-than role test.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role AND (friendRemark LIKE '%'||:key||'%' OR member_nick_name LIKE '%'||:key||'%' OR member_mark_name LIKE '%'||:key||'%')  ORDER BY member_role ASC, join_time ASC")
    fun searchMembersAboveRole(
        groupId: String,
        role: Int,
        key: String
    ): MutableList<GroupMemberOut>

    /**
     * Search form of observeRedPacketAllowedMembers.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role AND member_prohibitedRedpacket=0 AND (friendRemark LIKE '%'||:key||'%' OR member_nick_name LIKE '%'||:key||'%' OR member_mark_name LIKE '%'||:key||'%')  ORDER BY member_role ASC, join_time ASC")
    fun searchRedPacketAllowedMembers(
        groupId: String,
        role: Int,
        key: String
    ): MutableList<GroupMemberOut>

    /**
     * Search form of LiveDataGroupMembersRedPackOutList.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role AND member_prohibitedRedpacket=1 AND (friendRemark LIKE '%'||:key||'%' OR member_nick_name LIKE '%'||:key||'%' OR member_mark_name LIKE '%'||:key||'%')  ORDER BY member_role ASC, join_time ASC")
    fun searchRedPacketBannedMembers(
        groupId: String,
        role: Int,
        key: String
    ): MutableList<GroupMemberOut>


    /**
     * Unlike readUndeletedGroupIds, this returns groups for deleted and inactive rows as
     * well.
     */
    @Query("SELECT member_group_id FROM GroupMember WHERE  member_id=:memberId")
    fun readGroupIds(memberId: String): MutableList<String>

    /**
     * Reads the row with no active or deleted filter, so a soft-deleted member is still emitted.
     * Room emits null when no row matches.
     */
    @Query("SELECT * FROM GroupMember WHERE member_group_id=:groupId AND member_id=:targetId")
    fun sidebarLiveData(groupId: String, targetId: String): LiveData<GroupMember>

    /**
     * Changes only member_role. List observers then move the member, because role is their first
     * sort key.
     */
    @Query("UPDATE GroupMember SET member_role = :role WHERE member_group_id = :groupId AND member_id=:memberId")
    fun updateMemberInfoRole(
        groupId: String,
        memberId: String,
        role: Int
    )

    /**
     * Returns the group's row with role 1, or null if there is none. If several rows have role 1,
     * Room returns the first one the query yields.
     */
    @Query("SELECT * FROM GroupMember WHERE member_role='1' AND member_group_id=:groupId")
    fun getGroupManage(groupId: String): GroupMember?

    // 原群主降为普通成员
    @Query("UPDATE GroupMember SET member_role =3 WHERE member_group_id = :groupId AND member_role=1")
    fun updateGroupTransfer(groupId: String)

    /**
     * Search form of LiveDataGroupMembersMuteOutList, with mute_status = 2.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role AND mute_status=2 AND (friendRemark LIKE '%'||:key||'%' OR member_nick_name LIKE '%'||:key||'%' OR member_mark_name LIKE '%'||:key||'%')  ORDER BY member_role ASC, join_time ASC")
    fun searchMutedMembers(
        groupId: String,
        role: Int,
        key: String
    ): MutableList<GroupMemberOut>

    /**
     * Active members above the given role with mute_status 2.
     */
    @Query("SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = :groupId AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>:role AND mute_status=2 ORDER BY member_role ASC, join_time ASC")
    fun LiveDataGroupMembersMuteOutList(
        groupId: String,
        role: Int
    ): LiveData<MutableList<GroupMemberOut>>

    /**
     * SQLite LIMIT a,b skips a rows and returns up to b, so startIndex 40 with pageSize 20 yields
     * rows 41 to 60 of the role-sorted list. There is no active or deleted filter and no join
     * here, so every stored row of the group is paged.
     */
    @Query("SELECT * FROM GroupMember WHERE member_group_id=:groupId ORDER BY member_role ASC LIMIT :startIndex,:pageSize")
    fun queryGroupMemberByPage(
        groupId: String,
        startIndex: Int,
        pageSize: Int
    ): MutableList<GroupMemberOut>
}
