/*
 * Updates a friend row by binding two string arguments to a shared prepared statement and running
 * it inside a Room transaction, returning how many rows changed.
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

// Friend search and update queries of the friend DAO.
// The queries reach the database through getDatabase(FriendDaoImpl), declared in another part.
public final class FriendDaoImpl implements FriendDao {
    public final RoomDatabase __db;

    /**
     * Reused compiled statement; every acquire must be matched by a release.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateFriend;



    @Override
    public int updateFriend(String friendId, String nickName) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFriend.acquire();
        // SQLite bind indexes are 1-based: friendId fills the first placeholder, nickName the
        // second.
        int _argIndex = 1;
        // A null argument is bound as SQL NULL instead of passing null to bindString.
        if (friendId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, friendId);
        }
        _argIndex = 2;
        if (nickName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, nickName);
        }
        __db.beginTransaction();
        try {
            // Yields the count of rows changed, such as 0 when nothing matched.
            final int _result = _stmt.executeUpdateDelete();
            // If executeUpdateDelete throws, this is skipped and endTransaction rolls the change
            // back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released in finally so the statement returns for reuse even after a failure.
            __preparedStmtOfUpdateFriend.release(_stmt);
        }
    }


}
