/*
 * Reads and writes ATInfo rows through a Room database: inserts replace rows with the same key,
 * deletes run by message ids or by group and target type, and reads return lists directly or as
 * LiveData that re-runs when the ATInfo table changes. Every write is wrapped in a begin,
 * mark-successful, end transaction, and every blocking call first asserts it is not inside a
 * suspending transaction. Target types cross the database boundary as integers through one
 * MessageTypeConverters instance shared by all binds and row mappings.
 */
package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.constant.MsgTargetTypeEnum;
import com.draneria.im.db.table.ATInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GroupQueryDao implements ATInfoDao2 {
    /**
     * Backs every statement, cursor and transaction in this class.
     */
    public final RoomDatabase database;

    /**
     * Binds an ATInfo into the seven placeholders of an INSERT OR REPLACE, so a row whose key
     * already exists is overwritten instead of failing.
     */
    public final EntityInsertionAdapter<ATInfo> insertionAdapter;

    /**
     * Converts MsgTargetTypeEnum to and from the integer stored in at_target_type; binds and reads
     * must use the same mapping, or group queries would not match stored rows.
     */
    public final MessageTypeConverters targetTypeConverter = new MessageTypeConverters();

    /**
     * Reusable delete by group and target type; each use must acquire it and release it
     * afterwards.
     */
    public final SharedSQLiteStatement deleteStatement;

    public GroupQueryDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<ATInfo>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ATInfo` (`AT_L_ID`,`at_group_id`,`at_target_type`,`at_group_name`,`at_message_id`,`at_message_time`,`at_id_str`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ATInfo value) {
                // Placeholder numbers follow the column order in createQuery, from 1 for AT_L_ID
                // to 7 for at_id_str. Nullable fields bind SQL NULL instead of calling a typed
                // bind with null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getGroupId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupId());
                }
                // The enum is stored as its converted integer; a null from the converter is bound
                // as NULL.
                final Integer _tmp = GroupQueryDao.this.targetTypeConverter.targetTypeToInt(value.getTargetTypeEnum());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getGroupName());
                }
                if (value.getAtMessageId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAtMessageId());
                }
                // Message time is a primitive long, so it is always bound as a number and never as
                // NULL.
                stmt.bindLong(6, value.getAtMessageTime());
                if (value.getIdStr() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getIdStr());
                }
            }
        };
        deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ATInfo WHERE at_group_id = ? AND at_target_type = ?";
                return _query;
            }
        };
    }

    /**
     * Deletes every row whose at_message_id is in the list and returns how many rows were deleted.
     * The IN clause gets one placeholder per list entry: three ids give at_message_id in (?,?,?),
     * bound as arguments 1 to 3 in list order.
     */
    @Override
    public int deleteByMessageIds(List<String> messageIds) {
        database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ATInfo WHERE at_message_id in (");
        StringUtil.appendPlaceholders(_stringBuilder, messageIds.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The SQL text depends on the list size, so a statement is compiled per call instead of
        // using a shared one.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : messageIds) {
            // A null id is bound as NULL; an SQL IN test never matches NULL, so such an entry
            // deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // If executeUpdateDelete throws, the transaction ends without being marked successful and
        // the delete is rolled back.
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns LiveData holding all rows, recomputed whenever Room's invalidation tracker reports a
     * change to the ATInfo table. The query is acquired once here and reused by every run of the
     * callable.
     */
    @Override
    public LiveData<List<ATInfo>> observeAll() {
        final String _sql = "SELECT * FROM ATInfo";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table name array ties refreshes to writes on ATInfo; the false argument runs the
        // callable outside a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"ATInfo"}, false, new Callable<List<ATInfo>>() {
            @Override
            public List<ATInfo> call() throws Exception {
                // Each recomputation opens a fresh cursor and closes it in finally, while the
                // statement stays alive for the next run.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are looked up by name once per query so the row loop can read by
                    // index; a missing column throws.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "AT_L_ID");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "at_group_id");
                    final int _cursorIndexOfTargetTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "at_target_type");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "at_group_name");
                    final int _cursorIndexOfAtMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "at_message_id");
                    final int _cursorIndexOfAtMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "at_message_time");
                    final int _cursorIndexOfIdStr = CursorUtil.getColumnIndexOrThrow(_cursor, "at_id_str");
                    // Presizes the list to the cursor's row count.
                    final List<ATInfo> _result = new ArrayList<ATInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ATInfo _item;
                        _item = new ATInfo();
                        final Long _tmpId;
                        // AT_L_ID maps to a nullable Long, so a NULL column gives a null id
                        // instead of 0.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        _item.setGroupId(_tmpGroupId);
                        final Integer _tmpTargetTypeEnum;
                        if (_cursor.isNull(_cursorIndexOfTargetTypeEnum)) {
                            _tmpTargetTypeEnum = null;
                        } else {
                            _tmpTargetTypeEnum = _cursor.getInt(_cursorIndexOfTargetTypeEnum);
                        }
                        // A NULL target column reaches the converter as null, and the converter
                        // picks the resulting enum value.
                        _item.setTargetTypeEnum(GroupQueryDao.this.targetTypeConverter.intToTargetType(_tmpTargetTypeEnum));
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        _item.setGroupName(_tmpGroupName);
                        final String _tmpAtMessageId;
                        _tmpAtMessageId = _cursor.getString(_cursorIndexOfAtMessageId);
                        _item.setAtMessageId(_tmpAtMessageId);
                        final long _tmpAtMessageTime;
                        _tmpAtMessageTime = _cursor.getLong(_cursorIndexOfAtMessageTime);
                        _item.setAtMessageTime(_tmpAtMessageTime);
                        final String _tmpIdStr;
                        _tmpIdStr = _cursor.getString(_cursorIndexOfIdStr);
                        _item.setIdStr(_tmpIdStr);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is released only when this callable is finalized, since every LiveData
            // refresh reuses it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking read of one group's rows for a target type, newest at_message_time first. Both
     * arguments go to placeholders 1 and 2, with null bound as NULL; an equality test against NULL
     * matches nothing, so a null groupId yields an empty list.
     */
    @Override
    public List<ATInfo> queryByGroup(String groupId, MsgTargetTypeEnum targetType) {
        final String _sql = "SELECT * FROM ATInfo WHERE at_group_id = ? AND at_target_type = ? ORDER BY at_message_time DESC";
        // The second argument reserves two argument slots, matching the two placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        final Integer _tmp = targetTypeConverter.targetTypeToInt(targetType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        // Binding happens before this check; the query itself runs only when the thread is not
        // inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "AT_L_ID");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "at_group_id");
            final int _cursorIndexOfTargetTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "at_target_type");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "at_group_name");
            final int _cursorIndexOfAtMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "at_message_id");
            final int _cursorIndexOfAtMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "at_message_time");
            final int _cursorIndexOfIdStr = CursorUtil.getColumnIndexOrThrow(_cursor, "at_id_str");
            final List<ATInfo> _result = new ArrayList<ATInfo>(_cursor.getCount());
            // Same column-to-field mapping as observeAll.
            while (_cursor.moveToNext()) {
                final ATInfo _item;
                _item = new ATInfo();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
                final Integer _tmpTargetTypeEnum;
                if (_cursor.isNull(_cursorIndexOfTargetTypeEnum)) {
                    _tmpTargetTypeEnum = null;
                } else {
                    _tmpTargetTypeEnum = _cursor.getInt(_cursorIndexOfTargetTypeEnum);
                }
                _item.setTargetTypeEnum(targetTypeConverter.intToTargetType(_tmpTargetTypeEnum));
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                _item.setGroupName(_tmpGroupName);
                final String _tmpAtMessageId;
                _tmpAtMessageId = _cursor.getString(_cursorIndexOfAtMessageId);
                _item.setAtMessageId(_tmpAtMessageId);
                final long _tmpAtMessageTime;
                _tmpAtMessageTime = _cursor.getLong(_cursorIndexOfAtMessageTime);
                _item.setAtMessageTime(_tmpAtMessageTime);
                final String _tmpIdStr;
                _tmpIdStr = _cursor.getString(_cursorIndexOfIdStr);
                _item.setIdStr(_tmpIdStr);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Unlike the LiveData variants, the statement is released here because it serves one
            // query only.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes all rows of one group and target type with the shared statement, which is bound
     * afresh on each call and released in finally even when the delete fails. Without
     * setTransactionSuccessful, endTransaction rolls the delete back, so an exception leaves the
     * table unchanged.
     */
    @Override
    public void deleteByGroup(String groupId, MsgTargetTypeEnum targetType) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        int _argIndex = 1;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        final Integer _tmp = targetTypeConverter.targetTypeToInt(targetType);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.release(_stmt);
        }
    }

    /**
     * Counts the rows of one group and target type, binding the same way as queryByGroup. If the
     * cursor has no row, 0 is returned.
     */
    @Override
    public long countByGroup(String groupId, MsgTargetTypeEnum targetType) {
        final String _sql = "SELECT count(*) FROM ATInfo WHERE at_group_id = ? AND at_target_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        final Integer _tmp = targetTypeConverter.targetTypeToInt(targetType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                // The count is the first and only column, read by index 0.
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts or replaces one row inside its own transaction.
     */
    @Override
    public void insert(ATInfo atInfo) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(atInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * LiveData form of queryByGroup: the arguments are bound once here, so every later refresh
     * uses the groupId and target type given to this call; watching another group needs a new
     * LiveData.
     */
    @Override
    public LiveData<List<ATInfo>> observeByGroup(String groupId, MsgTargetTypeEnum targetType) {
        final String _sql = "SELECT * FROM ATInfo WHERE at_group_id = ? AND at_target_type = ? ORDER BY at_message_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        final Integer _tmp = targetTypeConverter.targetTypeToInt(targetType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        return database.getInvalidationTracker().createLiveData(new String[]{"ATInfo"}, false, new Callable<List<ATInfo>>() {
            @Override
            public List<ATInfo> call() throws Exception {
                // As in observeAll, each refresh opens a new cursor over the same bound statement.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "AT_L_ID");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "at_group_id");
                    final int _cursorIndexOfTargetTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "at_target_type");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "at_group_name");
                    final int _cursorIndexOfAtMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "at_message_id");
                    final int _cursorIndexOfAtMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "at_message_time");
                    final int _cursorIndexOfIdStr = CursorUtil.getColumnIndexOrThrow(_cursor, "at_id_str");
                    final List<ATInfo> _result = new ArrayList<ATInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ATInfo _item;
                        _item = new ATInfo();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        _item.setGroupId(_tmpGroupId);
                        final Integer _tmpTargetTypeEnum;
                        if (_cursor.isNull(_cursorIndexOfTargetTypeEnum)) {
                            _tmpTargetTypeEnum = null;
                        } else {
                            _tmpTargetTypeEnum = _cursor.getInt(_cursorIndexOfTargetTypeEnum);
                        }
                        _item.setTargetTypeEnum(GroupQueryDao.this.targetTypeConverter.intToTargetType(_tmpTargetTypeEnum));
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        _item.setGroupName(_tmpGroupName);
                        final String _tmpAtMessageId;
                        _tmpAtMessageId = _cursor.getString(_cursorIndexOfAtMessageId);
                        _item.setAtMessageId(_tmpAtMessageId);
                        final long _tmpAtMessageTime;
                        _tmpAtMessageTime = _cursor.getLong(_cursorIndexOfAtMessageTime);
                        _item.setAtMessageTime(_tmpAtMessageTime);
                        final String _tmpIdStr;
                        _tmpIdStr = _cursor.getString(_cursorIndexOfIdStr);
                        _item.setIdStr(_tmpIdStr);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Released only when the callable is finalized, after its last refresh.
                _statement.release();
            }
        });
    }

    /**
     * Inserts or replaces all given rows in one transaction, so if one insert throws, none of the
     * rows are kept.
     */
    @Override
    public void insertAll(ATInfo... ATInfos) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(ATInfos);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Blocking read of every row, with no ORDER BY and therefore in no set order, using the same
     * mapping as the other selects.
     */
    @Override
    public List<ATInfo> getAll() {
        final String _sql = "SELECT * FROM ATInfo";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "AT_L_ID");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "at_group_id");
            final int _cursorIndexOfTargetTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "at_target_type");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "at_group_name");
            final int _cursorIndexOfAtMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "at_message_id");
            final int _cursorIndexOfAtMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "at_message_time");
            final int _cursorIndexOfIdStr = CursorUtil.getColumnIndexOrThrow(_cursor, "at_id_str");
            final List<ATInfo> _result = new ArrayList<ATInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ATInfo _item;
                _item = new ATInfo();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
                final Integer _tmpTargetTypeEnum;
                if (_cursor.isNull(_cursorIndexOfTargetTypeEnum)) {
                    _tmpTargetTypeEnum = null;
                } else {
                    _tmpTargetTypeEnum = _cursor.getInt(_cursorIndexOfTargetTypeEnum);
                }
                _item.setTargetTypeEnum(targetTypeConverter.intToTargetType(_tmpTargetTypeEnum));
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                _item.setGroupName(_tmpGroupName);
                final String _tmpAtMessageId;
                _tmpAtMessageId = _cursor.getString(_cursorIndexOfAtMessageId);
                _item.setAtMessageId(_tmpAtMessageId);
                final long _tmpAtMessageTime;
                _tmpAtMessageTime = _cursor.getLong(_cursorIndexOfAtMessageTime);
                _item.setAtMessageTime(_tmpAtMessageTime);
                final String _tmpIdStr;
                _tmpIdStr = _cursor.getString(_cursorIndexOfIdStr);
                _item.setIdStr(_tmpIdStr);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
