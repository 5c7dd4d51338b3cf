/*
 * Stores and reads new-friend records in one SQLite table through a Room database, mapping each
 * row's fourteen columns to and from NewFriendInfo objects. The constructor builds one insert
 * adapter and four reusable write statements, all tied to the same database handle. Each write
 * method acquires its statement, binds arguments, runs it inside a transaction and then hands the
 * statement back for reuse. Reads come in two forms: blocking queries that map a cursor straight
 * into a list or a single object, and observable queries whose mapping callable re-runs whenever
 * the table changes. Column positions are looked up by name once per query, before any row is
 * mapped.
 */
package app.net;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.NewFriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * @Description: 这是新好友信息的DAO实现类
 */
public final class NewFriendDaoImpl implements NewFriendDao {
  /**
   * Database handle shared by the adapter, every statement and every query here. All transactions
   * begin and end on it, so everything built in the constructor must refer to this same instance.
   */
  public final RoomDatabase __db;

  /**
   * Writes whole NewFriendInfo objects; bind fills the fourteen placeholders in exactly the column
   * order listed in createQuery.
   */
  public final EntityInsertionAdapter<NewFriendInfo> __insertionAdapterOfNewFriendInfo;

  /**
   * Compiled once and reused: acquire hands the statement out and release gives it back. Each
   * caller therefore releases it in a finally block, as the methods below do.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdatePassStateByMsgId;

  /**
   * Bound only with a primitive long, so no null case can arise for this delete.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Has no placeholders, so nothing is bound before it runs and it empties the whole table.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Keyed on the local id instead of msg_id; placeholder one is the flag and placeholder two is
   * the id.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdatePassStateById;

  /**
   * Each statement is only wrapped here and compiles its SQL on its first acquire, so constructing
   * the object does not run any SQL.
   */
  public NewFriendDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewFriendInfo = new EntityInsertionAdapter<NewFriendInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means that when a new row clashes with an existing one on the primary key or
        // a unique column, the old row is deleted and the new one written in its place. Inserting
        // an object whose id already exists therefore overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `NewFriendInfo` (`New_Friend_L_ID`,`msg_id`,`new_friend_id`,`new_friend_unique_id`,`new_friend_url`,`new_friend_name`,`new_content`,`create_time`,`pass_state`,`group_url`,`group_id`,`group_name`,`invite_user_id`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers are tied to the column order in the INSERT text. Adding or reordering
      // a column means shifting every index here together, or values land in the wrong columns.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NewFriendInfo entity) {
        // A null id is bound as SQL NULL rather than 0, which leaves the key value up to the table
        // definition. Every nullable text field below follows the same null-or-string pattern.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getMsgId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMsgId());
        }
        if (entity.getNewFriendId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNewFriendId());
        }
        if (entity.getNewFriendUniqueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getNewFriendUniqueId());
        }
        if (entity.getNewFriendUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getNewFriendUrl());
        }
        if (entity.getNewFriendName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getNewFriendName());
        }
        if (entity.getNewContent() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getNewContent());
        }
        // Create time is a primitive, so it is always bound as a number and never as NULL.
        statement.bindLong(8, entity.getCreateTime());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false. The
        // readers turn any nonzero value back into true.
        final int _tmp = entity.isPassState() ? 1 : 0;
        statement.bindLong(9, _tmp);
        if (entity.getGroupUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getGroupUrl());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getGroupId());
        }
        if (entity.getGroupName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getGroupName());
        }
        if (entity.getInviteUserId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getInviteUserId());
        }
        // Type is a primitive int widened to long, so it also never binds NULL.
        statement.bindLong(14, entity.getType());
      }
    };
    // Matches on msg_id, which is not the key, so one run can change zero, one or many rows.
    this.__preparedStmtOfUpdatePassStateByMsgId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE NewFriendInfo SET pass_state = ? WHERE msg_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM NewFriendInfo WHERE New_Friend_L_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM NewFriendInfo";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePassStateById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE NewFriendInfo SET pass_state = ? WHERE New_Friend_L_ID = ?";
        return _query;
      }
    };
  }

  /**
   * The insert gets its own transaction. setTransactionSuccessful is reached only if the insert
   * returns normally, and endTransaction in finally then commits. If the insert throws,
   * endTransaction rolls the change back and the exception propagates to the caller.
   */
  @Override
  public void insert(@NonNull final NewFriendInfo info) {
    // Guards against running this blocking write while a suspending transaction is active on the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewFriendInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a LiveData that re-runs the callable whenever the NewFriendInfo table is invalidated
   * while it has active observers. Any write through this database, including the methods in this
   * class, therefore pushes a fresh full list. Rows come in no guaranteed order; observeAllOrdered
   * sorts them.
   */
  @Override
  @NonNull
  public LiveData<List<NewFriendInfo>> observeAll() {
    final String _sql = "SELECT * FROM NewFriendInfo";
    // The query has no arguments and is acquired once, then reused by every re-run of the
    // callable. It is returned to the pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The array names the tables whose changes trigger a re-query. The false flag means the query
    // does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"NewFriendInfo"}, false, new Callable<List<NewFriendInfo>>() {
      @Override
      @Nullable
      public List<NewFriendInfo> call() throws Exception {
        // False asks for the cursor to be read directly rather than copied into memory first; null
        // means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by column name once, before the loop. A missing column throws
          // here rather than partway through a row, and the column order of SELECT * does not
          // matter.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "New_Friend_L_ID");
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
          final int _cursorIndexOfNewFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_id");
          final int _cursorIndexOfNewFriendUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_unique_id");
          final int _cursorIndexOfNewFriendUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_url");
          final int _cursorIndexOfNewFriendName = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_name");
          final int _cursorIndexOfNewContent = CursorUtil.getColumnIndexOrThrow(_cursor, "new_content");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfPassState = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_state");
          final int _cursorIndexOfGroupUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_url");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
          final int _cursorIndexOfInviteUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_user_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Capacity is sized to the row count so the list never grows while it fills. An empty
          // table yields an empty list, not null.
          final List<NewFriendInfo> _result = new ArrayList<NewFriendInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NewFriendInfo _item;
            _item = new NewFriendInfo();
            final Long _tmpId;
            // The id goes through an isNull check so that a NULL key stays null in the Long field
            // instead of turning into 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpMsgId;
            _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            _item.setMsgId(_tmpMsgId);
            final String _tmpNewFriendId;
            _tmpNewFriendId = _cursor.getString(_cursorIndexOfNewFriendId);
            _item.setNewFriendId(_tmpNewFriendId);
            final String _tmpNewFriendUniqueId;
            _tmpNewFriendUniqueId = _cursor.getString(_cursorIndexOfNewFriendUniqueId);
            _item.setNewFriendUniqueId(_tmpNewFriendUniqueId);
            final String _tmpNewFriendUrl;
            _tmpNewFriendUrl = _cursor.getString(_cursorIndexOfNewFriendUrl);
            _item.setNewFriendUrl(_tmpNewFriendUrl);
            final String _tmpNewFriendName;
            _tmpNewFriendName = _cursor.getString(_cursorIndexOfNewFriendName);
            _item.setNewFriendName(_tmpNewFriendName);
            final String _tmpNewContent;
            _tmpNewContent = _cursor.getString(_cursorIndexOfNewContent);
            _item.setNewContent(_tmpNewContent);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final boolean _tmpPassState;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPassState);
            // Any stored value other than 0 maps to true, so 1 gives true and 0 gives false,
            // undoing the 1/0 encoding used when binding.
            _tmpPassState = _tmp != 0;
            _item.setPassState(_tmpPassState);
            final String _tmpGroupUrl;
            _tmpGroupUrl = _cursor.getString(_cursorIndexOfGroupUrl);
            _item.setGroupUrl(_tmpGroupUrl);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _item.setGroupId(_tmpGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            final String _tmpInviteUserId;
            _tmpInviteUserId = _cursor.getString(_cursorIndexOfInviteUserId);
            _item.setInviteUserId(_tmpInviteUserId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Hands the pooled query back only once the callable itself is finalized, because the
        // LiveData may re-run the query any number of times before that.
        _statement.release();
      }
    });
  }

  /**
   * Sets the flag on every row that has this msg_id. The affected-row count from
   * executeUpdateDelete is not returned, so a msg_id with no rows completes as a silent no-op.
   */
  @Override
  public void updatePassState(@NonNull final String msgId, final boolean passState) {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is shared across calls, so the bindings below overwrite whatever an
    // earlier call left in it. Arguments are bound before the transaction starts.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePassStateByMsgId.acquire();
    // SQLite placeholders are numbered from 1, so the first question mark in the UPDATE text,
    // pass_state, takes index 1.
    int _argIndex = 1;
    final int _tmp = passState ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null msgId is bound as NULL. Because the SQL test msg_id = NULL is never true, that call
    // matches no rows.
    if (msgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, msgId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the statement goes back for reuse
      // whether the update committed or threw.
      __preparedStmtOfUpdatePassStateByMsgId.release(_stmt);
    }
  }

  /**
   * Removes every row with one statement inside a transaction; observers of the table then receive
   * an empty list.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes the row whose local id equals id. An id with no matching row deletes nothing and
   * raises no error.
   */
  @Override
  public void deleteByLocId(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Placeholder one gets the flag and placeholder two gets the id, matching the order of the two
   * question marks in the UPDATE text; swapping them would write the id into pass_state. For
   * example, id 7 with passState true binds 1 and then 7, giving SET pass_state = 1 WHERE
   * New_Friend_L_ID = 7.
   */
  @Override
  public void updatePassStateByLocId(final long id, final boolean passState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePassStateById.acquire();
    int _argIndex = 1;
    final int _tmp = passState ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePassStateById.release(_stmt);
    }
  }

  /**
   * Returns the newest row for msgId, or null when none match. For example, rows with this msg_id
   * at create_time 100 and 250 sort as 250 then 100, and LIMIT 1 keeps the 250 row. When two rows
   * share the highest create_time, the query does not fix which one comes back.
   */
  @Override
  @Nullable
  public NewFriendInfo findLatestByMsgId(@NonNull final String msgId) {
    final String _sql = "SELECT * FROM NewFriendInfo WHERE msg_id = ? ORDER BY create_time DESC LIMIT 1";
    // Pooled query with one argument slot. Its value is bound below before it runs, and the
    // release in the finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    // Checked after binding but before the query touches the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "New_Friend_L_ID");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfNewFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_id");
      final int _cursorIndexOfNewFriendUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_unique_id");
      final int _cursorIndexOfNewFriendUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_url");
      final int _cursorIndexOfNewFriendName = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_name");
      final int _cursorIndexOfNewContent = CursorUtil.getColumnIndexOrThrow(_cursor, "new_content");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfPassState = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_state");
      final int _cursorIndexOfGroupUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_url");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfInviteUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_user_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final NewFriendInfo _result;
      // moveToFirst returns false only for an empty result, which takes the null path below.
      // Because of LIMIT 1, at most one row is ever mapped.
      if (_cursor.moveToFirst()) {
        _result = new NewFriendInfo();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.setMsgId(_tmpMsgId);
        final String _tmpNewFriendId;
        _tmpNewFriendId = _cursor.getString(_cursorIndexOfNewFriendId);
        _result.setNewFriendId(_tmpNewFriendId);
        final String _tmpNewFriendUniqueId;
        _tmpNewFriendUniqueId = _cursor.getString(_cursorIndexOfNewFriendUniqueId);
        _result.setNewFriendUniqueId(_tmpNewFriendUniqueId);
        final String _tmpNewFriendUrl;
        _tmpNewFriendUrl = _cursor.getString(_cursorIndexOfNewFriendUrl);
        _result.setNewFriendUrl(_tmpNewFriendUrl);
        final String _tmpNewFriendName;
        _tmpNewFriendName = _cursor.getString(_cursorIndexOfNewFriendName);
        _result.setNewFriendName(_tmpNewFriendName);
        final String _tmpNewContent;
        _tmpNewContent = _cursor.getString(_cursorIndexOfNewContent);
        _result.setNewContent(_tmpNewContent);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final boolean _tmpPassState;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassState);
        _tmpPassState = _tmp != 0;
        _result.setPassState(_tmpPassState);
        final String _tmpGroupUrl;
        _tmpGroupUrl = _cursor.getString(_cursorIndexOfGroupUrl);
        _result.setGroupUrl(_tmpGroupUrl);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _result.setGroupName(_tmpGroupName);
        final String _tmpInviteUserId;
        _tmpInviteUserId = _cursor.getString(_cursorIndexOfInviteUserId);
        _result.setInviteUserId(_tmpInviteUserId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the observable queries, this query runs only once, so it is released right after
      // the cursor is closed.
      _statement.release();
    }
  }

  /**
   * Works like observeAll but sorts the newest create_time first. The callable re-runs on each
   * table change, so every emitted list is sorted again from scratch.
   */
  @Override
  @NonNull
  public LiveData<List<NewFriendInfo>> observeAllOrdered() {
    final String _sql = "SELECT * FROM NewFriendInfo ORDER BY create_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The re-query trigger and the row mapping mirror observeAll field for field; only the SQL
    // text differs.
    return __db.getInvalidationTracker().createLiveData(new String[]{"NewFriendInfo"}, false, new Callable<List<NewFriendInfo>>() {
      @Override
      @Nullable
      public List<NewFriendInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "New_Friend_L_ID");
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
          final int _cursorIndexOfNewFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_id");
          final int _cursorIndexOfNewFriendUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_unique_id");
          final int _cursorIndexOfNewFriendUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_url");
          final int _cursorIndexOfNewFriendName = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_name");
          final int _cursorIndexOfNewContent = CursorUtil.getColumnIndexOrThrow(_cursor, "new_content");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfPassState = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_state");
          final int _cursorIndexOfGroupUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_url");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
          final int _cursorIndexOfInviteUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_user_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Sized from the cursor count, as in observeAll; the loop fills it in the order the SQL
          // returned, newest first.
          final List<NewFriendInfo> _result = new ArrayList<NewFriendInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NewFriendInfo _item;
            _item = new NewFriendInfo();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpMsgId;
            _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            _item.setMsgId(_tmpMsgId);
            final String _tmpNewFriendId;
            _tmpNewFriendId = _cursor.getString(_cursorIndexOfNewFriendId);
            _item.setNewFriendId(_tmpNewFriendId);
            final String _tmpNewFriendUniqueId;
            _tmpNewFriendUniqueId = _cursor.getString(_cursorIndexOfNewFriendUniqueId);
            _item.setNewFriendUniqueId(_tmpNewFriendUniqueId);
            final String _tmpNewFriendUrl;
            _tmpNewFriendUrl = _cursor.getString(_cursorIndexOfNewFriendUrl);
            _item.setNewFriendUrl(_tmpNewFriendUrl);
            final String _tmpNewFriendName;
            _tmpNewFriendName = _cursor.getString(_cursorIndexOfNewFriendName);
            _item.setNewFriendName(_tmpNewFriendName);
            final String _tmpNewContent;
            _tmpNewContent = _cursor.getString(_cursorIndexOfNewContent);
            _item.setNewContent(_tmpNewContent);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final boolean _tmpPassState;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPassState);
            _tmpPassState = _tmp != 0;
            _item.setPassState(_tmpPassState);
            final String _tmpGroupUrl;
            _tmpGroupUrl = _cursor.getString(_cursorIndexOfGroupUrl);
            _item.setGroupUrl(_tmpGroupUrl);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _item.setGroupId(_tmpGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            final String _tmpInviteUserId;
            _tmpInviteUserId = _cursor.getString(_cursorIndexOfInviteUserId);
            _item.setInviteUserId(_tmpInviteUserId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The shared query stays held for later re-runs until
          // finalize.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * All objects are inserted in one transaction, so if any insert throws, none of them are kept.
   * An empty array commits a transaction that writes nothing. Each row follows the same
   * replace-on-conflict rule as insert.
   */
  @Override
  public void insertAll(@NonNull final NewFriendInfo... infos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewFriendInfo.insert(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking read of all rows, newest create_time first. Both the cursor and the pooled query are
   * freed in finally, and an empty table returns an empty list, never null.
   */
  @Override
  @NonNull
  public List<NewFriendInfo> getAllOrdered() {
    final String _sql = "SELECT * FROM NewFriendInfo ORDER BY create_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "New_Friend_L_ID");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfNewFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_id");
      final int _cursorIndexOfNewFriendUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_unique_id");
      final int _cursorIndexOfNewFriendUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_url");
      final int _cursorIndexOfNewFriendName = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_name");
      final int _cursorIndexOfNewContent = CursorUtil.getColumnIndexOrThrow(_cursor, "new_content");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfPassState = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_state");
      final int _cursorIndexOfGroupUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_url");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfInviteUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_user_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Pre-sized from the row count. Rows are appended in cursor order, which keeps the
      // descending create_time sort intact.
      final List<NewFriendInfo> _result = new ArrayList<NewFriendInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NewFriendInfo _item;
        _item = new NewFriendInfo();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.setMsgId(_tmpMsgId);
        final String _tmpNewFriendId;
        _tmpNewFriendId = _cursor.getString(_cursorIndexOfNewFriendId);
        _item.setNewFriendId(_tmpNewFriendId);
        final String _tmpNewFriendUniqueId;
        _tmpNewFriendUniqueId = _cursor.getString(_cursorIndexOfNewFriendUniqueId);
        _item.setNewFriendUniqueId(_tmpNewFriendUniqueId);
        final String _tmpNewFriendUrl;
        _tmpNewFriendUrl = _cursor.getString(_cursorIndexOfNewFriendUrl);
        _item.setNewFriendUrl(_tmpNewFriendUrl);
        final String _tmpNewFriendName;
        _tmpNewFriendName = _cursor.getString(_cursorIndexOfNewFriendName);
        _item.setNewFriendName(_tmpNewFriendName);
        final String _tmpNewContent;
        _tmpNewContent = _cursor.getString(_cursorIndexOfNewContent);
        _item.setNewContent(_tmpNewContent);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final boolean _tmpPassState;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassState);
        _tmpPassState = _tmp != 0;
        _item.setPassState(_tmpPassState);
        final String _tmpGroupUrl;
        _tmpGroupUrl = _cursor.getString(_cursorIndexOfGroupUrl);
        _item.setGroupUrl(_tmpGroupUrl);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmpInviteUserId;
        _tmpInviteUserId = _cursor.getString(_cursorIndexOfInviteUserId);
        _item.setInviteUserId(_tmpInviteUserId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor is closed, on both normal return and
      // exceptions.
      _statement.release();
    }
  }

  /**
   * Blocking counterpart of observeAll: a single pass over every row in whatever order SQLite
   * returns them, freeing the cursor and the query in finally.
   */
  @Override
  @NonNull
  public List<NewFriendInfo> getAll() {
    final String _sql = "SELECT * FROM NewFriendInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each row is mapped the same way as in the other readers: the id stays nullable, text
      // columns are copied as they are, and pass_state becomes true for any nonzero value.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "New_Friend_L_ID");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfNewFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_id");
      final int _cursorIndexOfNewFriendUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_unique_id");
      final int _cursorIndexOfNewFriendUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_url");
      final int _cursorIndexOfNewFriendName = CursorUtil.getColumnIndexOrThrow(_cursor, "new_friend_name");
      final int _cursorIndexOfNewContent = CursorUtil.getColumnIndexOrThrow(_cursor, "new_content");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfPassState = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_state");
      final int _cursorIndexOfGroupUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_url");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfInviteUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_user_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<NewFriendInfo> _result = new ArrayList<NewFriendInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NewFriendInfo _item;
        _item = new NewFriendInfo();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.setMsgId(_tmpMsgId);
        final String _tmpNewFriendId;
        _tmpNewFriendId = _cursor.getString(_cursorIndexOfNewFriendId);
        _item.setNewFriendId(_tmpNewFriendId);
        final String _tmpNewFriendUniqueId;
        _tmpNewFriendUniqueId = _cursor.getString(_cursorIndexOfNewFriendUniqueId);
        _item.setNewFriendUniqueId(_tmpNewFriendUniqueId);
        final String _tmpNewFriendUrl;
        _tmpNewFriendUrl = _cursor.getString(_cursorIndexOfNewFriendUrl);
        _item.setNewFriendUrl(_tmpNewFriendUrl);
        final String _tmpNewFriendName;
        _tmpNewFriendName = _cursor.getString(_cursorIndexOfNewFriendName);
        _item.setNewFriendName(_tmpNewFriendName);
        final String _tmpNewContent;
        _tmpNewContent = _cursor.getString(_cursorIndexOfNewContent);
        _item.setNewContent(_tmpNewContent);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final boolean _tmpPassState;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassState);
        _tmpPassState = _tmp != 0;
        _item.setPassState(_tmpPassState);
        final String _tmpGroupUrl;
        _tmpGroupUrl = _cursor.getString(_cursorIndexOfGroupUrl);
        _item.setGroupUrl(_tmpGroupUrl);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmpInviteUserId;
        _tmpInviteUserId = _cursor.getString(_cursorIndexOfInviteUserId);
        _item.setInviteUserId(_tmpInviteUserId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
