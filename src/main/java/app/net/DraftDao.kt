/*
 * Room access to the Draft table keyed by draftId: inserts replace rows with the same key, and
 * reads come as one-shot results or as LiveData that Room re-emits when the table changes.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draneria.im.db.table.DraftEntity

@Dao
interface DraftDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg draft: DraftEntity)

    @Query("DELETE FROM Draft WHERE draftId =  :draftId")
    fun deleteById(draftId: String)

    /**
     * Emits null while no draft has that id.
     */
    @Query("SELECT * FROM Draft WHERE draftId = :draftId")
    fun observeById(draftId: String): LiveData<DraftEntity?>

    @Query("SELECT * FROM Draft")
    fun observeAll(): LiveData<List<DraftEntity>>

    @Query("SELECT * FROM Draft")
    fun getAll(): List<DraftEntity>?

    @Query("SELECT * FROM Draft WHERE draftId = :draftId")
    fun query(draftId: String): DraftEntity?
}
