/*
 * Stores and reads rows of the CustomerService table through a Room database, mapping its nine
 * columns onto CustomerService or CustomerServiceOut objects. Every write goes through one
 * insertion adapter built in the constructor. That adapter replaces any existing row that
 * conflicts on a key or unique constraint, and insert and insertAll wrap it in a transaction.
 * Blocking reads acquire a pooled query, bind it, copy each row and then close the cursor and
 * release the query in a finally block. The two LiveData reads hand their query to the
 * invalidation tracker instead, which reruns it whenever CustomerService changes and releases it
 * only when the callable is finalized.
 */
package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.CustomerService;
import com.draneria.im.db.table.CustomerServiceOut;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CustomerServiceDao2 implements CustomerServiceDao {

    /**
     * Shared by every method: all queries, transactions and the invalidation tracker come from
     * this one database.
     */
    public final RoomDatabase __db;

    /**
     * Built once per DAO and reused for every insert; its statement is compiled from createQuery
     * and then bound once per entity by bind.
     */
    public final EntityInsertionAdapter<CustomerService> __insertionAdapterOfCustomerService;

    public CustomerServiceDao2(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCustomerService = new EntityInsertionAdapter<CustomerService>(__db) {

            @Override
            public String createQuery() {
                // The column order here fixes the 1-based positions used in bind, so cs_id is 1
                // and msg_content is 9; adding a column means changing the column list, the
                // placeholder count and bind together.
                return "INSERT OR REPLACE INTO `CustomerService` (`cs_id`,`chat_id`,`target_id`,`service_target`,`time`,`reserved`,`head_url`,`nickname`,`msg_content`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CustomerService value) {
                // Each boxed field is tested for null first, because passing a null Long or
                // Integer to bindLong would unbox it and throw NullPointerException; a null field
                // is stored as SQL NULL instead.
                if (value.getCsId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getCsId());
                }
                if (value.getChatId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChatId());
                }
                if (value.getTargetId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTargetId());
                }
                if (value.getServiceTarget() == null) {
                    stmt.bindNull(4);
                } else {
                    // serviceTarget is bound as a long but read back with getInt, so stored values
                    // are expected to fit in an int.
                    stmt.bindLong(4, value.getServiceTarget());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getTime());
                }
                if (value.getReserved() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getReserved());
                }
                if (value.getHeadUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeadUrl());
                }
                if (value.getNickname() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getNickname());
                }
                if (value.getMsgContent() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getMsgContent());
                }
            }
        };
    }

    @Override
    public LiveData<CustomerService> findCustomerServiceLiveData(final String userid) {
        // Matches on target_id only; if several rows share the same target_id, only the first one
        // the cursor returns is used.
        final String _sql = "SELECT * FROM CustomerService WHERE target_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null userid binds NULL, and in SQL "target_id = NULL" never matches, so a null
        // argument always yields no row and the LiveData holds null.
        if (userid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userid);
        }
        // Listing CustomerService makes any write to that table invalidate the LiveData and rerun
        // the callable; false means the query is not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"CustomerService"}, false, new Callable<CustomerService>() {
            @Override
            public CustomerService call() throws Exception {
                // The same bound statement is reused on every rerun, so only the cursor is closed
                // in this method and the statement is kept alive.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are looked up by name, and a missing column throws
                    // IllegalArgumentException, so a schema mismatch fails at once rather than
                    // reading the wrong column.
                    final int _cursorIndexOfCsId = CursorUtil.getColumnIndexOrThrow(_cursor, "cs_id");
                    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
                    final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
                    final int _cursorIndexOfServiceTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "service_target");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
                    final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
                    final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
                    final CustomerService _result;
                    // Only the first row is mapped; an empty result gives null, which the LiveData
                    // passes on to its observers as is.
                    if(_cursor.moveToFirst()) {
                        _result = new CustomerService();
                        // getLong cannot return null, so the NULL check keeps an absent cs_id as
                        // null instead of turning it into a number; the same pattern is used for
                        // service_target and time.
                        if (_cursor.isNull(_cursorIndexOfCsId)) {
                            _result.setCsId(null);
                        } else {
                            _result.setCsId(_cursor.getLong(_cursorIndexOfCsId));
                        }
                        // String columns need no check, because getString on an SQLite cursor
                        // returns null for a NULL value.
                        _result.setChatId(_cursor.getString(_cursorIndexOfChatId));
                        _result.setTargetId(_cursor.getString(_cursorIndexOfTargetId));
                        if (_cursor.isNull(_cursorIndexOfServiceTarget)) {
                            _result.setServiceTarget(null);
                        } else {
                            _result.setServiceTarget(_cursor.getInt(_cursorIndexOfServiceTarget));
                        }
                        if (_cursor.isNull(_cursorIndexOfTime)) {
                            _result.setTime(null);
                        } else {
                            _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                        }
                        _result.setReserved(_cursor.getString(_cursorIndexOfReserved));
                        _result.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
                        _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
                        _result.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement is returned only when this callable is garbage-collected, since
            // the LiveData may rerun the query for as long as it exists.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public CustomerService findCustomerService(final String userid) {
        final String _sql = "SELECT * FROM CustomerService WHERE target_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userid);
        }
        // This read blocks on the caller's thread; the assertion rejects calls made from inside a
        // suspending transaction.
        __db.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCsId = CursorUtil.getColumnIndexOrThrow(_cursor, "cs_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
            final int _cursorIndexOfServiceTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "service_target");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
            final CustomerService _result;
            // No match returns null; several matches return only the first row.
            if(_cursor.moveToFirst()) {
                _result = new CustomerService();
                if (_cursor.isNull(_cursorIndexOfCsId)) {
                    _result.setCsId(null);
                } else {
                    _result.setCsId(_cursor.getLong(_cursorIndexOfCsId));
                }
                _result.setChatId(_cursor.getString(_cursorIndexOfChatId));
                _result.setTargetId(_cursor.getString(_cursorIndexOfTargetId));
                if (_cursor.isNull(_cursorIndexOfServiceTarget)) {
                    _result.setServiceTarget(null);
                } else {
                    _result.setServiceTarget(_cursor.getInt(_cursorIndexOfServiceTarget));
                }
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _result.setTime(null);
                } else {
                    _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                }
                _result.setReserved(_cursor.getString(_cursorIndexOfReserved));
                _result.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
                _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
                _result.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Runs even when a column lookup throws; releasing the statement after closing the
            // cursor lets later acquire calls reuse the pooled query object.
            _statement.release();
        }
    }

    @Override
    public void insert(final CustomerService customerService) {
        __db.assertNotSuspendingTransaction();
        // If the adapter throws, endTransaction runs without setTransactionSuccessful and the
        // write is rolled back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCustomerService.insert(customerService);
            // This must come before endTransaction, otherwise the insert is rolled back even when
            // it succeeded.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final CustomerService... services) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All services are written in one transaction, so either every row is committed or, if
            // one insert fails, none are; an empty array commits nothing.
            __insertionAdapterOfCustomerService.insert(services);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CustomerServiceOut> getTargetTwoServices() {
        // Returns the newest rows first; in SQLite, NULL sorts lowest, so rows with a NULL time
        // come last under DESC.
        final String _sql = "SELECT * FROM CustomerService WHERE service_target = '2' ORDER BY time DESC";
        // The argument count is 0 because the filter value is written into the SQL as a literal
        // rather than bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCsId = CursorUtil.getColumnIndexOrThrow(_cursor, "cs_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
            final int _cursorIndexOfServiceTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "service_target");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
            // The list is sized from the row count, so it is filled without growing.
            final List<CustomerServiceOut> _result = new ArrayList<CustomerServiceOut>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once;
            // an empty table gives an empty list, not null.
            while(_cursor.moveToNext()) {
                final CustomerServiceOut _item;
                _item = new CustomerServiceOut();
                if (_cursor.isNull(_cursorIndexOfCsId)) {
                    _item.setCsId(null);
                } else {
                    _item.setCsId(_cursor.getLong(_cursorIndexOfCsId));
                }
                _item.setChatId(_cursor.getString(_cursorIndexOfChatId));
                _item.setTargetId(_cursor.getString(_cursorIndexOfTargetId));
                if (_cursor.isNull(_cursorIndexOfServiceTarget)) {
                    _item.setServiceTarget(null);
                } else {
                    _item.setServiceTarget(_cursor.getInt(_cursorIndexOfServiceTarget));
                }
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _item.setTime(null);
                } else {
                    _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                }
                _item.setReserved(_cursor.getString(_cursorIndexOfReserved));
                _item.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
                _item.setNickname(_cursor.getString(_cursorIndexOfNickname));
                _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CustomerServiceOut> getTargetThreeServices() {
        // Same mapping as getTargetTwoServices; only the service_target literal differs.
        final String _sql = "SELECT * FROM CustomerService WHERE service_target = '3' ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCsId = CursorUtil.getColumnIndexOrThrow(_cursor, "cs_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
            final int _cursorIndexOfServiceTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "service_target");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
            final List<CustomerServiceOut> _result = new ArrayList<CustomerServiceOut>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CustomerServiceOut _item;
                _item = new CustomerServiceOut();
                if (_cursor.isNull(_cursorIndexOfCsId)) {
                    _item.setCsId(null);
                } else {
                    _item.setCsId(_cursor.getLong(_cursorIndexOfCsId));
                }
                _item.setChatId(_cursor.getString(_cursorIndexOfChatId));
                _item.setTargetId(_cursor.getString(_cursorIndexOfTargetId));
                if (_cursor.isNull(_cursorIndexOfServiceTarget)) {
                    _item.setServiceTarget(null);
                } else {
                    _item.setServiceTarget(_cursor.getInt(_cursorIndexOfServiceTarget));
                }
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _item.setTime(null);
                } else {
                    _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                }
                _item.setReserved(_cursor.getString(_cursorIndexOfReserved));
                _item.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
                _item.setNickname(_cursor.getString(_cursorIndexOfNickname));
                _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<CustomerServiceOut>> observeTargetTwoServices() {
        final String _sql = "SELECT * FROM CustomerService WHERE service_target = '2' ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Each rerun after a table change builds and emits a new list; earlier lists are not
        // modified.
        return __db.getInvalidationTracker().createLiveData(new String[]{"CustomerService"}, false, new Callable<List<CustomerServiceOut>>() {
            @Override
            public List<CustomerServiceOut> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfCsId = CursorUtil.getColumnIndexOrThrow(_cursor, "cs_id");
                    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
                    final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
                    final int _cursorIndexOfServiceTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "service_target");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
                    final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
                    final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
                    // An empty result emits an empty list rather than null, unlike
                    // findCustomerServiceLiveData.
                    final List<CustomerServiceOut> _result = new ArrayList<CustomerServiceOut>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CustomerServiceOut _item;
                        _item = new CustomerServiceOut();
                        if (_cursor.isNull(_cursorIndexOfCsId)) {
                            _item.setCsId(null);
                        } else {
                            _item.setCsId(_cursor.getLong(_cursorIndexOfCsId));
                        }
                        _item.setChatId(_cursor.getString(_cursorIndexOfChatId));
                        _item.setTargetId(_cursor.getString(_cursorIndexOfTargetId));
                        if (_cursor.isNull(_cursorIndexOfServiceTarget)) {
                            _item.setServiceTarget(null);
                        } else {
                            _item.setServiceTarget(_cursor.getInt(_cursorIndexOfServiceTarget));
                        }
                        if (_cursor.isNull(_cursorIndexOfTime)) {
                            _item.setTime(null);
                        } else {
                            _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                        }
                        _item.setReserved(_cursor.getString(_cursorIndexOfReserved));
                        _item.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
                        _item.setNickname(_cursor.getString(_cursorIndexOfNickname));
                        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<CustomerService> getAll() {
        // There is no ORDER BY, so the row order is whatever SQLite returns and must not be relied
        // on.
        final String _sql = "SELECT * FROM CustomerService";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCsId = CursorUtil.getColumnIndexOrThrow(_cursor, "cs_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
            final int _cursorIndexOfServiceTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "service_target");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
            // Unlike the filtered queries, this one maps rows to CustomerService rather than
            // CustomerServiceOut.
            final List<CustomerService> _result = new ArrayList<CustomerService>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CustomerService _item;
                _item = new CustomerService();
                if (_cursor.isNull(_cursorIndexOfCsId)) {
                    _item.setCsId(null);
                } else {
                    _item.setCsId(_cursor.getLong(_cursorIndexOfCsId));
                }
                _item.setChatId(_cursor.getString(_cursorIndexOfChatId));
                _item.setTargetId(_cursor.getString(_cursorIndexOfTargetId));
                if (_cursor.isNull(_cursorIndexOfServiceTarget)) {
                    _item.setServiceTarget(null);
                } else {
                    _item.setServiceTarget(_cursor.getInt(_cursorIndexOfServiceTarget));
                }
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _item.setTime(null);
                } else {
                    _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                }
                _item.setReserved(_cursor.getString(_cursorIndexOfReserved));
                _item.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
                _item.setNickname(_cursor.getString(_cursorIndexOfNickname));
                _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
