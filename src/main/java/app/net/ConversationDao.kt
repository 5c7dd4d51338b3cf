/*
 * Implements DraftDao by hand over the Draft table with the RoomDaoSupport helpers. Inserts go
 * through an EntityInsertionAdapter inside a transaction. Reads run named-parameter SQL and turn
 * each cursor row into a DraftEntity with read(). The observe methods wrap those reads in LiveData
 * from Room's invalidation tracker on the Draft table, so they query again whenever that table
 * changes.
 */
package app.net

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.draneria.im.db.table.DraftEntity

/** The Draft table's DAO as Room builds it from [DraftDao] (see [RoomDaoSupport]). */
class ConversationDao(database: RoomDatabase) : RoomDaoSupport(database), DraftDao {

    private val insertionAdapter = object : EntityInsertionAdapter<DraftEntity>(database) {
        // OR REPLACE: inserting a draft that conflicts with a stored row overwrites that row.
        override fun createQuery() = "INSERT OR REPLACE INTO `Draft` (`draftId`,`content`,`time`,`reserved`) VALUES (?,?,?,?)"

        // The values must stay in the same order as the columns in createQuery.
        override fun bind(stmt: SupportSQLiteStatement, d: DraftEntity) = bindAll(stmt, listOf(d.draftId, d.content, d.time, d.reserved))
    }

    private fun rows(sql: String, vararg args: Pair<String, Any?>): MutableList<DraftEntity> =
        query(sql, mapOf(*args)) { c -> ArrayList<DraftEntity>().apply { while (c.moveToNext()) add(read(c)) } }

    private fun read(c: Cursor) = DraftEntity().apply {
        // A null draftId becomes an empty string; the other columns keep their nulls.
        draftId = c.stringOf("draftId") ?: ""
        content = c.stringOf("content")
        time = c.longOf("time")
        reserved = c.stringOf("reserved")
    }

    override fun insert(vararg draft: DraftEntity) = inTransaction { insertionAdapter.insert(draft) }

    override fun deleteById(draftId: String) {
        execute("DELETE FROM Draft WHERE draftId =  :draftId", "draftId" to draftId)
    }

    override fun observeById(draftId: String): LiveData<DraftEntity?> =
        database.invalidationTracker.createLiveData(arrayOf("Draft"), false) { query(draftId) }

    override fun observeAll(): LiveData<List<DraftEntity>> =
        database.invalidationTracker.createLiveData(arrayOf("Draft"), false) { rows("SELECT * FROM Draft") }

    override fun getAll(): List<DraftEntity>? = rows("SELECT * FROM Draft")

    /**
     * Returns the first matching draft, or null when none matches.
     */
    override fun query(draftId: String) = rows("SELECT * FROM Draft WHERE draftId = :draftId", "draftId" to draftId).firstOrNull()
}
