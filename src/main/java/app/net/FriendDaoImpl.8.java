/*
 * Runs one shared prepared statement inside a Room transaction, binding a user id and a nullable
 * string and executing it through executeUpdateDelete.
 */
package app.net;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.FriendInfo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FriendDaoImpl implements FriendDao {
  public final RoomDatabase __db;
  public final SharedSQLiteStatement __preparedStmtOfUpdateFriendStringField;





  @Override
  public void updateFriendStringField(final String value, final int user_id) {
    __db.assertNotSuspendingTransaction();
    // The pooled statement must be released in the finally block, even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFriendStringField.acquire();
    // Indexes must match the placeholders of the statement's SQL: user_id fills slot 1 and value
    // fills slot 2.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, user_id);
    _argIndex = 2;
    // A null value is bound as SQL NULL rather than passed to bindString.
    if (value == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, value);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this call, endTransaction rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFriendStringField.release(_stmt);
    }
  }
}
