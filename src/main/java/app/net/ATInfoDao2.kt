package app.net

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ATInfo

/**
 * Data access object for mention (@) message metadata.
 */
@Dao
interface ATInfoDao2 {

    /**
     * Insert a single mention record.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(atInfo: ATInfo)

    /**
     * Insert multiple mention records.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg atInfo: ATInfo)

    /**
     * Query all mention records.
     */
    @Query("SELECT * FROM ATInfo")
    fun getAll(): List<ATInfo>?

    /**
     * Query all mentions for a group in reverse chronological order.
     */
    @Query("SELECT * FROM ATInfo WHERE at_group_id = :groupId AND at_target_type = :targetType ORDER BY at_message_time DESC")
    fun queryByGroup(groupId: String, targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.GROUP): List<ATInfo>

    /**
     * Delete all mention records for a group.
     */
    @Query("DELETE FROM ATInfo WHERE at_group_id = :groupId AND at_target_type = :targetType")
    fun deleteByGroup(groupId: String, targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.GROUP)

    /**
     * Delete mention records by message IDs.
     */
    @Query("DELETE FROM ATInfo WHERE at_message_id in (:msgIds)")
    fun deleteByMessageIds(msgIds: List<String>): Int

    /**
     * Query all mention records as observable.
     */
    @Query("SELECT * FROM ATInfo")
    fun observeAll(): androidx.lifecycle.LiveData<List<ATInfo>>

    /**
     * Query mentions for a group as observable.
     */
    @Query("SELECT * FROM ATInfo WHERE at_group_id = :groupId AND at_target_type = :targetType ORDER BY at_message_time DESC")
    fun observeByGroup(groupId: String, targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.GROUP): androidx.lifecycle.LiveData<List<ATInfo>>

    /**
     * Count mentions for a group.
     */
    @Query("SELECT count(*) FROM ATInfo WHERE at_group_id = :groupId AND at_target_type = :targetType")
    fun countByGroup(groupId: String, targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.GROUP): Long
}
