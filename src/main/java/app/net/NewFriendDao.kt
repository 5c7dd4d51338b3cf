/*
 * Room access to the NewFriendInfo table: inserts replace conflicting rows, reads come as plain
 * lists or as LiveData that Room refreshes when the table changes, and pass_state can be updated
 * by msg_id or by local ID.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draneria.im.db.table.NewFriendInfo

@Dao
interface NewFriendDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: NewFriendInfo)

    /**
     * No ORDER BY, so row order is whatever the database returns; getAllOrdered gives newest
     * first.
     */
    @Query("SELECT * FROM NewFriendInfo")
    fun getAll(): List<NewFriendInfo>?

    @Query("SELECT * FROM NewFriendInfo")
    fun observeAll(): LiveData<List<NewFriendInfo>>

    /**
     * Updates every row carrying this msg_id, not only the latest one that findLatestByMsgId
     * returns; updatePassStateByLocId targets one row.
     */
    @Query("UPDATE NewFriendInfo SET pass_state = :state WHERE msg_id = :msgId")
    fun updatePassState(msgId: String, state: Boolean)

    /**
     * Arguments are inserted in turn with REPLACE, so when two share a key the later one remains.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg infos: NewFriendInfo)

    @Query("DELETE FROM NewFriendInfo")
    fun deleteAll()

    @Query("SELECT * FROM NewFriendInfo ORDER BY create_time DESC")
    fun getAllOrdered(): List<NewFriendInfo>  // 按时间降序

    // 按本地ID删除
    @Query("DELETE FROM NewFriendInfo WHERE New_Friend_L_ID = :locId")
    fun deleteByLocId(locId: Long)

    // 按本地ID更新状态
    @Query("UPDATE NewFriendInfo SET pass_state = :state WHERE New_Friend_L_ID = :LId")
    fun updatePassStateByLocId(LId: Long, state: Boolean)

    // 按msg_id查询最新记录
    @Query("SELECT * FROM NewFriendInfo WHERE msg_id = :msgId ORDER BY create_time DESC LIMIT 1")
    fun findLatestByMsgId(msgId: String): NewFriendInfo?
    @Query("SELECT * FROM NewFriendInfo ORDER BY create_time DESC")
    fun observeAllOrdered(): LiveData<List<NewFriendInfo>>

}
