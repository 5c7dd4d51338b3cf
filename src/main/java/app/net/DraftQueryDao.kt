/*
 * Implements ConversationStateDao by hand over the ConversationState table, following the same
 * pattern as the draft DAO. The insert methods all go through one EntityInsertionAdapter inside a
 * transaction. Reads run named-parameter SQL and build each row with read(), which gives null
 * number columns a default of zero. loadAllLiveData queries again whenever Room's invalidation
 * tracker reports a change to ConversationState. Deletes and the lookup by target match rows on
 * the pair of target id and target type.
 */
package app.net

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationState

/** The ConversationState table's DAO as Room builds it from [ConversationStateDao] (see [RoomDaoSupport]). */
class DraftQueryDao(database: RoomDatabase) : RoomDaoSupport(database), ConversationStateDao {

    private val insertionAdapter = object : EntityInsertionAdapter<ConversationState>(database) {
        // OR REPLACE: a row that conflicts with a stored one replaces it instead of failing the
        // insert.
        override fun createQuery() =
            "INSERT OR REPLACE INTO `ConversationState` (`state_L_ID`,`state_target_id`,`state_target_type`,`top_state`,`top_time`,`top_state_priority`,`is_del_state`) VALUES (?,?,?,?,?,?,?)"

        override fun bind(stmt: SupportSQLiteStatement, s: ConversationState) =
            bindAll(stmt, listOf(s.id, s.targetId, s.targetType, s.topState, s.topTime, s.topStatePriority, s.del))
    }

    private fun rows(sql: String, vararg args: Pair<String, Any?>): MutableList<ConversationState> =
        query(sql, mapOf(*args)) { c -> ArrayList<ConversationState>().apply { while (c.moveToNext()) add(read(c)) } }

    private fun read(c: Cursor) = ConversationState().apply {
        id = c.longOf("state_L_ID")
        targetId = c.stringOf("state_target_id") ?: ""
        // targetType is set only when the converter maps the stored int to a type; otherwise the
        // value a new ConversationState starts with is kept.
        converters.intToTargetType(c.intOf("state_target_type"))?.let { targetType = it }
        // Null columns read as 0, so an unset pin state or pin time is 0.
        topState = c.intOf("top_state") ?: 0
        topTime = c.longOf("top_time") ?: 0L
        topStatePriority = c.intOf("top_state_priority") ?: 0
        del = c.intOf("is_del_state") ?: 0
    }

    override fun loadAllLiveData(): LiveData<List<ConversationState>> =
        database.invalidationTracker.createLiveData(arrayOf("ConversationState"), false) { rows("SELECT * FROM ConversationState") }

    override fun getAll(): List<ConversationState>? = rows("SELECT * FROM ConversationState")

    /**
     * The list, array and single-row inserts all run inside a transaction, so a batch is stored as
     * a whole.
     */
    override fun insertAll(group_ids: List<ConversationState>) = inTransaction { insertionAdapter.insert(group_ids) }

    override fun insertArray(vararg group_ids: ConversationState) = inTransaction { insertionAdapter.insert(group_ids) }

    override fun insertOne(bean: ConversationState?) = inTransaction { insertionAdapter.insert(bean) }

    override fun deleteByTarget(targetId: String, targetType: MsgTargetTypeEnum) {
        // Removes every row stored for this target id and type pair.
        execute(
            "DELETE FROM ConversationState WHERE state_target_id=:targetId AND state_target_type = :targetType",
            "targetId" to targetId, "targetType" to targetType
        )
    }

    override fun deleteAll() {
        execute("DELETE FROM ConversationState")
    }

    /**
     * Returns the first row SQLite yields for the pair, or null when there is none.
     */
    override fun findByTarget(targetId: String, targetType: MsgTargetTypeEnum) = rows(
        "SELECT * FROM ConversationState WHERE state_target_id = :targetId AND state_target_type = :targetType",
        "targetId" to targetId, "targetType" to targetType
    ).firstOrNull()
}
