/*
 * Room data-access interface for GroupTransInfo rows. Both insert methods replace any row whose
 * key already exists. Reads come either as a one-off list or as LiveData that emits again when the
 * table changes, and deleteAll clears the whole table.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draneria.im.db.table.GroupTransInfo

@Dao
interface ATInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg users: GroupTransInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(group: GroupTransInfo)

    @Query("SELECT * FROM GroupTransInfo")
    fun observeAll():LiveData<List<GroupTransInfo>>

    /**
     * Runs on the calling thread, so Room rejects it on the main thread unless main-thread queries
     * were allowed.
     */
    @Query("SELECT * FROM GroupTransInfo")
    fun getAll(): List<GroupTransInfo>?

    @Query("SELECT * FROM GroupTransInfo WHERE group_trans_transferId=:transferId")
    fun findByTransferId(transferId: String): GroupTransInfo?

    @Query("DELETE FROM GroupTransInfo")
    fun deleteAll()
}
