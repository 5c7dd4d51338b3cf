/*
 * Runs one shared two-argument update statement through Room: updateFriend2 binds nickName and
 * uniqueId, executes the statement inside a transaction and returns the changed-row count.
 */
package app.net;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public final class FriendDaoImpl implements FriendDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FriendInfo> __insertionAdapterOfFriendInfo;

  /**
   * Reused by every call, so each acquire must be paired with a release.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateFriend2;





  @Override
  public int updateFriend2(String nickName, String uniqueId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFriend2.acquire();
    int _argIndex = 1;
    // bindString cannot take null, so a null argument is bound as SQL NULL instead.
    if (nickName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nickName);
    }
    _argIndex = 2;
    if (uniqueId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uniqueId);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, 0 when nothing matches.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Without setTransactionSuccessful having run, ending rolls the update back; releasing
      // afterwards frees the statement for reuse.
      __db.endTransaction();
      __preparedStmtOfUpdateFriend2.release(_stmt);
    }
  }


}
