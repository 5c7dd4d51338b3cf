/*
 * Room DAO for the FriendInfo table, with queries returned three ways: Single (one Rx result),
 * LiveData (emits again whenever FriendInfo changes) and plain lists or values (run on the calling
 * thread). Most list queries treat a friend as visible when friend_state = '1', black_state = '0',
 * is_active = '1' and is_privacy = '0', and sort by is_start descending, then pin_yin ascending.
 * Search queries wrap key in '%' on both sides, so a row matches when nick_name or remark contains
 * key. An empty key matches every non-null value, and '%' or '_' inside key act as SQLite
 * wildcards.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.draneria.im.db.table.FriendInfo
import io.reactivex.Single

@Dao
interface FriendDao {
    /**
     * The subquery drops friends who are active, undeleted members of groupId, so only friends who
     * could still be added to that group are left.
     */
    @Query("SELECT * FROM FriendInfo WHERE (friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' AND friend_id NOT IN (SELECT member_id FROM GroupMember WHERE member_group_id =:groupId AND member_is_active=1 AND member_del=0)) ORDER BY is_start DESC, pin_yin ASC")
    fun getFriendsExcludingGroup(groupId: String): Single<MutableList<FriendInfo?>>

    /**
     * Same group exclusion as getFriendsExcludingGroup, narrowed further by the substring search
     * on nick_name or remark.
     */
    @Query("SELECT * FROM FriendInfo WHERE ((nick_name LIKE '%'||:key ||'%' OR remark LIKE '%'||:key ||'%') AND friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' AND friend_id NOT IN (SELECT member_id FROM GroupMember WHERE member_group_id =:groupId AND member_is_active=1 AND member_del=0)) ORDER BY is_start DESC, pin_yin ASC")
    fun searchFriendsExcludingGroup(
        key: String,
        groupId: String
    ): Single<MutableList<FriendInfo?>>

    /**
     * Drops the row whose friend_id equals userId, so a search never returns that user.
     */
    @Query("SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||:key ||'%' OR remark LIKE '%'||:key ||'%') AND friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' AND friend_id !=:userId  ORDER BY is_start DESC, pin_yin ASC")
    fun searchFriendsExcludingUser(key: String, userId: String): Single<MutableList<FriendInfo?>>

    @Query("SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||:key ||'%' OR remark LIKE '%'||:key ||'%') AND  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC")
    fun searchFriendsRx(key: String): Single<MutableList<FriendInfo?>>

    /**
     * privacy picks the bucket to search: 0 gives the normal list and 1 gives the private list.
     */
    @Query("SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||:key ||'%' OR remark LIKE '%'||:key ||'%') AND  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = :privacy ORDER BY is_start DESC, pin_yin ASC")
    fun searchFriendsByPrivacyRx(key: String, privacy: Int): Single<MutableList<FriendInfo?>>

    /**
     * REPLACE means that a row conflicting on a unique key is removed and the new row is written
     * in its place, so every column takes the new object's values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFriends(vararg friends: FriendInfo)

    /**
     * Same REPLACE rule as insertFriends, applied to each element of the list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFriendList(friends: List<FriendInfo>)

    /**
     * No filter at all, so blocked, inactive and private rows are included.
     */
    @Query("SELECT * FROM FriendInfo")
    fun getAll(): MutableList<FriendInfo?>?

    @Query("SELECT * FROM FriendInfo WHERE black_state = '1' AND is_active = '1'")
    fun getBlacklistedActiveFriends(): MutableList<FriendInfo?>

    /**
     * Same rows as getBlacklistedActiveFriends, delivered as LiveData that updates after
     * blockFriend or any other write to FriendInfo.
     */
    @Query("SELECT * FROM FriendInfo WHERE black_state = '1' AND is_active = '1'")
    fun observeBlacklistedFriends(): LiveData<MutableList<FriendInfo?>>

    /**
     * LiveData form of searchFriendsRx with the same filter and order.
     */
    @Query("SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||:key ||'%' OR remark LIKE '%'||:key ||'%') AND black_state = '0'  AND friend_state ='1' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC")
    fun observeSearchFriends(key: String): LiveData<MutableList<FriendInfo?>>

    /**
     * LIMIT 0, :count means offset 0 and at most count rows; for example, count 5 returns up to
     * five matches. With no ORDER BY, which rows come back is unspecified, and in SQLite a
     * negative count removes the limit.
     */
    @Query("SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||:key ||'%' OR remark LIKE '%'||:key ||'%') AND friend_state='1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' LIMIT 0 ,:count")
    fun observeSearchFriendsLimit(key: String, count: Int): LiveData<MutableList<FriendInfo?>>

    /**
     * Private friends are excluded here and listed by observePrivateFriends.
     */
    @Query("SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC")
    fun observeActiveFriends(): LiveData<MutableList<FriendInfo?>>

    /**
     * The complement of observeActiveFriends: only rows with is_privacy = '1'.
     */
    @Query("SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '1' ORDER BY is_start DESC, pin_yin ASC")
    fun observePrivateFriends(): LiveData<MutableList<FriendInfo?>>

    /**
     * With privacy 0 this returns the same rows as getActiveFriendsRx.
     */
    @Query("SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = :privacy ORDER BY is_start DESC, pin_yin ASC")
    fun getFriendsByPrivacyRx(privacy: Int): Single<MutableList<FriendInfo?>>

    @Query("SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC")
    fun getActiveFriendsRx(): Single<MutableList<FriendInfo?>>

    /**
     * Blocking version of getActiveFriendsRx.
     */
    @Query("SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC")
    fun getActiveFriends(): MutableList<FriendInfo?>

    @Query("SELECT * FROM FriendInfo")
    fun observeAllFriends(): LiveData<MutableList<FriendInfo?>>

    /**
     * The visible friend list without the row for userId.
     */
    @Query("SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' AND friend_id !=:userId  ORDER BY is_start DESC, pin_yin ASC")
    fun getActiveFriendsExcludingUserRx(userId: String): Single<MutableList<FriendInfo?>>

    /**
     * friend_state is not checked here, so the count can include rows that searchFriendsRx leaves
     * out; it matches the row count of searchActiveFriends.
     */
    @Query("SELECT COUNT(friend_id) FROM  FriendInfo WHERE (nick_name LIKE '%'||:key ||'%' OR remark LIKE '%'||:key ||'%') AND black_state = '0' AND is_active = '1' AND is_privacy = '0'")
    fun countSearchFriends(key: String): Int

    /**
     * Like searchFriendsRx but without the friend_state condition.
     */
    @Query("SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||:key ||'%' OR remark LIKE '%'||:key ||'%') AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC")
    fun searchActiveFriends(key: String): MutableList<FriendInfo?>

    /**
     * first_upper_case is sorted between is_start and pin_yin, so friends are grouped by that
     * column before the pin_yin order.
     */
    @Query("SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||:key ||'%' OR remark LIKE '%'||:key ||'%') AND  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC,first_upper_case ASC, pin_yin ASC")
    fun searchFriendsSorted(key: String): MutableList<FriendInfo?>

    /**
     * Returns null when no row has this friend_id.
     */
    @Query("SELECT * FROM FriendInfo WHERE friend_id = :userId")
    fun findFriend(userId: String): FriendInfo?

    @Query("SELECT * FROM FriendInfo WHERE friend_id = :userId")
    fun observeFriend(userId: String): LiveData<FriendInfo?>

    /**
     * Single version of findFriend.
     */
    @Query("SELECT * FROM FriendInfo WHERE friend_id = :userId")
    fun getFriendRx(userId: String): Single<FriendInfo?>

    /**
     * Changing the state always resets is_privacy to '0', which moves the friend back out of the
     * private list.
     */
    @Query("UPDATE FriendInfo SET friend_state = :state, is_privacy = '0' WHERE friend_id = :friendId")
    fun updateFriendState(friendId: String, state: Int)

    /**
     * The returned Int is the number of rows changed, which is 0 when friendId is not stored.
     */
    @Query("UPDATE FriendInfo SET is_privacy=:privacy WHERE friend_id=:friendId")
    fun updatePrivacy(privacy: Int, friendId: String): Int

    @Query("UPDATE FriendInfo SET remark=:rmark WHERE friend_id=:friendId")
    fun updateRemark(rmark: String, friendId: String): Int

    @Query("UPDATE FriendInfo SET bg_url=:bgUrl WHERE friend_id=:friendId")
    fun updateBgUrl(bgUrl: String, friendId: String): Int

    /**
     * Returns nothing, so the caller cannot tell whether userId matched a row.
     */
    @Query("UPDATE FriendInfo SET is_top= :topState WHERE friend_id=:userId")
    fun updateTopState(userId: String, topState: Int)

    @Query("UPDATE FriendInfo SET recall_sign=:recall_sign WHERE friend_id=:friendId")
    fun updateRecallSign(recall_sign: Int, friendId: String): Int

    /**
     * Same REPLACE rule as insertFriends, for a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFriend(info: FriendInfo)

    @Update
    fun updateFriend(info: FriendInfo): Int

    @Query("UPDATE FriendInfo SET receive_tip = :receiveTip WHERE friend_id = :friendId")
    fun updateReceiveTip(friendId: String, receiveTip: Int)

    /**
     * Only black_state is set; is_active is left as stored, so the row shows in
     * getBlacklistedActiveFriends only when is_active = '1'.
     */
    @Query("UPDATE FriendInfo SET black_state = '1' WHERE friend_id = :friendId")
    fun blockFriend(friendId: String)

    /**
     * Clears the whole table, and every LiveData query above then emits its empty or null result.
     */
    @Query("DELETE FROM FriendInfo")
    fun deleteAllFriends()

    @Query("DELETE FROM FriendInfo WHERE friend_id = :friendId")
    fun deleteFriend(friendId: String)
}
