/*
 * Room DAO over the Group table, offering synchronous and LiveData reads, name searches, REPLACE
 * inserts and single-column updates keyed by group_id. Room re-runs the LiveData variants whenever
 * the table changes. The plain variants run on the calling thread, which Room rejects on the main
 * thread by default. Update and delete methods that return Int give the number of affected rows,
 * so 0 means no row had that group_id.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.draneria.im.db.table.Group

@Dao
interface GroupDao {

    /**
     * A group is active when is_active_group is '1' and group_del is '0', and results are ordered
     * by group_pin_yin. getActiveGroups repeats this SQL, so the two must be changed together.
     */
    @Query("SELECT * FROM `Group` WHERE is_active_group = '1' AND group_del='0' ORDER BY group_pin_yin ASC")
    fun getActiveGroupsLive(): LiveData<List<Group>>

    @Query("SELECT * FROM `Group` WHERE is_active_group = '1' AND group_del='0' ORDER BY group_pin_yin ASC")
    fun getActiveGroups(): List<Group>

    /**
     * REPLACE deletes a conflicting row and inserts the new one, so values written by the
     * single-column updates are overwritten by the incoming object.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroupArray(vararg group: Group)

    @Query("UPDATE `Group` SET group_name=:name WHERE group_id=:groupId")
    fun updateName(name: String, groupId: String)

    @Query("UPDATE `Group` SET group_bg_url=:bgurl WHERE group_id=:groupId")
    fun updateBgUrl(bgurl: String, groupId: String): Int

    @Query("SELECT * FROM `Group` WHERE group_id = :groupId")
    fun getGroupById(groupId: String): Group?

    @Update
    fun updateGroup(group: Group): Int

    /**
     * This is a substring match: key is wrapped as '%key%', so an empty key matches every non-null
     * name. SQLite LIKE ignores ASCII case, and % or _ inside key act as wildcards. Deleted and
     * inactive groups are counted too.
     */
    @Query("SELECT COUNT(group_id) FROM `Group` WHERE group_name LIKE '%'||:key ||'%'")
    fun countGroupsByName(key: String): Int

    @Query("SELECT * FROM `Group` WHERE group_name LIKE '%'||:key ||'%' AND group_del=0")
    fun searchGroupsLive(key: String): LiveData<List<Group>>

    @Query("SELECT * FROM `Group` WHERE group_name LIKE '%'||:key ||'%'")
    fun searchGroups(key: String): List<Group?>

    @Query("DELETE FROM `Group` WHERE group_id=:groupId")
    fun deleteGroup(groupId: String): Int


    /**
     * Unlike deleteGroup, this keeps the row and only removes it from the active-group queries.
     */
    @Query("UPDATE `Group` SET is_active_group='0' WHERE group_id=:groupId")
    fun deactivateGroup(groupId: String): Int

    @Query("UPDATE `Group` SET group_head_url=:headUrl WHERE group_id=:groupId")
    fun updateHeadUrl(headUrl: String, groupId: String)

    @Query("UPDATE `Group` SET  group_status=:groupStatus WHERE group_id=:groupId")
    fun updateStatus(groupId: String, groupStatus: Int)

    @Query("UPDATE `Group` SET group_user_role= :role WHERE group_id=:groupId")
    fun updateUserRole(groupId: String, role: Int)

    @Query("UPDATE `Group` SET group_mark_name=:markName WHERE  group_id=:groupId")
    fun updateMarkName(markName: String, groupId: String): Int

    @Query("SELECT * FROM `Group` WHERE group_id = :groupId")
    fun getGroupByIdLive(groupId: String): LiveData<Group?>

    @Query("UPDATE `Group` SET  group_code_status=:groupCodeStatus WHERE group_id=:groupId")
    fun updateCodeStatus(groupId: String, groupCodeStatus: Int)

    @Query("UPDATE `Group` SET group_is_top= :topState WHERE group_id=:groupId")
    fun updateTop(groupId: String, topState: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroups(groups: List<Group?>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroup(group: Group)


    @Query("UPDATE `Group` SET group_join_type=:joinType WHERE group_id=:groupId")
    fun updateJoinType(joinType: Int, groupId: String)


    /**
     * LIMIT 0, count takes at most count rows starting at offset 0. With no ORDER BY, which rows
     * come back is not fixed.
     */
    @Query("SELECT * FROM `Group` WHERE group_name LIKE '%'||:key ||'%' AND group_del=0 LIMIT 0 ,:count")
    fun searchGroupsLimit(key: String, count: Int): LiveData<List<Group>>

    //更新群内昵称是否显示
    @Query("UPDATE `Group` SET show_group_nick_name=:showGroupNickName WHERE group_id=:groupId")
    fun updateShowNickName(groupId: String, showGroupNickName: Int): Int
}
