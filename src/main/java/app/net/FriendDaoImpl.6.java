/*
 * Implements a Room data access object for FriendInfo rows; its update method binds two arguments
 * into a shared prepared statement, runs it inside a transaction and returns how many rows
 * changed.
 */
package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.FriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FriendDaoImpl implements FriendDao {
    public final RoomDatabase __db;

    public final EntityDeletionOrUpdateAdapter<FriendInfo> deletionOrUpdateAdapter;

    public final SharedSQLiteStatement deleteAllStatement2;
    public final SharedSQLiteStatement clearStatement;







    @Override
    public int updateFriendByKey(int is_del, String id) {
        // Guards against calling this blocking method from inside a suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, is_del);
        _argIndex = 2;
        // A null id is bound as SQL NULL instead of a string.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
            // The result is the changed-row count, for example 0 when no row matches.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // The transaction commits only if setTransactionSuccessful ran, so an exception rolls
            // it back; the statement is then released for reuse.
            __db.endTransaction();
            clearStatement.release(_stmt);
        }
    }


}
