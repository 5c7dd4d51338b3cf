package app.net

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteProgram
import com.draneria.im.db.constant.MessageDownloadTypeEnum
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgDestTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.OsTypeEnum

/**
 * What the hand-written DAOs (MessageDaoImpl, ConversationDao, DraftQueryDao) share, as Room's
 * generated code does it: the SQL of a DAO method's annotation runs with its :name arguments bound
 * as parameters (a list argument gives one placeholder per item), enums stored through
 * [MessageTypeConverters], and writes in their own transaction.
 */
abstract class RoomDaoSupport(protected val database: RoomDatabase) {

    protected val converters = MessageTypeConverters()

    /** The SQL with each :name replaced by its placeholders, and the values to bind, in order. */
    protected fun statement(sql: String, args: Map<String, Any?>): Pair<String, List<Any?>> {
        val values = ArrayList<Any?>()
        val text = Regex(":(\\w+)").replace(sql) { match ->
            val arg = args.getValue(match.groupValues[1])
            val items = when (arg) {
                is Collection<*> -> arg.toList()
                is Array<*> -> arg.toList()
                else -> listOf(arg)
            }
            values.addAll(items.map(::sqlValue))
            items.joinToString(",") { "?" }
        }
        return text to values
    }

    protected fun sqlValue(arg: Any?): Any? = when (arg) {
        is MessageTypeEnum -> converters.messageTypeToInt(arg)
        is MsgTargetTypeEnum -> converters.targetTypeToInt(arg)
        is MessageReadTypeEnum -> converters.readTypeToInt(arg)
        is MessageSendTypeEnum -> converters.sendTypeToInt(arg)
        is MessageDownloadTypeEnum -> converters.downloadTypeToInt(arg)
        is MsgDestTypeEnum -> converters.destTypeToInt(arg)
        is OsTypeEnum -> converters.osTypeToInt(arg)
        else -> arg
    }

    protected fun bindAll(program: SupportSQLiteProgram, args: List<Any?>) {
        args.map(::sqlValue).forEachIndexed { i, value ->
            when (value) {
                null -> program.bindNull(i + 1)
                is String -> program.bindString(i + 1, value)
                is Number -> program.bindLong(i + 1, value.toLong())
                else -> throw IllegalArgumentException("cannot bind $value")
            }
        }
    }

    protected fun <T> query(sql: String, args: Map<String, Any?>, read: (Cursor) -> T): T {
        database.assertNotSuspendingTransaction()
        val (text, values) = statement(sql, args)
        return database.query(SimpleSQLiteQuery(text, values.toTypedArray())).use(read)
    }

    protected fun count(sql: String, vararg args: Pair<String, Any?>): Int =
        query(sql, mapOf(*args)) { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

    /** Runs an UPDATE or DELETE in its own transaction and gives the number of rows it changed. */
    protected fun execute(sql: String, vararg args: Pair<String, Any?>): Int {
        database.assertNotSuspendingTransaction()
        val (text, values) = statement(sql, mapOf(*args))
        val stmt = database.compileStatement(text)
        try {
            bindAll(stmt, values)
            database.beginTransaction()
            try {
                val changed = stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
                return changed
            } finally {
                database.endTransaction()
            }
        } finally {
            stmt.close()
        }
    }

    protected fun <T> inTransaction(block: () -> T): T {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            val result = block()
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    /** The column's value, or null when the row has none (or the query did not select it). */
    protected fun Cursor.stringOf(name: String): String? = getColumnIndex(name).takeIf { it >= 0 && !isNull(it) }?.let(::getString)

    protected fun Cursor.longOf(name: String): Long? = getColumnIndex(name).takeIf { it >= 0 && !isNull(it) }?.let(::getLong)

    protected fun Cursor.intOf(name: String): Int? = longOf(name)?.toInt()
}
