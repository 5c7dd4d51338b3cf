/*
 * Room access to the ConversationState table, where a conversation is addressed by the pair of
 * target id and target type. The LiveData query re-emits whenever the table changes. The other
 * methods block, and Room rejects them on the main thread unless the database allows it.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationState

@Dao
interface ConversationStateDao {

    @Query("SELECT * FROM ConversationState")
    fun loadAllLiveData(): LiveData<List<ConversationState>>

    @Query("SELECT * FROM ConversationState")
    fun getAll(): List<ConversationState>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(states: List<ConversationState>)

    /**
     * Like every insert here, REPLACE deletes a row that clashes on a unique key and inserts the
     * new one, so saving a state again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertArray(vararg states: ConversationState)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOne(bean: ConversationState?)

    @Query("DELETE FROM ConversationState WHERE state_target_id=:targetId AND state_target_type = :targetType")
    fun deleteByTarget(targetId: String, targetType: MsgTargetTypeEnum)

    @Query("DELETE FROM ConversationState")
    fun deleteAll()

    @Query("SELECT * FROM ConversationState WHERE state_target_id = :targetId AND state_target_type = :targetType")
    fun findByTarget(
        targetId: String,
        targetType: MsgTargetTypeEnum
    ): ConversationState?
}
