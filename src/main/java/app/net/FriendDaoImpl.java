/*
 * Stores and reads friend records in the FriendInfo table of a Room database, and maps each row
 * field by field to and from a FriendInfo object. Whole objects are written through one INSERT OR
 * REPLACE adapter and one UPDATE adapter that finds the row by friend_L_id. Single-column changes
 * and deletes go through shared statements, each run in its own transaction so the invalidation
 * tracker sees the commit. Reads come in three forms over the same column mapping: blocking lists
 * on the calling thread, LiveData that re-queries whenever FriendInfo changes, and RxJava Singles
 * that query on subscription. Most list queries filter on the same state flags and put rows with
 * nonzero is_start first, then sort by pin_yin.
 */
package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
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

/**
 * One instance wraps one RoomDatabase. The constructor builds every adapter and shared statement
 * against it, and every method below runs its SQL through that same database. Transactions, the
 * invalidation tracker and the pooled query objects are therefore all owned by that one database.
 * A method whose return type is not LiveData or Single blocks its caller until the query or write
 * has finished, so calling it on the main thread does the disk work there.
 */
public final class FriendDaoImpl implements FriendDao {
  /**
   * The blocking methods read this field directly, and the anonymous callables behind the LiveData
   * and Single results reach it through getDatabase. Writes begin and end their transactions on
   * it, so after a commit the invalidation tracker can tell every LiveData watching FriendInfo to
   * run its query again.
   */
  public final RoomDatabase database;

  /**
   * Writes whole FriendInfo objects with INSERT OR REPLACE. insertFriends, insertFriendList and
   * insertFriend all use it, each wrapping the call in its own transaction, so a batch is written
   * completely or not at all.
   */
  public final EntityInsertionAdapter<FriendInfo> insertionAdapter;

  /**
   * Used only by updateFriend. It rewrites every column of the row whose friend_L_id equals the
   * object's L_id, and its handle call reports how many rows matched, which updateFriend returns.
   */
  public final EntityDeletionOrUpdateAdapter<FriendInfo> deletionOrUpdateAdapter;

  /**
   * Backs deleteAllFriends. It takes no arguments and empties FriendInfo in one statement.
   */
  public final SharedSQLiteStatement deleteAllStatement;

  /**
   * Backs updateFriendState. It has two placeholders, the new friend_state first and the friend_id
   * second, and the same statement also sets is_privacy back to '0'.
   */
  public final SharedSQLiteStatement updateFriendStateStatement;

  /**
   * Backs updateReceiveTip: the receive_tip value goes at position 1 and the friend_id at position
   * 2.
   */
  public final SharedSQLiteStatement updateReceiveTipStatement;

  /**
   * Backs blockFriend. It has a single friend_id placeholder because the value it writes into
   * black_state is a literal in the SQL.
   */
  public final SharedSQLiteStatement blacklistStatement;

  /**
   * Backs updateRemark: the remark text goes at position 1 and the friend_id at position 2.
   */
  public final SharedSQLiteStatement updateRemarkStatement;

  /**
   * Backs updatePrivacy: the is_privacy value goes at position 1 and the friend_id at position 2.
   */
  public final SharedSQLiteStatement updatePrivacyStatement;

  /**
   * Backs updateRecallSign: the recall_sign value goes at position 1 and the friend_id at position
   * 2.
   */
  public final SharedSQLiteStatement updateRecallSignStatement;

  /**
   * Backs updateBgUrl: the bg_url text goes at position 1 and the friend_id at position 2.
   */
  public final SharedSQLiteStatement updateBackgroundStatement;

  /**
   * Backs updateTopState: the is_top value goes at position 1 and the friend_id at position 2.
   * That method takes its parameters in the other order, so it swaps them when it calls update.
   */
  public final SharedSQLiteStatement updateTopStatement;

  /**
   * Backs deleteFriend. It removes every row whose friend_id matches the one bound value, not just
   * the first.
   */
  public final SharedSQLiteStatement deleteFriendStatement;

  /**
   * Only records the database and builds the adapter and statement objects; nothing touches the
   * database here. Each object hands its SQL to Room through createQuery, which Room calls when
   * the statement is first acquired. Every anonymous class is bound to __db, so this DAO must only
   * be used with the database it was built from.
   */
  public FriendDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<FriendInfo>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions used in bind below: 32 names and 32
        // placeholders, friend_L_id at position 1 through recall_sign at position 32. A new column
        // has to be added to both this list and bind at the matching position, or later values
        // shift into the wrong columns. OR REPLACE means that an insert colliding with an existing
        // key removes the old row and writes the new one instead of failing.
        return "INSERT OR REPLACE INTO `FriendInfo` (`friend_L_id`,`friend_id`,`uniqueId`,`nick_name`,`remark`,`head_url`,`bg_url`,`sex`,`sign`,`birthday`,`address`,`province`,`city`,`area`,`mobile`,`black_state`,`friend_state`,`friend_ScreenshotSwitch`,`receive_tip`,`update_time`,`create_time`,`is_privacy`,`first_upper_case`,`pin_yin`,`is_start`,`is_del`,`is_top`,`is_active`,`expand`,`cache_state`,`cache_time`,`recall_sign`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendInfo value) {
        // A FriendInfo without an L_id still writes the column, as NULL, rather than leaving it
        // out of the statement. The table definition then decides what key the row ends up with.
        if (value.getL_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getL_id());
        }
        if (value.getFriendId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFriendId());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUniqueId());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickName());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRemark());
        }
        if (value.getHeadUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHeadUrl());
        }
        if (value.getBgurl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBgurl());
        }
        // sex is a primitive int, so an object that was never given a sex is stored as 0, not
        // NULL. The same is true for every bindLong below that has no null check around it.
        stmt.bindLong(8, value.getSex());
        if (value.getSign() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSign());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBirthday());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCity());
        }
        if (value.getArea() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getArea());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMobile());
        }
        // black_state, friend_state, the screenshot switch and receive_tip are primitives written
        // unchanged. Many queries below filter on black_state and friend_state, so the values
        // written here decide which of those lists the friend appears in.
        stmt.bindLong(16, value.getBlackState());
        stmt.bindLong(17, value.getFriendState());
        stmt.bindLong(18, value.getFriendScreenshotSwitch());
        stmt.bindLong(19, value.getReceiveTip());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUpdateTime());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCreateTime());
        }
        // is_privacy comes from getPrivacySign. Most list queries here only return rows whose
        // is_privacy is 0, so a nonzero value written here hides the friend from them.
        // observePrivateFriends and the privacy-parameter queries can still return it.
        stmt.bindLong(22, value.getPrivacySign());
        // first_upper_case is a Character but is stored as its numeric code: 'A' unboxes to char
        // 65 and is bound as the long 65. The readers undo this with a (char) cast of getInt, so
        // 65 comes back as 'A'.
        if (value.getFirstUpperCase() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getFirstUpperCase());
        }
        if (value.getPinYin() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPinYin());
        }
        // isStart is a boolean and is stored as 1 for true, 0 for false. The readers treat any
        // nonzero value as true. The list queries sort on is_start descending, so rows written as
        // 1 come ahead of rows written as 0.
        final int _tmp;
        _tmp = value.isStart() ? 1 : 0;
        stmt.bindLong(25, _tmp);
        // is_del and is_top are primitive ints written unchanged. No query in this class filters
        // on is_del, so setting it does not hide a row from any of the reads below.
        stmt.bindLong(26, value.getDel());
        stmt.bindLong(27, value.getTopState());
        final int _tmp_1;
        // isActive is stored as 1 or 0. Most reads filter on is_active = '1', so writing false
        // drops the friend from those lists without deleting the row; getAll, observeAllFriends
        // and the lookups by friend_id still return it.
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(28, _tmp_1);
        if (value.getExpand() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getExpand());
        }
        // cache_state, cache_time and recall_sign are nullable Integers, so a null is kept as NULL
        // instead of collapsing to 0. The readers restore the null with an isNull check before
        // calling getInt.
        if (value.getCacheState() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getCacheState());
        }
        if (value.getCacheTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getCacheTime());
        }
        if (value.getRecallSign() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getRecallSign());
        }
      }
    };
    this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<FriendInfo>(__db) {
      @Override
      public String createQuery() {
        // Sets all 32 columns, friend_L_id included, and selects the row with the 33rd
        // placeholder. The row is therefore found by the object's current L_id, and its key is
        // rewritten with that same value. OR ABORT makes a constraint violation stop this
        // statement with an error and undo its own changes; updateFriend then ends its transaction
        // without marking it successful.
        return "UPDATE OR ABORT `FriendInfo` SET `friend_L_id` = ?,`friend_id` = ?,`uniqueId` = ?,`nick_name` = ?,`remark` = ?,`head_url` = ?,`bg_url` = ?,`sex` = ?,`sign` = ?,`birthday` = ?,`address` = ?,`province` = ?,`city` = ?,`area` = ?,`mobile` = ?,`black_state` = ?,`friend_state` = ?,`friend_ScreenshotSwitch` = ?,`receive_tip` = ?,`update_time` = ?,`create_time` = ?,`is_privacy` = ?,`first_upper_case` = ?,`pin_yin` = ?,`is_start` = ?,`is_del` = ?,`is_top` = ?,`is_active` = ?,`expand` = ?,`cache_state` = ?,`cache_time` = ?,`recall_sign` = ? WHERE `friend_L_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendInfo value) {
        if (value.getL_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getL_id());
        }
        if (value.getFriendId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFriendId());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUniqueId());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickName());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRemark());
        }
        if (value.getHeadUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHeadUrl());
        }
        if (value.getBgurl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBgurl());
        }
        stmt.bindLong(8, value.getSex());
        if (value.getSign() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSign());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBirthday());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCity());
        }
        if (value.getArea() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getArea());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMobile());
        }
        stmt.bindLong(16, value.getBlackState());
        stmt.bindLong(17, value.getFriendState());
        stmt.bindLong(18, value.getFriendScreenshotSwitch());
        stmt.bindLong(19, value.getReceiveTip());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUpdateTime());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCreateTime());
        }
        stmt.bindLong(22, value.getPrivacySign());
        if (value.getFirstUpperCase() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getFirstUpperCase());
        }
        if (value.getPinYin() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPinYin());
        }
        final int _tmp;
        _tmp = value.isStart() ? 1 : 0;
        stmt.bindLong(25, _tmp);
        stmt.bindLong(26, value.getDel());
        stmt.bindLong(27, value.getTopState());
        final int _tmp_1;
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(28, _tmp_1);
        if (value.getExpand() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getExpand());
        }
        if (value.getCacheState() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getCacheState());
        }
        if (value.getCacheTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getCacheTime());
        }
        if (value.getRecallSign() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getRecallSign());
        }
        // Position 33 is the WHERE key. When L_id is null it binds NULL, and friend_L_id = NULL is
        // never true in SQL, so no row is changed and updateFriend returns 0.
        if (value.getL_id() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getL_id());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of FriendInfo is removed, blacklisted, inactive
        // and private ones included.
        final String _query = "DELETE FROM FriendInfo";
        return _query;
      }
    };
    this.updateFriendStateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Besides the new friend_state, this writes is_privacy = '0' for the same friend_id.
        // Changing a friend's state therefore also clears a nonzero privacy flag, and with
        // friend_state 1 the friend can show up again in the lists that require is_privacy = '0'.
        final String _query = "UPDATE FriendInfo SET friend_state = ?, is_privacy = '0' WHERE friend_id = ?";
        return _query;
      }
    };
    this.updateReceiveTipStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates every row carrying the given friend_id, not just one; the count returned by
        // executeUpdateDelete reflects all of them.
        final String _query = "UPDATE FriendInfo SET receive_tip = ? WHERE friend_id = ?";
        return _query;
      }
    };
    this.blacklistStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // black_state is set to the literal '1', with no placeholder for the value, so this
        // statement can only mark a friend as blacklisted, never clear the flag. A row marked this
        // way that also has is_active 1 then appears in getBlacklistedActiveFriends and
        // observeBlacklistedFriends.
        final String _query = "UPDATE FriendInfo SET black_state = '1' WHERE friend_id = ?";
        return _query;
      }
    };
    this.updateRemarkStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null remark bound at position 1 writes NULL. The keyword searches compare remark with
        // LIKE, so a NULL remark never matches and the friend can then be found only by nick_name.
        final String _query = "UPDATE FriendInfo SET remark=? WHERE friend_id=?";
        return _query;
      }
    };
    this.updatePrivacyStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE FriendInfo SET is_privacy=? WHERE friend_id=?";
        return _query;
      }
    };
    this.updateRecallSignStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE FriendInfo SET recall_sign=? WHERE friend_id=?";
        return _query;
      }
    };
    this.updateBackgroundStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE FriendInfo SET bg_url=? WHERE friend_id=?";
        return _query;
      }
    };
    this.updateTopStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // is_top is written from an int bound as a long. No query in this class filters or sorts
        // on is_top, so the value only reaches callers through the mapped FriendInfo objects.
        final String _query = "UPDATE FriendInfo SET is_top= ? WHERE friend_id=?";
        return _query;
      }
    };
    this.deleteFriendStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row with that friend_id. If friend_id is bound as NULL, the comparison is
        // never true and nothing is deleted.
        return "DELETE FROM FriendInfo WHERE friend_id = ?";
      }
    };
  }

  /**
   * Reads every FriendInfo row with no filter and no ORDER BY, so blacklisted, inactive and
   * private rows are all returned, in whatever order SQLite produces them. It runs on the calling
   * thread and blocks until the whole table has been mapped into memory.
   */
  @Override
  public List<FriendInfo> getAll() {
    final String _sql = "SELECT * FROM FriendInfo";
    // The query has zero placeholders. The query object comes from Room's shared pool and has to
    // go back through release in the finally block below; otherwise that pool entry is never
    // reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard against running this blocking query from inside a suspending transaction; it
    // throws instead of proceeding. It comes before the query so the misuse fails before any
    // cursor is opened.
    database.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal. The method therefore holds an open cursor on the database until the finally block
    // closes it.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each column position is looked up by name once, before the loop, and reused for every row.
      // getColumnIndexOrThrow throws IllegalArgumentException when a name is missing, so a renamed
      // column fails here on the first call instead of reading the wrong data later.
      final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
      final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
      final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
      final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
      final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
      final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
      final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
      final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
      final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
      final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
      final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
      final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
      final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
      // Sized from the cursor's row count so the list never has to grow while it is filled. An
      // empty table gives an empty list, never null.
      final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
      // Each pass builds one new FriendInfo from the current row, so later changes to a returned
      // object do not touch the database or the other objects in the list.
      while(_cursor.moveToNext()) {
        final FriendInfo _item;
        _item = new FriendInfo();
        final Long _tmpL_id;
        // friend_L_id is read with an isNull check because getLong on a NULL cell returns 0.
        // Without the check, a missing key would look the same as a real key of 0.
        if (_cursor.isNull(_cursorIndexOfLId)) {
          _tmpL_id = null;
        } else {
          _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
        }
        _item.setL_id(_tmpL_id);
        final String _tmpFriendId;
        // getString returns null for a NULL cell, so text columns need no isNull check and a null
        // value comes back as null.
        _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
        _item.setFriendId(_tmpFriendId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.setHeadUrl(_tmpHeadUrl);
        final String _tmpBgurl;
        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
        _item.setBgurl(_tmpBgurl);
        final int _tmpSex;
        // Primitive fields read with getInt turn a NULL cell into 0, the same value the binders
        // write for a primitive that was never set.
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _item.setSign(_tmpSign);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.setProvince(_tmpProvince);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpArea;
        _tmpArea = _cursor.getString(_cursorIndexOfArea);
        _item.setArea(_tmpArea);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final int _tmpBlackState;
        _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
        _item.setBlackState(_tmpBlackState);
        final int _tmpFriendState;
        _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
        _item.setFriendState(_tmpFriendState);
        final int _tmpFriendScreenshotSwitch;
        _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
        _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
        final int _tmpReceiveTip;
        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
        _item.setReceiveTip(_tmpReceiveTip);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final int _tmpPrivacySign;
        _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
        _item.setPrivacySign(_tmpPrivacySign);
        final Character _tmpFirstUpperCase;
        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
          _tmpFirstUpperCase = null;
        } else {
          // Undoes the widening done on insert: a stored 65 becomes the char 'A'. The cast keeps
          // only the low 16 bits, so a stored value above 65535 would wrap to a different
          // character.
          _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpStart;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStart);
        // Any nonzero is_start counts as true, so a stored 2 reads back as true and is written as
        // 1 by the next insert or update of that object.
        _tmpStart = _tmp != 0;
        _item.setStart(_tmpStart);
        final int _tmpDel;
        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
        _item.setDel(_tmpDel);
        final int _tmpTopState;
        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
        _item.setTopState(_tmpTopState);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
        _item.setActive(_tmpActive);
        final String _tmpExpand;
        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
        _item.setExpand(_tmpExpand);
        final Integer _tmpCacheState;
        // cache_state, cache_time and recall_sign check isNull before reading, so null stays
        // distinct from 0 and matches the NULL the binders write for a null Integer.
        if (_cursor.isNull(_cursorIndexOfCacheState)) {
          _tmpCacheState = null;
        } else {
          _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
        }
        _item.setCacheState(_tmpCacheState);
        final Integer _tmpCacheTime;
        if (_cursor.isNull(_cursorIndexOfCacheTime)) {
          _tmpCacheTime = null;
        } else {
          _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
        }
        _item.setCacheTime(_tmpCacheTime);
        final Integer _tmpRecallSign;
        if (_cursor.isNull(_cursorIndexOfRecallSign)) {
          _tmpRecallSign = null;
        } else {
          _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
        }
        _item.setRecallSign(_tmpRecallSign);
        _result.add(_item);
      }
      // The list holds fully built objects with no link to the cursor, so it stays valid after the
      // cursor is closed in the finally block.
      return _result;
    } finally {
      // Closes the cursor before handing the pooled query back. Both steps run even if mapping
      // throws part-way through, so a missing column leaves neither the cursor nor the pool entry
      // behind.
      _cursor.close();
      _statement.release();
    }
  }

    /**
     * Blocking read of the rows with black_state 1 and is_active 1. friend_state and is_privacy
     * are not checked, so any active blacklisted row appears whatever those columns hold. The
     * query has no ORDER BY, so the list comes in SQLite's order.
     */
    @Override
    public List<FriendInfo> getBlacklistedActiveFriends() {
        // The same SQL as observeBlacklistedFriends, so this list and that LiveData return the
        // same rows whenever both read the same committed data.
        final String _sql = "SELECT * FROM FriendInfo WHERE black_state = '1' AND is_active = '1'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
            final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
            final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
            final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
            final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
            final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
            final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
            final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
            final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
            final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
            final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
            final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
            final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
            final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
            final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
            final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
            final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
            final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
            final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
            // From here the rows are mapped with the same column-to-setter steps as getAll; only
            // the WHERE clause of this query differs.
            final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FriendInfo _item;
                _item = new FriendInfo();
                final Long _tmpL_id;
                if (_cursor.isNull(_cursorIndexOfLId)) {
                    _tmpL_id = null;
                } else {
                    _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                }
                _item.setL_id(_tmpL_id);
                final String _tmpFriendId;
                _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
                _item.setFriendId(_tmpFriendId);
                final String _tmpUniqueId;
                _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                _item.setUniqueId(_tmpUniqueId);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                _item.setNickName(_tmpNickName);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                _item.setRemark(_tmpRemark);
                final String _tmpHeadUrl;
                _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                _item.setHeadUrl(_tmpHeadUrl);
                final String _tmpBgurl;
                _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                _item.setBgurl(_tmpBgurl);
                final int _tmpSex;
                _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                _item.setSex(_tmpSex);
                final String _tmpSign;
                _tmpSign = _cursor.getString(_cursorIndexOfSign);
                _item.setSign(_tmpSign);
                final String _tmpBirthday;
                _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                _item.setBirthday(_tmpBirthday);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _item.setAddress(_tmpAddress);
                final String _tmpProvince;
                _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                _item.setProvince(_tmpProvince);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _item.setCity(_tmpCity);
                final String _tmpArea;
                _tmpArea = _cursor.getString(_cursorIndexOfArea);
                _item.setArea(_tmpArea);
                final String _tmpMobile;
                _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                _item.setMobile(_tmpMobile);
                final int _tmpBlackState;
                _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
                _item.setBlackState(_tmpBlackState);
                final int _tmpFriendState;
                _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
                _item.setFriendState(_tmpFriendState);
                final int _tmpFriendScreenshotSwitch;
                _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
                _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
                final int _tmpReceiveTip;
                _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                _item.setReceiveTip(_tmpReceiveTip);
                final String _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final String _tmpCreateTime;
                _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final int _tmpPrivacySign;
                _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
                _item.setPrivacySign(_tmpPrivacySign);
                final Character _tmpFirstUpperCase;
                if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                    _tmpFirstUpperCase = null;
                } else {
                    _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                }
                _item.setFirstUpperCase(_tmpFirstUpperCase);
                final String _tmpPinYin;
                _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                _item.setPinYin(_tmpPinYin);
                final boolean _tmpStart;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStart);
                _tmpStart = _tmp != 0;
                _item.setStart(_tmpStart);
                final int _tmpDel;
                _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                _item.setDel(_tmpDel);
                final int _tmpTopState;
                _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                _item.setTopState(_tmpTopState);
                final boolean _tmpActive;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
                _tmpActive = _tmp_1 != 0;
                _item.setActive(_tmpActive);
                final String _tmpExpand;
                _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                _item.setExpand(_tmpExpand);
                final Integer _tmpCacheState;
                if (_cursor.isNull(_cursorIndexOfCacheState)) {
                    _tmpCacheState = null;
                } else {
                    _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                }
                _item.setCacheState(_tmpCacheState);
                final Integer _tmpCacheTime;
                if (_cursor.isNull(_cursorIndexOfCacheTime)) {
                    _tmpCacheTime = null;
                } else {
                    _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                }
                _item.setCacheTime(_tmpCacheTime);
                final Integer _tmpRecallSign;
                if (_cursor.isNull(_cursorIndexOfRecallSign)) {
                    _tmpRecallSign = null;
                } else {
                    _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
                }
                _item.setRecallSign(_tmpRecallSign);
                _result.add(_item);
            }
            // An empty result gives an empty list, never null, so callers can iterate it without a
            // null check.
            return _result;
        } finally {
            // The query object was acquired in this method and is not needed once the list is
            // built, so it goes back to the pool right away instead of being kept for another run.
            _cursor.close();
            _statement.release();
        }
    }

  /**
   * LiveData form of getBlacklistedActiveFriends. Room runs the callable off the main thread when
   * the LiveData becomes active, and again after each committed write to FriendInfo, posting a new
   * list each time. While there is no active observer, invalidations do not cause a re-query until
   * one becomes active again.
   */
  @Override
  public LiveData<List<FriendInfo>> observeBlacklistedFriends() {
    final String _sql = "SELECT * FROM FriendInfo WHERE black_state = '1' AND is_active = '1'";
    // Acquired once, outside the callable, because every refresh runs the same query. It has no
    // arguments, so nothing needs rebinding between runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return
        database.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false, new Callable<List<FriendInfo>>() {
          @Override
          public List<FriendInfo> call() throws Exception {
            // Reaches this DAO's database through the static getDatabase, since the call happens
            // inside an anonymous Callable.
            final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
            try {
              final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
              final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
              final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
              final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
              final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
              final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
              final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
              final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
              final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
              final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
              final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
              final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
              final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
              final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
              final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
              final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
              final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
              final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
              final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
              final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
              final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
              final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
              final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
              final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
              final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
              final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
              final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
              final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
              final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
              final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
              final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
              final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
              final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
              while(_cursor.moveToNext()) {
                final FriendInfo _item;
                _item = new FriendInfo();
                final Long _tmpL_id;
                if (_cursor.isNull(_cursorIndexOfLId)) {
                  _tmpL_id = null;
                } else {
                  _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                }
                _item.setL_id(_tmpL_id);
                final String _tmpFriendId;
                _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
                _item.setFriendId(_tmpFriendId);
                final String _tmpUniqueId;
                _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                _item.setUniqueId(_tmpUniqueId);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                _item.setNickName(_tmpNickName);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                _item.setRemark(_tmpRemark);
                final String _tmpHeadUrl;
                _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                _item.setHeadUrl(_tmpHeadUrl);
                final String _tmpBgurl;
                _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                _item.setBgurl(_tmpBgurl);
                final int _tmpSex;
                _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                _item.setSex(_tmpSex);
                final String _tmpSign;
                _tmpSign = _cursor.getString(_cursorIndexOfSign);
                _item.setSign(_tmpSign);
                final String _tmpBirthday;
                _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                _item.setBirthday(_tmpBirthday);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _item.setAddress(_tmpAddress);
                final String _tmpProvince;
                _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                _item.setProvince(_tmpProvince);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _item.setCity(_tmpCity);
                final String _tmpArea;
                _tmpArea = _cursor.getString(_cursorIndexOfArea);
                _item.setArea(_tmpArea);
                final String _tmpMobile;
                _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                _item.setMobile(_tmpMobile);
                final int _tmpBlackState;
                _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
                _item.setBlackState(_tmpBlackState);
                final int _tmpFriendState;
                _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
                _item.setFriendState(_tmpFriendState);
                final int _tmpFriendScreenshotSwitch;
                _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
                _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
                final int _tmpReceiveTip;
                _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                _item.setReceiveTip(_tmpReceiveTip);
                final String _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final String _tmpCreateTime;
                _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final int _tmpPrivacySign;
                _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
                _item.setPrivacySign(_tmpPrivacySign);
                final Character _tmpFirstUpperCase;
                if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                  _tmpFirstUpperCase = null;
                } else {
                  // A local _tmp holds the raw int before the cast, so the later boolean locals in
                  // this method are named _tmp_1 and _tmp_2. The result is the same as the
                  // one-line casts in the other readers.
                  final int _tmp;
                  _tmp = _cursor.getInt(_cursorIndexOfFirstUpperCase);
                  _tmpFirstUpperCase = (char) _tmp;
                }
                _item.setFirstUpperCase(_tmpFirstUpperCase);
                final String _tmpPinYin;
                _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                _item.setPinYin(_tmpPinYin);
                final boolean _tmpStart;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfStart);
                _tmpStart = _tmp_1 != 0;
                _item.setStart(_tmpStart);
                final int _tmpDel;
                _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                _item.setDel(_tmpDel);
                final int _tmpTopState;
                _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                _item.setTopState(_tmpTopState);
                final boolean _tmpActive;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfActive);
                _tmpActive = _tmp_2 != 0;
                _item.setActive(_tmpActive);
                final String _tmpExpand;
                _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                _item.setExpand(_tmpExpand);
                final Integer _tmpCacheState;
                if (_cursor.isNull(_cursorIndexOfCacheState)) {
                  _tmpCacheState = null;
                } else {
                  _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                }
                _item.setCacheState(_tmpCacheState);
                final Integer _tmpCacheTime;
                if (_cursor.isNull(_cursorIndexOfCacheTime)) {
                  _tmpCacheTime = null;
                } else {
                  _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                }
                _item.setCacheTime(_tmpCacheTime);
                final Integer _tmpRecallSign;
                if (_cursor.isNull(_cursorIndexOfRecallSign)) {
                  _tmpRecallSign = null;
                } else {
                  _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
                }
                _item.setRecallSign(_tmpRecallSign);
                _result.add(_item);
              }
              // The LiveData posts this list as its new value; after each refresh observers get a
              // separate new list, not an update of the old one.
              return _result;
            } finally {
              // Only the cursor is closed here. The query object has to outlive this call because
              // the next refresh runs it again.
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
     * 获取我的所有好友列表
     */
    @Override
    public LiveData<List<FriendInfo>> observeActiveFriends() {
        // The main friend list: friend_state 1, not blacklisted, active and is_privacy 0. Rows
        // with is_start 1 come before rows with 0, and each group is sorted by pin_yin ascending.
        // For example (is_start, pin_yin) values (0,'bo'), (1,'zhang'), (0,'an') come out as
        // (1,'zhang'), (0,'an'), (0,'bo').
        final String _sql = "SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC";
        // No arguments, so the query is bound once and reused by every run of the Callable below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        // Any commit to FriendInfo, including the shared UPDATE and DELETE statements, makes this
        // LiveData run the query again and post a new list. A screen built on it therefore follows
        // blocks, deletions and privacy changes without polling.
        return database.getInvalidationTracker().createLiveData(new String[] {"FriendInfo"}, false, new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
                try {
                    int _cursorIndexOfL_id = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
                    int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
                    int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
                    int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
                    int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
                    int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
                    int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
                    int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
                    int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
                    int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
                    int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
                    int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
                    int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                    int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
                    int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
                    int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
                    int _cursorIndexOfIsStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
                    int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
                    int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
                    int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
                    int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
                    int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
                    int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
                    int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
                    // The list is re-sized on every run because each refresh opens a new cursor
                    // whose row count may have changed since the last one.
                    final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FriendInfo _item;
                        _item = new FriendInfo();
                        final Long _tmpL_id;
                        if (_cursor.isNull(_cursorIndexOfL_id)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfL_id);
                        }
                        _item.setL_id(_tmpL_id);
                        final String _tmpFriendId;
                        _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
                        _item.setFriendId(_tmpFriendId);
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpNickName;
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                        _item.setNickName(_tmpNickName);
                        final String _tmpRemark;
                        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                        _item.setRemark(_tmpRemark);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                        _item.setHeadUrl(_tmpHeadUrl);
                        final String _tmpBgurl;
                        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                        _item.setBgurl(_tmpBgurl);
                        final int _tmpSex;
                        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                        _item.setSex(_tmpSex);
                        final String _tmpSign;
                        _tmpSign = _cursor.getString(_cursorIndexOfSign);
                        _item.setSign(_tmpSign);
                        final String _tmpBirthday;
                        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                        _item.setBirthday(_tmpBirthday);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _item.setAddress(_tmpAddress);
                        final String _tmpProvince;
                        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        _item.setProvince(_tmpProvince);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        _item.setCity(_tmpCity);
                        final String _tmpArea;
                        _tmpArea = _cursor.getString(_cursorIndexOfArea);
                        _item.setArea(_tmpArea);
                        final String _tmpMobile;
                        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                        _item.setMobile(_tmpMobile);
                        final int _tmpBlackState;
                        _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
                        _item.setBlackState(_tmpBlackState);
                        final int _tmpFriendState;
                        _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
                        _item.setFriendState(_tmpFriendState);
                        final int _tmpFriendScreenshotSwitch;
                        _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
                        _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                        _item.setReceiveTip(_tmpReceiveTip);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpCreateTime;
                        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final int _tmpPrivacySign;
                        _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
                        _item.setPrivacySign(_tmpPrivacySign);
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpIsStart;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsStart);
                        _tmpIsStart = _tmp != 0;
                        _item.setStart(_tmpIsStart);
                        final int _tmpDel;
                        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                        _item.setDel(_tmpDel);
                        final int _tmpTopState;
                        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                        _item.setTopState(_tmpTopState);
                        final boolean _tmpActive;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
                        _tmpActive = _tmp_1 != 0;
                        _item.setActive(_tmpActive);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _item.setExpand(_tmpExpand);
                        final Integer _tmpCacheState;
                        if (_cursor.isNull(_cursorIndexOfCacheState)) {
                            _tmpCacheState = null;
                        } else {
                            _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                        }
                        _item.setCacheState(_tmpCacheState);
                        final Integer _tmpCacheTime;
                        if (_cursor.isNull(_cursorIndexOfCacheTime)) {
                            _tmpCacheTime = null;
                        } else {
                            _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                        }
                        _item.setCacheTime(_tmpCacheTime);
                        final Integer _tmpRecallSign;
                        if (_cursor.isNull(_cursorIndexOfRecallSign)) {
                            _tmpRecallSign = null;
                        } else {
                            _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
                        }
                        _item.setRecallSign(_tmpRecallSign);
                        _result.add(_item);
                    }
                    // Each refresh returns a newly built list, so an observer comparing by
                    // reference always sees a change, even when the rows are identical.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Released on collection for the same reason as in observeBlacklistedFriends: the
                // tracker can call this Callable again at any later invalidation.
                _statement.release();
            }
        });
    }

  /**
   * Same filter and ordering as observeActiveFriends, except that is_privacy must equal the given
   * value instead of 0. Passing 0 gives the same rows as getActiveFriendsRx; passing 1 gives the
   * rows observePrivateFriends shows, but read once and not kept live.
   */
  @Override
  public Single<List<FriendInfo>> getFriendsByPrivacyRx(final int privacy) {
    final String _sql = "SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = ? ORDER BY is_start DESC, pin_yin ASC";
    // One placeholder, bound right away below. The binding stays on the pooled query until it is
    // released, so every subscription to the returned Single reads with the same privacy value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, privacy);
    // RxRoom.createSingle defers the query until subscription and delivers a thrown exception as
    // an error. It does not choose a thread, so callers pick one with subscribeOn; subscribing on
    // the main thread would run the query there.
    return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
      @Override
      public List<FriendInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
          final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
          final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
          final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
          final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
          final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
          final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
          final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
          final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
          final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
          final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
          final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
          final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
          final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FriendInfo _item;
            _item = new FriendInfo();
            final Long _tmpL_id;
            if (_cursor.isNull(_cursorIndexOfLId)) {
              _tmpL_id = null;
            } else {
              _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
            }
            _item.setL_id(_tmpL_id);
            final String _tmpFriendId;
            _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
            _item.setFriendId(_tmpFriendId);
            final String _tmpUniqueId;
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            _item.setUniqueId(_tmpUniqueId);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _item.setRemark(_tmpRemark);
            final String _tmpHeadUrl;
            _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
            _item.setHeadUrl(_tmpHeadUrl);
            final String _tmpBgurl;
            _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
            _item.setBgurl(_tmpBgurl);
            final int _tmpSex;
            _tmpSex = _cursor.getInt(_cursorIndexOfSex);
            _item.setSex(_tmpSex);
            final String _tmpSign;
            _tmpSign = _cursor.getString(_cursorIndexOfSign);
            _item.setSign(_tmpSign);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            _item.setBirthday(_tmpBirthday);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final String _tmpProvince;
            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            _item.setProvince(_tmpProvince);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            _item.setCity(_tmpCity);
            final String _tmpArea;
            _tmpArea = _cursor.getString(_cursorIndexOfArea);
            _item.setArea(_tmpArea);
            final String _tmpMobile;
            _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            _item.setMobile(_tmpMobile);
            final int _tmpBlackState;
            _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
            _item.setBlackState(_tmpBlackState);
            final int _tmpFriendState;
            _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
            _item.setFriendState(_tmpFriendState);
            final int _tmpFriendScreenshotSwitch;
            _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
            _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
            final int _tmpReceiveTip;
            _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
            _item.setReceiveTip(_tmpReceiveTip);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpCreateTime;
            _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final int _tmpPrivacySign;
            _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
            _item.setPrivacySign(_tmpPrivacySign);
            final Character _tmpFirstUpperCase;
            if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
              _tmpFirstUpperCase = null;
            } else {
              final int _tmp = _cursor.getInt(_cursorIndexOfFirstUpperCase);
              _tmpFirstUpperCase = (char) _tmp;
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _item.setPinYin(_tmpPinYin);
            final boolean _tmpStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStart);
            _tmpStart = _tmp_1 != 0;
            _item.setStart(_tmpStart);
            final int _tmpDel;
            _tmpDel = _cursor.getInt(_cursorIndexOfDel);
            _item.setDel(_tmpDel);
            final int _tmpTopState;
            _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
            _item.setTopState(_tmpTopState);
            final boolean _tmpActive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp_2 != 0;
            _item.setActive(_tmpActive);
            final String _tmpExpand;
            _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
            _item.setExpand(_tmpExpand);
            final Integer _tmpCacheState;
            if (_cursor.isNull(_cursorIndexOfCacheState)) {
              _tmpCacheState = null;
            } else {
              _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
            }
            _item.setCacheState(_tmpCacheState);
            final Integer _tmpCacheTime;
            if (_cursor.isNull(_cursorIndexOfCacheTime)) {
              _tmpCacheTime = null;
            } else {
              _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
            }
            _item.setCacheTime(_tmpCacheTime);
            final Integer _tmpRecallSign;
            if (_cursor.isNull(_cursorIndexOfRecallSign)) {
              _tmpRecallSign = null;
            } else {
              _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
            }
            _item.setRecallSign(_tmpRecallSign);
            _result.add(_item);
          }
          // The list, possibly empty, is the Single's success value. An empty result is not an
          // error here, unlike the single-row lookup in getFriendRx.
          return _result;
        } finally {
          // Unlike the blocking methods, the query is not released here, because the same Single
          // can be subscribed again and would run the same bound query.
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
  public Single<List<FriendInfo>> getActiveFriendsRx() {
    final String _sql = "SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
      @Override
      public List<FriendInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
          final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
          final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
          final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
          final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
          final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
          final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
          final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
          final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
          final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
          final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
          final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
          final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
          // Each subscription runs the query anew, so two subscribers at different times can get
          // different lists if FriendInfo changed in between.
          final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FriendInfo _item;
            _item = new FriendInfo();
            final Long _tmpL_id;
            if (_cursor.isNull(_cursorIndexOfLId)) {
              _tmpL_id = null;
            } else {
              _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
            }
            _item.setL_id(_tmpL_id);
            final String _tmpFriendId;
            _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
            _item.setFriendId(_tmpFriendId);
            final String _tmpUniqueId;
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            _item.setUniqueId(_tmpUniqueId);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _item.setRemark(_tmpRemark);
            final String _tmpHeadUrl;
            _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
            _item.setHeadUrl(_tmpHeadUrl);
            final String _tmpBgurl;
            _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
            _item.setBgurl(_tmpBgurl);
            final int _tmpSex;
            _tmpSex = _cursor.getInt(_cursorIndexOfSex);
            _item.setSex(_tmpSex);
            final String _tmpSign;
            _tmpSign = _cursor.getString(_cursorIndexOfSign);
            _item.setSign(_tmpSign);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            _item.setBirthday(_tmpBirthday);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final String _tmpProvince;
            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            _item.setProvince(_tmpProvince);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            _item.setCity(_tmpCity);
            final String _tmpArea;
            _tmpArea = _cursor.getString(_cursorIndexOfArea);
            _item.setArea(_tmpArea);
            final String _tmpMobile;
            _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            _item.setMobile(_tmpMobile);
            final int _tmpBlackState;
            _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
            _item.setBlackState(_tmpBlackState);
            final int _tmpFriendState;
            _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
            _item.setFriendState(_tmpFriendState);
            final int _tmpFriendScreenshotSwitch;
            _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
            _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
            final int _tmpReceiveTip;
            _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
            _item.setReceiveTip(_tmpReceiveTip);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpCreateTime;
            _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final int _tmpPrivacySign;
            _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
            _item.setPrivacySign(_tmpPrivacySign);
            final Character _tmpFirstUpperCase;
            if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
              _tmpFirstUpperCase = null;
            } else {
              final int _tmp = _cursor.getInt(_cursorIndexOfFirstUpperCase);
              _tmpFirstUpperCase = (char) _tmp;
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _item.setPinYin(_tmpPinYin);
            final boolean _tmpStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStart);
            _tmpStart = _tmp_1 != 0;
            _item.setStart(_tmpStart);
            final int _tmpDel;
            _tmpDel = _cursor.getInt(_cursorIndexOfDel);
            _item.setDel(_tmpDel);
            final int _tmpTopState;
            _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
            _item.setTopState(_tmpTopState);
            final boolean _tmpActive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp_2 != 0;
            _item.setActive(_tmpActive);
            final String _tmpExpand;
            _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
            _item.setExpand(_tmpExpand);
            final Integer _tmpCacheState;
            if (_cursor.isNull(_cursorIndexOfCacheState)) {
              _tmpCacheState = null;
            } else {
              _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
            }
            _item.setCacheState(_tmpCacheState);
            final Integer _tmpCacheTime;
            if (_cursor.isNull(_cursorIndexOfCacheTime)) {
              _tmpCacheTime = null;
            } else {
              _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
            }
            _item.setCacheTime(_tmpCacheTime);
            final Integer _tmpRecallSign;
            if (_cursor.isNull(_cursorIndexOfRecallSign)) {
              _tmpRecallSign = null;
            } else {
              _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
            }
            _item.setRecallSign(_tmpRecallSign);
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
  public List<FriendInfo> getActiveFriends() {
    final String _sql = "SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
      final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
      final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
      final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
      final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
      final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
      final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
      final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
      final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
      final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
      final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
      final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
      final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
      // The same row mapping as the other readers; any column added to FriendInfo has to be read
      // here as well as in each of the other readers and in queryFriends, or it comes back unset.
      final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FriendInfo _item;
        _item = new FriendInfo();
        final Long _tmpL_id;
        if (_cursor.isNull(_cursorIndexOfLId)) {
          _tmpL_id = null;
        } else {
          _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
        }
        _item.setL_id(_tmpL_id);
        final String _tmpFriendId;
        _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
        _item.setFriendId(_tmpFriendId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.setHeadUrl(_tmpHeadUrl);
        final String _tmpBgurl;
        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
        _item.setBgurl(_tmpBgurl);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _item.setSign(_tmpSign);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.setProvince(_tmpProvince);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpArea;
        _tmpArea = _cursor.getString(_cursorIndexOfArea);
        _item.setArea(_tmpArea);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final int _tmpBlackState;
        _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
        _item.setBlackState(_tmpBlackState);
        final int _tmpFriendState;
        _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
        _item.setFriendState(_tmpFriendState);
        final int _tmpFriendScreenshotSwitch;
        _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
        _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
        final int _tmpReceiveTip;
        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
        _item.setReceiveTip(_tmpReceiveTip);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final int _tmpPrivacySign;
        _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
        _item.setPrivacySign(_tmpPrivacySign);
        final Character _tmpFirstUpperCase;
        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
          _tmpFirstUpperCase = null;
        } else {
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFirstUpperCase);
          _tmpFirstUpperCase = (char) _tmp;
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpStart;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStart);
        _tmpStart = _tmp_1 != 0;
        _item.setStart(_tmpStart);
        final int _tmpDel;
        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
        _item.setDel(_tmpDel);
        final int _tmpTopState;
        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
        _item.setTopState(_tmpTopState);
        final boolean _tmpActive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_2 != 0;
        _item.setActive(_tmpActive);
        final String _tmpExpand;
        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
        _item.setExpand(_tmpExpand);
        final Integer _tmpCacheState;
        if (_cursor.isNull(_cursorIndexOfCacheState)) {
          _tmpCacheState = null;
        } else {
          _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
        }
        _item.setCacheState(_tmpCacheState);
        final Integer _tmpCacheTime;
        if (_cursor.isNull(_cursorIndexOfCacheTime)) {
          _tmpCacheTime = null;
        } else {
          _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
        }
        _item.setCacheTime(_tmpCacheTime);
        final Integer _tmpRecallSign;
        if (_cursor.isNull(_cursorIndexOfRecallSign)) {
          _tmpRecallSign = null;
        } else {
          _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
        }
        _item.setRecallSign(_tmpRecallSign);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in the same finally as the cursor, because this blocking call never runs the
      // query a second time.
      _statement.release();
    }
  }

    @Override
    public LiveData<List<FriendInfo>> observeAllFriends() {
        // Named query rather than _statement but handled the same way: acquired once here,
        // captured by the Callable, and released only in finalize.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FriendInfo", 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false, new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                final Cursor cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), query, false, null);
                try {

                    // Column positions are found again on every refresh because each run opens a
                    // new cursor; nothing is cached between runs.
                    final int friend_L_idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friend_L_id");
                    final int friend_idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friend_id");
                    final int uniqueIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uniqueId");
                    final int nick_nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nick_name");
                    final int remarkColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
                    final int head_urlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "head_url");
                    final int bg_urlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bg_url");
                    final int sexColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sex");
                    final int signColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sign");
                    final int birthdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "birthday");
                    final int addressColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    final int provinceColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "province");
                    final int cityColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
                    final int areaColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "area");
                    final int mobileColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mobile");
                    final int black_stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "black_state");
                    final int friend_stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friend_state");
                    final int friend_ScreenshotSwitchColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friend_ScreenshotSwitch");
                    final int receive_tipColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receive_tip");
                    final int update_timeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                    final int create_timeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                    final int is_privacyColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_privacy");
                    final int first_upper_caseColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_upper_case");
                    final int pin_yinColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pin_yin");
                    final int is_startColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_start");
                    final int is_delColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_del");
                    final int is_topColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_top");
                    final int is_activeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_active");
                    final int expandColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expand");
                    final int cache_stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cache_state");
                    final int cache_timeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cache_time");
                    final int recall_signColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recall_sign");
                    final List<FriendInfo> result = new ArrayList<FriendInfo>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final FriendInfo _item;
                        _item = new FriendInfo();
                        final Long _tmpL_id;
                        if (cursor.isNull(friend_L_idColumnIndex)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = cursor.getLong(friend_L_idColumnIndex);
                        }
                        _item.setL_id(_tmpL_id);
                        final String _tmpFriendId;
                        _tmpFriendId = cursor.getString(friend_idColumnIndex);
                        _item.setFriendId(_tmpFriendId);
                        final String _tmpUniqueId;
                        _tmpUniqueId = cursor.getString(uniqueIdColumnIndex);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpNickName;
                        _tmpNickName = cursor.getString(nick_nameColumnIndex);
                        _item.setNickName(_tmpNickName);
                        final String _tmpRemark;
                        _tmpRemark = cursor.getString(remarkColumnIndex);
                        _item.setRemark(_tmpRemark);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = cursor.getString(head_urlColumnIndex);
                        _item.setHeadUrl(_tmpHeadUrl);
                        final String _tmpBgurl;
                        _tmpBgurl = cursor.getString(bg_urlColumnIndex);
                        _item.setBgurl(_tmpBgurl);
                        final int _tmpSex;
                        _tmpSex = cursor.getInt(sexColumnIndex);
                        _item.setSex(_tmpSex);
                        final String _tmpSign;
                        _tmpSign = cursor.getString(signColumnIndex);
                        _item.setSign(_tmpSign);
                        final String _tmpBirthday;
                        _tmpBirthday = cursor.getString(birthdayColumnIndex);
                        _item.setBirthday(_tmpBirthday);
                        final String _tmpAddress;
                        _tmpAddress = cursor.getString(addressColumnIndex);
                        _item.setAddress(_tmpAddress);
                        final String _tmpProvince;
                        _tmpProvince = cursor.getString(provinceColumnIndex);
                        _item.setProvince(_tmpProvince);
                        final String _tmpCity;
                        _tmpCity = cursor.getString(cityColumnIndex);
                        _item.setCity(_tmpCity);
                        final String _tmpArea;
                        _tmpArea = cursor.getString(areaColumnIndex);
                        _item.setArea(_tmpArea);
                        final String _tmpMobile;
                        _tmpMobile = cursor.getString(mobileColumnIndex);
                        _item.setMobile(_tmpMobile);
                        final int _tmpBlackState;
                        _tmpBlackState = cursor.getInt(black_stateColumnIndex);
                        _item.setBlackState(_tmpBlackState);
                        final int _tmpFriendState;
                        _tmpFriendState = cursor.getInt(friend_stateColumnIndex);
                        _item.setFriendState(_tmpFriendState);
                        final int _tmpFriendScreenshotSwitch;
                        _tmpFriendScreenshotSwitch = cursor.getInt(friend_ScreenshotSwitchColumnIndex);
                        _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = cursor.getInt(receive_tipColumnIndex);
                        _item.setReceiveTip(_tmpReceiveTip);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = cursor.getString(update_timeColumnIndex);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpCreateTime;
                        _tmpCreateTime = cursor.getString(create_timeColumnIndex);
                        _item.setCreateTime(_tmpCreateTime);
                        final int _tmpPrivacySign;
                        _tmpPrivacySign = cursor.getInt(is_privacyColumnIndex);
                        _item.setPrivacySign(_tmpPrivacySign);
                        final Character _tmpFirstUpperCase;
                        if (cursor.isNull(first_upper_caseColumnIndex)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            _tmpFirstUpperCase = (char) cursor.getInt(first_upper_caseColumnIndex);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = cursor.getString(pin_yinColumnIndex);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpStart;
                        final int _tmp;
                        _tmp = cursor.getInt(is_startColumnIndex);
                        _tmpStart = _tmp != 0;
                        _item.setStart(_tmpStart);
                        final int _tmpDel;
                        _tmpDel = cursor.getInt(is_delColumnIndex);
                        _item.setDel(_tmpDel);
                        final int _tmpTopState;
                        _tmpTopState = cursor.getInt(is_topColumnIndex);
                        _item.setTopState(_tmpTopState);
                        final boolean _tmpActive;
                        final int _tmp_1;
                        _tmp_1 = cursor.getInt(is_activeColumnIndex);
                        _tmpActive = _tmp_1 != 0;
                        _item.setActive(_tmpActive);
                        final String _tmpExpand;
                        _tmpExpand = cursor.getString(expandColumnIndex);
                        _item.setExpand(_tmpExpand);
                        final Integer _tmpCacheState;
                        if (cursor.isNull(cache_stateColumnIndex)) {
                            _tmpCacheState = null;
                        } else {
                            _tmpCacheState = cursor.getInt(cache_stateColumnIndex);
                        }
                        _item.setCacheState(_tmpCacheState);
                        final Integer _tmpCacheTime;
                        if (cursor.isNull(cache_timeColumnIndex)) {
                            _tmpCacheTime = null;
                        } else {
                            _tmpCacheTime = cursor.getInt(cache_timeColumnIndex);
                        }
                        _item.setCacheTime(_tmpCacheTime);
                        final Integer _tmpRecallSign;
                        if (cursor.isNull(recall_signColumnIndex)) {
                            _tmpRecallSign = null;
                        } else {
                            _tmpRecallSign = cursor.getInt(recall_signColumnIndex);
                        }
                        _item.setRecallSign(_tmpRecallSign);
                        result.add(_item);
                    }
                    // With an empty table the LiveData receives an empty list, not null.
                    return result;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The pooled query is returned only when the Callable is collected; until then any
                // refresh can reuse it.
                query.release();
            }
        });
    }

    @Override
    public LiveData<FriendInfo> observeFriend(String friendId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FriendInfo WHERE friend_id = ?", 1);
        // A null friendId binds NULL, and friend_id = NULL never matches, so in that case the
        // LiveData only ever carries null.
        if (friendId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, friendId);
        }
        return database.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false, new Callable<FriendInfo>() {
            @Override
            public FriendInfo call() throws Exception {
                final Cursor cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), query, false, null);

                try {

                    final int friend_L_idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friend_L_id");
                    final int friend_idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friend_id");
                    final int uniqueIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uniqueId");
                    final int nick_nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nick_name");
                    final int remarkColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
                    final int head_urlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "head_url");
                    final int bg_urlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bg_url");
                    final int sexColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sex");
                    final int signColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sign");
                    final int birthdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "birthday");
                    final int addressColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    final int provinceColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "province");
                    final int cityColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
                    final int areaColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "area");
                    final int mobileColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mobile");
                    final int black_stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "black_state");
                    final int friend_stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friend_state");
                    final int friend_ScreenshotSwitchColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friend_ScreenshotSwitch");
                    final int receive_tipColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receive_tip");
                    final int update_timeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                    final int create_timeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                    final int is_privacyColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_privacy");
                    final int first_upper_caseColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_upper_case");
                    final int pin_yinColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pin_yin");
                    final int is_startColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_start");
                    final int is_delColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_del");
                    final int is_topColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_top");
                    final int is_activeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_active");
                    final int expandColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expand");
                    final int cache_stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cache_state");
                    final int cache_timeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cache_time");
                    final int recall_signColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recall_sign");
                    final FriendInfo result;
                    // Only the first row from the cursor is mapped. The query has no ORDER BY, so
                    // if several rows share a friend_id, the query does not decide which one is
                    // returned.
                    if (cursor.moveToFirst()) {
                        result = new FriendInfo();
                        final Long _tmpL_id;
                        if (cursor.isNull(friend_L_idColumnIndex)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = cursor.getLong(friend_L_idColumnIndex);
                        }
                        result.setL_id(_tmpL_id);
                        final String _tmpFriendId;
                        _tmpFriendId = cursor.getString(friend_idColumnIndex);
                        result.setFriendId(_tmpFriendId);
                        final String _tmpUniqueId;
                        _tmpUniqueId = cursor.getString(uniqueIdColumnIndex);
                        result.setUniqueId(_tmpUniqueId);
                        final String _tmpNickName;
                        _tmpNickName = cursor.getString(nick_nameColumnIndex);
                        result.setNickName(_tmpNickName);
                        final String _tmpRemark;
                        _tmpRemark = cursor.getString(remarkColumnIndex);
                        result.setRemark(_tmpRemark);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = cursor.getString(head_urlColumnIndex);
                        result.setHeadUrl(_tmpHeadUrl);
                        final String _tmpBgurl;
                        _tmpBgurl = cursor.getString(bg_urlColumnIndex);
                        result.setBgurl(_tmpBgurl);
                        final int _tmpSex;
                        _tmpSex = cursor.getInt(sexColumnIndex);
                        result.setSex(_tmpSex);
                        final String _tmpSign;
                        _tmpSign = cursor.getString(signColumnIndex);
                        result.setSign(_tmpSign);
                        final String _tmpBirthday;
                        _tmpBirthday = cursor.getString(birthdayColumnIndex);
                        result.setBirthday(_tmpBirthday);
                        final String _tmpAddress;
                        _tmpAddress = cursor.getString(addressColumnIndex);
                        result.setAddress(_tmpAddress);
                        final String _tmpProvince;
                        _tmpProvince = cursor.getString(provinceColumnIndex);
                        result.setProvince(_tmpProvince);
                        final String _tmpCity;
                        _tmpCity = cursor.getString(cityColumnIndex);
                        result.setCity(_tmpCity);
                        final String _tmpArea;
                        _tmpArea = cursor.getString(areaColumnIndex);
                        result.setArea(_tmpArea);
                        final String _tmpMobile;
                        _tmpMobile = cursor.getString(mobileColumnIndex);
                        result.setMobile(_tmpMobile);
                        final int _tmpBlackState;
                        _tmpBlackState = cursor.getInt(black_stateColumnIndex);
                        result.setBlackState(_tmpBlackState);
                        final int _tmpFriendState;
                        _tmpFriendState = cursor.getInt(friend_stateColumnIndex);
                        result.setFriendState(_tmpFriendState);
                        final int _tmpFriendScreenshotSwitch;
                        _tmpFriendScreenshotSwitch = cursor.getInt(friend_ScreenshotSwitchColumnIndex);
                        result.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = cursor.getInt(receive_tipColumnIndex);
                        result.setReceiveTip(_tmpReceiveTip);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = cursor.getString(update_timeColumnIndex);
                        result.setUpdateTime(_tmpUpdateTime);
                        final String _tmpCreateTime;
                        _tmpCreateTime = cursor.getString(create_timeColumnIndex);
                        result.setCreateTime(_tmpCreateTime);
                        final int _tmpPrivacySign;
                        _tmpPrivacySign = cursor.getInt(is_privacyColumnIndex);
                        result.setPrivacySign(_tmpPrivacySign);
                        final Character _tmpFirstUpperCase;
                        if (cursor.isNull(first_upper_caseColumnIndex)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            _tmpFirstUpperCase = (char) cursor.getInt(first_upper_caseColumnIndex);
                        }
                        result.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = cursor.getString(pin_yinColumnIndex);
                        result.setPinYin(_tmpPinYin);
                        final boolean _tmpStart;
                        final int _tmp;
                        _tmp = cursor.getInt(is_startColumnIndex);
                        _tmpStart = _tmp != 0;
                        result.setStart(_tmpStart);
                        final int _tmpDel;
                        _tmpDel = cursor.getInt(is_delColumnIndex);
                        result.setDel(_tmpDel);
                        final int _tmpTopState;
                        _tmpTopState = cursor.getInt(is_topColumnIndex);
                        result.setTopState(_tmpTopState);
                        final boolean _tmpActive;
                        final int _tmp_1;
                        _tmp_1 = cursor.getInt(is_activeColumnIndex);
                        _tmpActive = _tmp_1 != 0;
                        result.setActive(_tmpActive);
                        final String _tmpExpand;
                        _tmpExpand = cursor.getString(expandColumnIndex);
                        result.setExpand(_tmpExpand);
                        final Integer _tmpCacheState;
                        if (cursor.isNull(cache_stateColumnIndex)) {
                            _tmpCacheState = null;
                        } else {
                            _tmpCacheState = cursor.getInt(cache_stateColumnIndex);
                        }
                        result.setCacheState(_tmpCacheState);
                        final Integer _tmpCacheTime;
                        if (cursor.isNull(cache_timeColumnIndex)) {
                            _tmpCacheTime = null;
                        } else {
                            _tmpCacheTime = cursor.getInt(cache_timeColumnIndex);
                        }
                        result.setCacheTime(_tmpCacheTime);
                        final Integer _tmpRecallSign;
                        if (cursor.isNull(recall_signColumnIndex)) {
                            _tmpRecallSign = null;
                        } else {
                            _tmpRecallSign = cursor.getInt(recall_signColumnIndex);
                        }
                        result.setRecallSign(_tmpRecallSign);
                    } else {
                        // With no row, the LiveData value becomes null rather than an error.
                        // getFriendRx cannot do this because a Single may not emit null.
                        result = null;
                    }
                    // The mapped object is a new instance on every refresh, so observers get a
                    // separate object each time, even for an unchanged row.
                    return result;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    /**
     * 根据 friendId 获取好友信息
     */
    @Override
    public Single<FriendInfo> getFriendRx(String friendId) {
        // Same lookup as observeFriend, read once per subscription. A null friendId is bound as
        // NULL and so never matches, which ends in the error path below.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM FriendInfo WHERE friend_id = ?", 1);
        if (friendId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, friendId);
        }

        // The Single succeeds with the first matching row. With no row it fails as handled further
        // down, because an RxJava Single cannot emit null.
        return RxRoom.createSingle(new Callable<FriendInfo>() {
            @Override
            public FriendInfo call() throws Exception {
                Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), statement, false, null);
                try {
                    int _cursorIndexOfL_id = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
                    int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
                    int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
                    int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
                    int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
                    int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
                    int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
                    int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
                    int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
                    int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
                    int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
                    int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
                    int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                    int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
                    int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
                    int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
                    int _cursorIndexOfIsStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
                    int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
                    int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
                    int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
                    int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
                    int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
                    int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
                    int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
                    // Starts as null so the check after the mapping can tell whether moveToFirst
                    // found a row.
                    FriendInfo _result = null;
                    if (_cursor.moveToFirst()) {
                        _result = new FriendInfo();
                        Long _tmpL_id;
                        if (_cursor.isNull(_cursorIndexOfL_id)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfL_id);
                        }
                        _result.setL_id(_tmpL_id);
                        // These setters take the cursor values inline, but the null handling
                        // matches the other readers: NULL text comes through as null and NULL ints
                        // come through as 0.
                        _result.setFriendId(_cursor.getString(_cursorIndexOfFriendId));
                        _result.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
                        _result.setNickName(_cursor.getString(_cursorIndexOfNickName));
                        _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
                        _result.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
                        _result.setBgurl(_cursor.getString(_cursorIndexOfBgurl));
                        _result.setSex(_cursor.getInt(_cursorIndexOfSex));
                        _result.setSign(_cursor.getString(_cursorIndexOfSign));
                        _result.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
                        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                        _result.setProvince(_cursor.getString(_cursorIndexOfProvince));
                        _result.setCity(_cursor.getString(_cursorIndexOfCity));
                        _result.setArea(_cursor.getString(_cursorIndexOfArea));
                        _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
                        _result.setBlackState(_cursor.getInt(_cursorIndexOfBlackState));
                        _result.setFriendState(_cursor.getInt(_cursorIndexOfFriendState));
                        _result.setFriendScreenshotSwitch(_cursor.getInt(_cursorIndexOfFriendScreenshotSwitch));
                        _result.setReceiveTip(_cursor.getInt(_cursorIndexOfReceiveTip));
                        _result.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
                        _result.setCreateTime(_cursor.getString(_cursorIndexOfCreateTime));
                        _result.setPrivacySign(_cursor.getInt(_cursorIndexOfPrivacySign));
                        Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _result.setFirstUpperCase(_tmpFirstUpperCase);
                        _result.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsStart);
                        _result.setStart(_tmp != 0);
                        _result.setDel(_cursor.getInt(_cursorIndexOfDel));
                        _result.setTopState(_cursor.getInt(_cursorIndexOfTopState));
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
                        _result.setActive(_tmp_1 != 0);
                        _result.setExpand(_cursor.getString(_cursorIndexOfExpand));
                        Integer _tmpCacheState;
                        if (_cursor.isNull(_cursorIndexOfCacheState)) {
                            _tmpCacheState = null;
                        } else {
                            _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                        }
                        _result.setCacheState(_tmpCacheState);
                        Integer _tmpCacheTime;
                        if (_cursor.isNull(_cursorIndexOfCacheTime)) {
                            _tmpCacheTime = null;
                        } else {
                            _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                        }
                        _result.setCacheTime(_tmpCacheTime);
                        Integer _tmpRecallSign;
                        if (_cursor.isNull(_cursorIndexOfRecallSign)) {
                            _tmpRecallSign = null;
                        } else {
                            _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
                        }
                        _result.setRecallSign(_tmpRecallSign);
                    }
                    // An empty result turns into EmptyResultSetException, which subscribers
                    // receive through onError. Callers have to handle that error instead of
                    // waiting for a null FriendInfo.
                    if (_result == null) {
                        // The message carries the SQL text from getSql, not the bound friendId, so
                        // the id does not appear in this exception's message.
                        throw new EmptyResultSetException("Query returned empty result set: "
                                + statement.getSql());
                    }
                    // Reached only when a row was found, so the value handed to the Single is
                    // never null.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        });
    }

  @Override
  public Single<List<FriendInfo>> searchFriendsRx(String key) {
    // '%'||?||'%' wraps the key in wildcards inside SQL: with key "an" the pattern is %an%, which
    // matches a nick name such as "Dana", and by SQLite's default LIKE ignores ASCII case. A % or
    // _ in the key also acts as a wildcard, so "a_c" matches "abc".
    final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The same key is bound twice, at 1 for nick_name and at 2 for remark, because the SQL has two
    // placeholders; a match on either column is enough. A null key binds NULL to both,
    // '%'||NULL||'%' is NULL, and the search returns an empty list.
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
      @Override
      public List<FriendInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
          final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
          final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
          final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
          final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
          final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
          final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
          final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
          final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
          final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
          final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
          final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
          final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
          final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
          // An empty key binds '' and builds the pattern %%, which matches every non-NULL
          // nick_name or remark, so the search returns all friends that pass the state filters.
          while(_cursor.moveToNext()) {
            final FriendInfo _item;
            _item = new FriendInfo();
            final Long _tmpL_id;
            if (_cursor.isNull(_cursorIndexOfLId)) {
              _tmpL_id = null;
            } else {
              _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
            }
            _item.setL_id(_tmpL_id);
            final String _tmpFriendId;
            _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
            _item.setFriendId(_tmpFriendId);
            final String _tmpUniqueId;
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            _item.setUniqueId(_tmpUniqueId);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _item.setRemark(_tmpRemark);
            final String _tmpHeadUrl;
            _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
            _item.setHeadUrl(_tmpHeadUrl);
            final String _tmpBgurl;
            _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
            _item.setBgurl(_tmpBgurl);
            final int _tmpSex;
            _tmpSex = _cursor.getInt(_cursorIndexOfSex);
            _item.setSex(_tmpSex);
            final String _tmpSign;
            _tmpSign = _cursor.getString(_cursorIndexOfSign);
            _item.setSign(_tmpSign);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            _item.setBirthday(_tmpBirthday);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final String _tmpProvince;
            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            _item.setProvince(_tmpProvince);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            _item.setCity(_tmpCity);
            final String _tmpArea;
            _tmpArea = _cursor.getString(_cursorIndexOfArea);
            _item.setArea(_tmpArea);
            final String _tmpMobile;
            _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            _item.setMobile(_tmpMobile);
            final int _tmpBlackState;
            _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
            _item.setBlackState(_tmpBlackState);
            final int _tmpFriendState;
            _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
            _item.setFriendState(_tmpFriendState);
            final int _tmpFriendScreenshotSwitch;
            _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
            _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
            final int _tmpReceiveTip;
            _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
            _item.setReceiveTip(_tmpReceiveTip);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpCreateTime;
            _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final int _tmpPrivacySign;
            _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
            _item.setPrivacySign(_tmpPrivacySign);
            final Character _tmpFirstUpperCase;
            if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
              _tmpFirstUpperCase = null;
            } else {
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _item.setPinYin(_tmpPinYin);
            final boolean _tmpStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStart);
            _tmpStart = _tmp != 0;
            _item.setStart(_tmpStart);
            final int _tmpDel;
            _tmpDel = _cursor.getInt(_cursorIndexOfDel);
            _item.setDel(_tmpDel);
            final int _tmpTopState;
            _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
            _item.setTopState(_tmpTopState);
            final boolean _tmpActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp_1 != 0;
            _item.setActive(_tmpActive);
            final String _tmpExpand;
            _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
            _item.setExpand(_tmpExpand);
            final Integer _tmpCacheState;
            if (_cursor.isNull(_cursorIndexOfCacheState)) {
              _tmpCacheState = null;
            } else {
              _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
            }
            _item.setCacheState(_tmpCacheState);
            final Integer _tmpCacheTime;
            if (_cursor.isNull(_cursorIndexOfCacheTime)) {
              _tmpCacheTime = null;
            } else {
              _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
            }
            _item.setCacheTime(_tmpCacheTime);
            final Integer _tmpRecallSign;
            if (_cursor.isNull(_cursorIndexOfRecallSign)) {
              _tmpRecallSign = null;
            } else {
              _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
            }
            _item.setRecallSign(_tmpRecallSign);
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
  public Single<List<FriendInfo>> searchFriendsExcludingGroup(String groupId,
      String searchKey) {
    // The subquery collects member_id values from GroupMember rows whose member_group_id equals
    // the third placeholder, with member_is_active 1 and member_del 0. A friend whose friend_id is
    // in that set is left out, while members with member_del 1 or member_is_active 0 exclude no
    // one.
    final String _sql = "SELECT * FROM FriendInfo WHERE ((nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' AND friend_id NOT IN (SELECT member_id FROM GroupMember WHERE member_group_id =? AND member_is_active=1 AND member_del=0)) ORDER BY is_start DESC, pin_yin ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Placeholders are bound in the order they appear in the SQL: key, key, then group id. That is
    // the reverse of this method's parameter order, and swapping the arguments would search by the
    // group id and filter by the key.
    int _argIndex = 1;
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    _argIndex = 2;
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    _argIndex = 3;
    // A null groupId binds NULL, so member_group_id = NULL matches no member, the subquery is
    // empty, and the result is just searchFriendsRx's result for the same key.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The Single reads once per subscription; later changes to GroupMember or FriendInfo do not
    // produce a new emission.
    return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
      @Override
      public List<FriendInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
          final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
          final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
          final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
          final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
          final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
          final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
          final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
          final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
          final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
          final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
          final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
          final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
          final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FriendInfo _item;
            _item = new FriendInfo();
            final Long _tmpL_id;
            if (_cursor.isNull(_cursorIndexOfLId)) {
              _tmpL_id = null;
            } else {
              _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
            }
            _item.setL_id(_tmpL_id);
            final String _tmpFriendId;
            _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
            _item.setFriendId(_tmpFriendId);
            final String _tmpUniqueId;
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            _item.setUniqueId(_tmpUniqueId);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _item.setRemark(_tmpRemark);
            final String _tmpHeadUrl;
            _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
            _item.setHeadUrl(_tmpHeadUrl);
            final String _tmpBgurl;
            _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
            _item.setBgurl(_tmpBgurl);
            final int _tmpSex;
            _tmpSex = _cursor.getInt(_cursorIndexOfSex);
            _item.setSex(_tmpSex);
            final String _tmpSign;
            _tmpSign = _cursor.getString(_cursorIndexOfSign);
            _item.setSign(_tmpSign);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            _item.setBirthday(_tmpBirthday);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final String _tmpProvince;
            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            _item.setProvince(_tmpProvince);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            _item.setCity(_tmpCity);
            final String _tmpArea;
            _tmpArea = _cursor.getString(_cursorIndexOfArea);
            _item.setArea(_tmpArea);
            final String _tmpMobile;
            _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            _item.setMobile(_tmpMobile);
            final int _tmpBlackState;
            _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
            _item.setBlackState(_tmpBlackState);
            final int _tmpFriendState;
            _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
            _item.setFriendState(_tmpFriendState);
            final int _tmpFriendScreenshotSwitch;
            _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
            _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
            final int _tmpReceiveTip;
            _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
            _item.setReceiveTip(_tmpReceiveTip);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpCreateTime;
            _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final int _tmpPrivacySign;
            _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
            _item.setPrivacySign(_tmpPrivacySign);
            final Character _tmpFirstUpperCase;
            if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
              _tmpFirstUpperCase = null;
            } else {
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _item.setPinYin(_tmpPinYin);
            final boolean _tmpStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStart);
            _tmpStart = _tmp != 0;
            _item.setStart(_tmpStart);
            final int _tmpDel;
            _tmpDel = _cursor.getInt(_cursorIndexOfDel);
            _item.setDel(_tmpDel);
            final int _tmpTopState;
            _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
            _item.setTopState(_tmpTopState);
            final boolean _tmpActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp_1 != 0;
            _item.setActive(_tmpActive);
            final String _tmpExpand;
            _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
            _item.setExpand(_tmpExpand);
            final Integer _tmpCacheState;
            if (_cursor.isNull(_cursorIndexOfCacheState)) {
              _tmpCacheState = null;
            } else {
              _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
            }
            _item.setCacheState(_tmpCacheState);
            final Integer _tmpCacheTime;
            if (_cursor.isNull(_cursorIndexOfCacheTime)) {
              _tmpCacheTime = null;
            } else {
              _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
            }
            _item.setCacheTime(_tmpCacheTime);
            final Integer _tmpRecallSign;
            if (_cursor.isNull(_cursorIndexOfRecallSign)) {
              _tmpRecallSign = null;
            } else {
              _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
            }
            _item.setRecallSign(_tmpRecallSign);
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
    public Single<List<FriendInfo>> searchFriendsByPrivacyRx(String keyword, int privacy) {
        final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = ? ORDER BY is_start DESC, pin_yin ASC";
        // Three placeholders, bound as keyword, keyword, privacy, matching their left-to-right
        // order in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex = 2;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex = 3;
        // privacy is bound as a long. Passing 0 reproduces searchFriendsRx for the same keyword,
        // and passing 1 searches among the rows that observePrivateFriends lists.
        _statement.bindLong(_argIndex, privacy);
        return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
                    final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
                    final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
                    final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
                    final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
                    final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
                    final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
                    final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
                    final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
                    final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                    final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
                    final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
                    final int _cursorIndexOfIsStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
                    final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
                    final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
                    final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
                    final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
                    final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FriendInfo _item;
                        _item = new FriendInfo();
                        final Long _tmpL_id;
                        if (_cursor.isNull(_cursorIndexOfLId)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                        }
                        _item.setL_id(_tmpL_id);
                        final String _tmpFriendId;
                        _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
                        _item.setFriendId(_tmpFriendId);
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpNickName;
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                        _item.setNickName(_tmpNickName);
                        final String _tmpRemark;
                        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                        _item.setRemark(_tmpRemark);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                        _item.setHeadUrl(_tmpHeadUrl);
                        final String _tmpBgurl;
                        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                        _item.setBgurl(_tmpBgurl);
                        final int _tmpSex;
                        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                        _item.setSex(_tmpSex);
                        final String _tmpSign;
                        _tmpSign = _cursor.getString(_cursorIndexOfSign);
                        _item.setSign(_tmpSign);
                        final String _tmpBirthday;
                        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                        _item.setBirthday(_tmpBirthday);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _item.setAddress(_tmpAddress);
                        final String _tmpProvince;
                        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        _item.setProvince(_tmpProvince);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        _item.setCity(_tmpCity);
                        final String _tmpArea;
                        _tmpArea = _cursor.getString(_cursorIndexOfArea);
                        _item.setArea(_tmpArea);
                        final String _tmpMobile;
                        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                        _item.setMobile(_tmpMobile);
                        final int _tmpBlackState;
                        _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
                        _item.setBlackState(_tmpBlackState);
                        final int _tmpFriendState;
                        _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
                        _item.setFriendState(_tmpFriendState);
                        final int _tmpFriendScreenshotSwitch;
                        _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
                        _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                        _item.setReceiveTip(_tmpReceiveTip);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpCreateTime;
                        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final int _tmpPrivacySign;
                        _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
                        _item.setPrivacySign(_tmpPrivacySign);
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfFirstUpperCase);
                            _tmpFirstUpperCase = (char) _tmp;
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpIsStart;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStart);
                        _tmpIsStart = _tmp_1 != 0;
                        _item.setStart(_tmpIsStart);
                        final int _tmpDel;
                        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                        _item.setDel(_tmpDel);
                        final int _tmpTopState;
                        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                        _item.setTopState(_tmpTopState);
                        final boolean _tmpIsActive;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsActive);
                        _tmpIsActive = _tmp_2 != 0;
                        _item.setActive(_tmpIsActive);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _item.setExpand(_tmpExpand);
                        final Integer _tmpCacheState;
                        if (_cursor.isNull(_cursorIndexOfCacheState)) {
                            _tmpCacheState = null;
                        } else {
                            _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                        }
                        _item.setCacheState(_tmpCacheState);
                        final Integer _tmpCacheTime;
                        if (_cursor.isNull(_cursorIndexOfCacheTime)) {
                            _tmpCacheTime = null;
                        } else {
                            _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                        }
                        _item.setCacheTime(_tmpCacheTime);
                        final Integer _tmpRecallSign;
                        if (_cursor.isNull(_cursorIndexOfRecallSign)) {
                            _tmpRecallSign = null;
                        } else {
                            _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
                        }
                        _item.setRecallSign(_tmpRecallSign);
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
    public Single<List<FriendInfo>> searchFriendsExcludingUser(String excludedId, String keyword) {
        // friend_id != ? removes the one excluded id. The two spaces before ORDER BY make no
        // difference to SQLite.
        final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' AND friend_id !=?  ORDER BY is_start DESC, pin_yin ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex = 2;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex = 3;
        // A null excludedId binds NULL, and friend_id != NULL is never true in SQL, so the whole
        // result is empty, not unfiltered.
        if (excludedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, excludedId);
        }
        return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
                    final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
                    final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
                    final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
                    final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
                    final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
                    final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
                    final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
                    final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
                    final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                    final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
                    final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
                    final int _cursorIndexOfIsStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
                    final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
                    final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
                    final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
                    final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
                    final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FriendInfo _item;
                        _item = new FriendInfo();
                        final Long _tmpL_id;
                        if (_cursor.isNull(_cursorIndexOfLId)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                        }
                        _item.setL_id(_tmpL_id);
                        final String _tmpFriendId;
                        _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
                        _item.setFriendId(_tmpFriendId);
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpNickName;
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                        _item.setNickName(_tmpNickName);
                        final String _tmpRemark;
                        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                        _item.setRemark(_tmpRemark);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                        _item.setHeadUrl(_tmpHeadUrl);
                        final String _tmpBgurl;
                        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                        _item.setBgurl(_tmpBgurl);
                        final int _tmpSex;
                        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                        _item.setSex(_tmpSex);
                        final String _tmpSign;
                        _tmpSign = _cursor.getString(_cursorIndexOfSign);
                        _item.setSign(_tmpSign);
                        final String _tmpBirthday;
                        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                        _item.setBirthday(_tmpBirthday);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _item.setAddress(_tmpAddress);
                        final String _tmpProvince;
                        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        _item.setProvince(_tmpProvince);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        _item.setCity(_tmpCity);
                        final String _tmpArea;
                        _tmpArea = _cursor.getString(_cursorIndexOfArea);
                        _item.setArea(_tmpArea);
                        final String _tmpMobile;
                        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                        _item.setMobile(_tmpMobile);
                        final int _tmpBlackState;
                        _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
                        _item.setBlackState(_tmpBlackState);
                        final int _tmpFriendState;
                        _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
                        _item.setFriendState(_tmpFriendState);
                        final int _tmpFriendScreenshotSwitch;
                        _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
                        _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                        _item.setReceiveTip(_tmpReceiveTip);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpCreateTime;
                        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final int _tmpPrivacySign;
                        _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
                        _item.setPrivacySign(_tmpPrivacySign);
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfFirstUpperCase);
                            _tmpFirstUpperCase = (char) _tmp;
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpIsStart;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStart);
                        _tmpIsStart = _tmp_1 != 0;
                        _item.setStart(_tmpIsStart);
                        final int _tmpDel;
                        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                        _item.setDel(_tmpDel);
                        final int _tmpTopState;
                        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                        _item.setTopState(_tmpTopState);
                        final boolean _tmpIsActive;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsActive);
                        _tmpIsActive = _tmp_2 != 0;
                        _item.setActive(_tmpIsActive);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _item.setExpand(_tmpExpand);
                        final Integer _tmpCacheState;
                        if (_cursor.isNull(_cursorIndexOfCacheState)) {
                            _tmpCacheState = null;
                        } else {
                            _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                        }
                        _item.setCacheState(_tmpCacheState);
                        final Integer _tmpCacheTime;
                        if (_cursor.isNull(_cursorIndexOfCacheTime)) {
                            _tmpCacheTime = null;
                        } else {
                            _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                        }
                        _item.setCacheTime(_tmpCacheTime);
                        final Integer _tmpRecallSign;
                        if (_cursor.isNull(_cursorIndexOfRecallSign)) {
                            _tmpRecallSign = null;
                        } else {
                            _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
                        }
                        _item.setRecallSign(_tmpRecallSign);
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
    public LiveData<List<FriendInfo>> observeSearchFriendsLimit(String keywords, int limit) {
        // LIMIT 0, ? skips no rows and returns at most the bound number. SQLite treats a negative
        // limit as no limit, so -1 returns every match, while 0 returns none.
        final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND friend_state='1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' LIMIT 0 ,?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (keywords == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keywords);
        }
        _argIndex = 2;
        if (keywords == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keywords);
        }
        _argIndex = 3;
        // limit is bound once, when the LiveData is created. A different cap needs a new call to
        // this method and a new LiveData.
        _statement.bindLong(_argIndex, limit);
        return database.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false, new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
                    final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
                    final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
                    final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
                    final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
                    final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
                    final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
                    final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
                    final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
                    final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                    final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
                    final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
                    final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
                    final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
                    final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
                    final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
                    final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
                    final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
                    final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FriendInfo _item;
                        _item = new FriendInfo();
                        final Long _tmpL_id;
                        if (_cursor.isNull(_cursorIndexOfLId)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                        }
                        _item.setL_id(_tmpL_id);
                        final String _tmpFriendId;
                        _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
                        _item.setFriendId(_tmpFriendId);
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpNickName;
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                        _item.setNickName(_tmpNickName);
                        final String _tmpRemark;
                        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                        _item.setRemark(_tmpRemark);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                        _item.setHeadUrl(_tmpHeadUrl);
                        final String _tmpBgurl;
                        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                        _item.setBgurl(_tmpBgurl);
                        final int _tmpSex;
                        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                        _item.setSex(_tmpSex);
                        final String _tmpSign;
                        _tmpSign = _cursor.getString(_cursorIndexOfSign);
                        _item.setSign(_tmpSign);
                        final String _tmpBirthday;
                        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                        _item.setBirthday(_tmpBirthday);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _item.setAddress(_tmpAddress);
                        final String _tmpProvince;
                        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        _item.setProvince(_tmpProvince);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        _item.setCity(_tmpCity);
                        final String _tmpArea;
                        _tmpArea = _cursor.getString(_cursorIndexOfArea);
                        _item.setArea(_tmpArea);
                        final String _tmpMobile;
                        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                        _item.setMobile(_tmpMobile);
                        final int _tmpBlackState;
                        _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
                        _item.setBlackState(_tmpBlackState);
                        final int _tmpFriendState;
                        _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
                        _item.setFriendState(_tmpFriendState);
                        final int _tmpFriendScreenshotSwitch;
                        _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
                        _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                        _item.setReceiveTip(_tmpReceiveTip);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpCreateTime;
                        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final int _tmpPrivacySign;
                        _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
                        _item.setPrivacySign(_tmpPrivacySign);
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpStart;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfStart);
                        _tmpStart = _tmp != 0;
                        _item.setStart(_tmpStart);
                        final int _tmpDel;
                        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                        _item.setDel(_tmpDel);
                        final int _tmpTopState;
                        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                        _item.setTopState(_tmpTopState);
                        final boolean _tmpActive;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
                        _tmpActive = _tmp_1 != 0;
                        _item.setActive(_tmpActive);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _item.setExpand(_tmpExpand);
                        final Integer _tmpCacheState;
                        if (_cursor.isNull(_cursorIndexOfCacheState)) {
                            _tmpCacheState = null;
                        } else {
                            _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                        }
                        _item.setCacheState(_tmpCacheState);
                        final Integer _tmpCacheTime;
                        if (_cursor.isNull(_cursorIndexOfCacheTime)) {
                            _tmpCacheTime = null;
                        } else {
                            _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                        }
                        _item.setCacheTime(_tmpCacheTime);
                        final Integer _tmpRecallSign;
                        if (_cursor.isNull(_cursorIndexOfRecallSign)) {
                            _tmpRecallSign = null;
                        } else {
                            _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
                        }
                        _item.setRecallSign(_tmpRecallSign);
                        _result.add(_item);
                    }
                    // The list size is at most the bound limit, but it can be smaller when fewer
                    // rows match.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
            // As with the other LiveData queries, the bound keywords and limit stay on the pooled
            // query until this Callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<FriendInfo> searchActiveFriends(String keyWord) {
        // Two string literals joined into one statement. The space after the closing parenthesis
        // in the first piece keeps it apart from AND in the second.
        final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') " +
                "AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (keyWord == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyWord);
        }
        _argIndex = 2;
        if (keyWord == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyWord);
        }
        // Both placeholders are bound before this check, and the query then runs on the calling
        // thread.
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(cursor, "friend_L_id");
            final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(cursor, "friend_id");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(cursor, "uniqueId");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(cursor, "nick_name");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(cursor, "head_url");
            final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(cursor, "bg_url");
            final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(cursor, "sex");
            final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(cursor, "sign");
            final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(cursor, "birthday");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(cursor, "province");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(cursor, "city");
            final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(cursor, "area");
            final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(cursor, "mobile");
            final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(cursor, "black_state");
            final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(cursor, "friend_state");
            final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(cursor, "friend_ScreenshotSwitch");
            final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(cursor, "receive_tip");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(cursor, "is_privacy");
            final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(cursor, "first_upper_case");
            final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(cursor, "pin_yin");
            final int _cursorIndexOfIsStart = CursorUtil.getColumnIndexOrThrow(cursor, "is_start");
            final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(cursor, "is_del");
            final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(cursor, "is_top");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(cursor, "is_active");
            final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(cursor, "expand");
            final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(cursor, "cache_state");
            final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(cursor, "cache_time");
            final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(cursor, "recall_sign");
            // Uses a cursor named cursor instead of _cursor; the mapping is otherwise the same as
            // in the other readers.
            final List<FriendInfo> _result = new ArrayList<FriendInfo>(cursor.getCount());
            while (cursor.moveToNext()) {
                final FriendInfo _item;
                _item = new FriendInfo();
                final Long _tmpL_id;
                if (cursor.isNull(_cursorIndexOfLId)) {
                    _tmpL_id = null;
                } else {
                    _tmpL_id = cursor.getLong(_cursorIndexOfLId);
                }
                _item.setL_id(_tmpL_id);
                final String _tmpFriendId;
                _tmpFriendId = cursor.getString(_cursorIndexOfFriendId);
                _item.setFriendId(_tmpFriendId);
                final String _tmpUniqueId;
                _tmpUniqueId = cursor.getString(_cursorIndexOfUniqueId);
                _item.setUniqueId(_tmpUniqueId);
                final String _tmpNickName;
                _tmpNickName = cursor.getString(_cursorIndexOfNickName);
                _item.setNickName(_tmpNickName);
                final String _tmpRemark;
                _tmpRemark = cursor.getString(_cursorIndexOfRemark);
                _item.setRemark(_tmpRemark);
                final String _tmpHeadUrl;
                _tmpHeadUrl = cursor.getString(_cursorIndexOfHeadUrl);
                _item.setHeadUrl(_tmpHeadUrl);
                final String _tmpBgurl;
                _tmpBgurl = cursor.getString(_cursorIndexOfBgurl);
                _item.setBgurl(_tmpBgurl);
                final int _tmpSex;
                _tmpSex = cursor.getInt(_cursorIndexOfSex);
                _item.setSex(_tmpSex);
                final String _tmpSign;
                _tmpSign = cursor.getString(_cursorIndexOfSign);
                _item.setSign(_tmpSign);
                final String _tmpBirthday;
                _tmpBirthday = cursor.getString(_cursorIndexOfBirthday);
                _item.setBirthday(_tmpBirthday);
                final String _tmpAddress;
                _tmpAddress = cursor.getString(_cursorIndexOfAddress);
                _item.setAddress(_tmpAddress);
                final String _tmpProvince;
                _tmpProvince = cursor.getString(_cursorIndexOfProvince);
                _item.setProvince(_tmpProvince);
                final String _tmpCity;
                _tmpCity = cursor.getString(_cursorIndexOfCity);
                _item.setCity(_tmpCity);
                final String _tmpArea;
                _tmpArea = cursor.getString(_cursorIndexOfArea);
                _item.setArea(_tmpArea);
                final String _tmpMobile;
                _tmpMobile = cursor.getString(_cursorIndexOfMobile);
                _item.setMobile(_tmpMobile);
                final int _tmpBlackState;
                _tmpBlackState = cursor.getInt(_cursorIndexOfBlackState);
                _item.setBlackState(_tmpBlackState);
                final int _tmpFriendState;
                _tmpFriendState = cursor.getInt(_cursorIndexOfFriendState);
                _item.setFriendState(_tmpFriendState);
                final int _tmpFriendScreenshotSwitch;
                _tmpFriendScreenshotSwitch = cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
                _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
                final int _tmpReceiveTip;
                _tmpReceiveTip = cursor.getInt(_cursorIndexOfReceiveTip);
                _item.setReceiveTip(_tmpReceiveTip);
                final String _tmpUpdateTime;
                _tmpUpdateTime = cursor.getString(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final String _tmpCreateTime;
                _tmpCreateTime = cursor.getString(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final int _tmpPrivacySign;
                _tmpPrivacySign = cursor.getInt(_cursorIndexOfPrivacySign);
                _item.setPrivacySign(_tmpPrivacySign);
                final Character _tmpFirstUpperCase;
                if (cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                    _tmpFirstUpperCase = null;
                } else {
                    _tmpFirstUpperCase = (char) cursor.getInt(_cursorIndexOfFirstUpperCase);
                }
                _item.setFirstUpperCase(_tmpFirstUpperCase);
                final String _tmpPinYin;
                _tmpPinYin = cursor.getString(_cursorIndexOfPinYin);
                _item.setPinYin(_tmpPinYin);
                final boolean _tmpIsStart;
                final int _tmp;
                _tmp = cursor.getInt(_cursorIndexOfIsStart);
                _tmpIsStart = _tmp != 0;
                _item.setStart(_tmpIsStart);
                final int _tmpIsDel;
                _tmpIsDel = cursor.getInt(_cursorIndexOfIsDel);
                _item.setDel(_tmpIsDel);
                final int _tmpTopState;
                _tmpTopState = cursor.getInt(_cursorIndexOfTopState);
                _item.setTopState(_tmpTopState);
                final boolean _tmpIsActive;
                final int _tmp_1;
                _tmp_1 = cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp_1 != 0;
                _item.setActive(_tmpIsActive);
                final String _tmpExpand;
                _tmpExpand = cursor.getString(_cursorIndexOfExpand);
                _item.setExpand(_tmpExpand);
                final Integer _tmpCacheState;
                if (cursor.isNull(_cursorIndexOfCacheState)) {
                    _tmpCacheState = null;
                } else {
                    _tmpCacheState = cursor.getInt(_cursorIndexOfCacheState);
                }
                _item.setCacheState(_tmpCacheState);
                final Integer _tmpCacheTime;
                if (cursor.isNull(_cursorIndexOfCacheTime)) {
                    _tmpCacheTime = null;
                } else {
                    _tmpCacheTime = cursor.getInt(_cursorIndexOfCacheTime);
                }
                _item.setCacheTime(_tmpCacheTime);
                final Integer _tmpRecallSign;
                if (cursor.isNull(_cursorIndexOfRecallSign)) {
                    _tmpRecallSign = null;
                } else {
                    _tmpRecallSign = cursor.getInt(_cursorIndexOfRecallSign);
                }
                _item.setRecallSign(_tmpRecallSign);
                _result.add(_item);
            }
            // The returned list is sorted by the SQL's ORDER BY; nothing in Java reorders it.
            return _result;
        } finally {
            cursor.close();
            // Released as soon as the list is built, since this call never runs the query again.
            _statement.release();
        }
    }

    @Override
    public LiveData<List<FriendInfo>> observeSearchFriends(String keyWord) {
        // Three joined literals. The ordering puts rows with is_start 1 first and then sorts by
        // pin_yin ascending.
        final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') " +
                "AND black_state = '0'  AND friend_state ='1' AND is_active = '1' AND is_privacy = '0' " +
                "ORDER BY is_start DESC, pin_yin ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (keyWord == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyWord);
        }
        _argIndex = 2;
        if (keyWord == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyWord);
        }
        // The keyword is bound once, before the LiveData exists, so every refresh searches for the
        // same text; a new search needs a new call.
        return database.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false,
                new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                final Cursor cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(cursor, "friend_L_id");
                    final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(cursor, "friend_id");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(cursor, "uniqueId");
                    final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(cursor, "nick_name");
                    final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(cursor, "head_url");
                    final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(cursor, "bg_url");
                    final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(cursor, "sex");
                    final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(cursor, "sign");
                    final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(cursor, "birthday");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(cursor, "province");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(cursor, "city");
                    final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(cursor, "area");
                    final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(cursor, "mobile");
                    final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(cursor, "black_state");
                    final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(cursor, "friend_state");
                    final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(cursor, "friend_ScreenshotSwitch");
                    final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(cursor, "receive_tip");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                    final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(cursor, "is_privacy");
                    final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(cursor, "first_upper_case");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(cursor, "pin_yin");
                    final int _cursorIndexOfIsStart = CursorUtil.getColumnIndexOrThrow(cursor, "is_start");
                    final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(cursor, "is_del");
                    final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(cursor, "is_top");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(cursor, "is_active");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(cursor, "expand");
                    final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(cursor, "cache_state");
                    final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(cursor, "cache_time");
                    final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(cursor, "recall_sign");
                    final List<FriendInfo> _result = new ArrayList<FriendInfo>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final FriendInfo _item;
                        _item = new FriendInfo();
                        final Long _tmpL_id;
                        if (cursor.isNull(_cursorIndexOfLId)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = cursor.getLong(_cursorIndexOfLId);
                        }
                        _item.setL_id(_tmpL_id);
                        final String _tmpFriendId;
                        _tmpFriendId = cursor.getString(_cursorIndexOfFriendId);
                        _item.setFriendId(_tmpFriendId);
                        final String _tmpUniqueId;
                        _tmpUniqueId = cursor.getString(_cursorIndexOfUniqueId);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpNickName;
                        _tmpNickName = cursor.getString(_cursorIndexOfNickName);
                        _item.setNickName(_tmpNickName);
                        final String _tmpRemark;
                        _tmpRemark = cursor.getString(_cursorIndexOfRemark);
                        _item.setRemark(_tmpRemark);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = cursor.getString(_cursorIndexOfHeadUrl);
                        _item.setHeadUrl(_tmpHeadUrl);
                        final String _tmpBgurl;
                        _tmpBgurl = cursor.getString(_cursorIndexOfBgurl);
                        _item.setBgurl(_tmpBgurl);
                        final int _tmpSex;
                        _tmpSex = cursor.getInt(_cursorIndexOfSex);
                        _item.setSex(_tmpSex);
                        final String _tmpSign;
                        _tmpSign = cursor.getString(_cursorIndexOfSign);
                        _item.setSign(_tmpSign);
                        final String _tmpBirthday;
                        _tmpBirthday = cursor.getString(_cursorIndexOfBirthday);
                        _item.setBirthday(_tmpBirthday);
                        final String _tmpAddress;
                        _tmpAddress = cursor.getString(_cursorIndexOfAddress);
                        _item.setAddress(_tmpAddress);
                        final String _tmpProvince;
                        _tmpProvince = cursor.getString(_cursorIndexOfProvince);
                        _item.setProvince(_tmpProvince);
                        final String _tmpCity;
                        _tmpCity = cursor.getString(_cursorIndexOfCity);
                        _item.setCity(_tmpCity);
                        final String _tmpArea;
                        _tmpArea = cursor.getString(_cursorIndexOfArea);
                        _item.setArea(_tmpArea);
                        final String _tmpMobile;
                        _tmpMobile = cursor.getString(_cursorIndexOfMobile);
                        _item.setMobile(_tmpMobile);
                        final int _tmpBlackState;
                        _tmpBlackState = cursor.getInt(_cursorIndexOfBlackState);
                        _item.setBlackState(_tmpBlackState);
                        final int _tmpFriendState;
                        _tmpFriendState = cursor.getInt(_cursorIndexOfFriendState);
                        _item.setFriendState(_tmpFriendState);
                        final int _tmpFriendScreenshotSwitch;
                        _tmpFriendScreenshotSwitch = cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
                        _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = cursor.getInt(_cursorIndexOfReceiveTip);
                        _item.setReceiveTip(_tmpReceiveTip);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = cursor.getString(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpCreateTime;
                        _tmpCreateTime = cursor.getString(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final int _tmpPrivacySign;
                        _tmpPrivacySign = cursor.getInt(_cursorIndexOfPrivacySign);
                        _item.setPrivacySign(_tmpPrivacySign);
                        final Character _tmpFirstUpperCase;
                        if (cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            _tmpFirstUpperCase = (char) cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = cursor.getString(_cursorIndexOfPinYin);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpIsStart;
                        final int _tmp;
                        _tmp = cursor.getInt(_cursorIndexOfIsStart);
                        _tmpIsStart = _tmp != 0;
                        _item.setStart(_tmpIsStart);
                        final int _tmpIsDel;
                        _tmpIsDel = cursor.getInt(_cursorIndexOfIsDel);
                        _item.setDel(_tmpIsDel);
                        final int _tmpTopState;
                        _tmpTopState = cursor.getInt(_cursorIndexOfTopState);
                        _item.setTopState(_tmpTopState);
                        final boolean _tmpIsActive;
                        final int _tmp_1;
                        _tmp_1 = cursor.getInt(_cursorIndexOfIsActive);
                        _tmpIsActive = _tmp_1 != 0;
                        _item.setActive(_tmpIsActive);
                        final String _tmpExpand;
                        _tmpExpand = cursor.getString(_cursorIndexOfExpand);
                        _item.setExpand(_tmpExpand);
                        final Integer _tmpCacheState;
                        if (cursor.isNull(_cursorIndexOfCacheState)) {
                            _tmpCacheState = null;
                        } else {
                            _tmpCacheState = cursor.getInt(_cursorIndexOfCacheState);
                        }
                        _item.setCacheState(_tmpCacheState);
                        final Integer _tmpCacheTime;
                        if (cursor.isNull(_cursorIndexOfCacheTime)) {
                            _tmpCacheTime = null;
                        } else {
                            _tmpCacheTime = cursor.getInt(_cursorIndexOfCacheTime);
                        }
                        _item.setCacheTime(_tmpCacheTime);
                        final Integer _tmpRecallSign;
                        if (cursor.isNull(_cursorIndexOfRecallSign)) {
                            _tmpRecallSign = null;
                        } else {
                            _tmpRecallSign = cursor.getInt(_cursorIndexOfRecallSign);
                        }
                        _item.setRecallSign(_tmpRecallSign);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            // The query is re-run on every invalidation, so it is only released once the callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

  @Override
  public List<FriendInfo> searchFriendsSorted(String key) {
    // first_upper_case holds the numeric code written by the insertion adapter, so this sort goes
    // by code point. A NULL first_upper_case sorts before any letter in ascending order.
    final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC,first_upper_case ASC, pin_yin ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_L_id");
      final int _cursorIndexOfFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
      final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfBlackState = CursorUtil.getColumnIndexOrThrow(_cursor, "black_state");
      final int _cursorIndexOfFriendState = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_state");
      final int _cursorIndexOfFriendScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_ScreenshotSwitch");
      final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_tip");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfPrivacySign = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
      final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "first_upper_case");
      final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_yin");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "is_start");
      final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_del");
      final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
      final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_state");
      final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
      final int _cursorIndexOfRecallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "recall_sign");
      final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FriendInfo _item;
        _item = new FriendInfo();
        final Long _tmpL_id;
        if (_cursor.isNull(_cursorIndexOfLId)) {
          _tmpL_id = null;
        } else {
          _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
        }
        _item.setL_id(_tmpL_id);
        final String _tmpFriendId;
        _tmpFriendId = _cursor.getString(_cursorIndexOfFriendId);
        _item.setFriendId(_tmpFriendId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.setHeadUrl(_tmpHeadUrl);
        final String _tmpBgurl;
        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
        _item.setBgurl(_tmpBgurl);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _item.setSign(_tmpSign);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.setProvince(_tmpProvince);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpArea;
        _tmpArea = _cursor.getString(_cursorIndexOfArea);
        _item.setArea(_tmpArea);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final int _tmpBlackState;
        _tmpBlackState = _cursor.getInt(_cursorIndexOfBlackState);
        _item.setBlackState(_tmpBlackState);
        final int _tmpFriendState;
        _tmpFriendState = _cursor.getInt(_cursorIndexOfFriendState);
        _item.setFriendState(_tmpFriendState);
        final int _tmpFriendScreenshotSwitch;
        _tmpFriendScreenshotSwitch = _cursor.getInt(_cursorIndexOfFriendScreenshotSwitch);
        _item.setFriendScreenshotSwitch(_tmpFriendScreenshotSwitch);
        final int _tmpReceiveTip;
        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
        _item.setReceiveTip(_tmpReceiveTip);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final int _tmpPrivacySign;
        _tmpPrivacySign = _cursor.getInt(_cursorIndexOfPrivacySign);
        _item.setPrivacySign(_tmpPrivacySign);
        final Character _tmpFirstUpperCase;
        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
          _tmpFirstUpperCase = null;
        } else {
          _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpStart;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStart);
        _tmpStart = _tmp != 0;
        _item.setStart(_tmpStart);
        final int _tmpDel;
        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
        _item.setDel(_tmpDel);
        final int _tmpTopState;
        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
        _item.setTopState(_tmpTopState);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
        _item.setActive(_tmpActive);
        final String _tmpExpand;
        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
        _item.setExpand(_tmpExpand);
        final Integer _tmpCacheState;
        if (_cursor.isNull(_cursorIndexOfCacheState)) {
          _tmpCacheState = null;
        } else {
          _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
        }
        _item.setCacheState(_tmpCacheState);
        final Integer _tmpCacheTime;
        if (_cursor.isNull(_cursorIndexOfCacheTime)) {
          _tmpCacheTime = null;
        } else {
          _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
        }
        _item.setCacheTime(_tmpCacheTime);
        final Integer _tmpRecallSign;
        if (_cursor.isNull(_cursorIndexOfRecallSign)) {
          _tmpRecallSign = null;
        } else {
          _tmpRecallSign = _cursor.getInt(_cursorIndexOfRecallSign);
        }
        _item.setRecallSign(_tmpRecallSign);
        _result.add(_item);
      }
      // The list already reflects the three-key SQL order; callers should not sort it again by
      // pin_yin alone, or the first_upper_case grouping is lost.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countSearchFriends(final String keyword) {
    // COUNT(friend_id) counts only rows whose friend_id is not NULL, so a matching row with a NULL
    // friend_id is not counted.
    final String _sql = "SELECT COUNT(friend_id) FROM  FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND black_state = '0' AND is_active = '1' AND is_privacy = '0'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // An aggregate query without GROUP BY returns one row even when nothing matches, holding 0,
      // so the else branch is only a fallback. Either way, no match gives 0.
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column the COUNT query returns.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertFriends(final FriendInfo... friendInfos) {
    database.assertNotSuspendingTransaction();
    // Wrapping the rows in one transaction gives one commit for the batch, so LiveData observers
    // of FriendInfo refresh once for the whole batch rather than once per row.
    database.beginTransaction();
    try {
      insertionAdapter.insert(friendInfos);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

    @Override
    public void insertFriendList(List<FriendInfo> friendInfos) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(friendInfos);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

  @Override
  public void insertFriend(final FriendInfo friend) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(friend);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

    @Override
    public int updateFriend(FriendInfo friendInfo) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        int _total = 0;
        try {
            // handle binds the object and runs the UPDATE, giving the affected row count; the
            // total here only ever holds that one count.
            int _tmp = deletionOrUpdateAdapter.handle(friendInfo);
            _total +=_tmp;
            database.setTransactionSuccessful();
            // Returning inside try still runs the finally block, so the transaction ends and
            // commits after the count has been taken.
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAllFriends() {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction opens and released after it
        // ends. Room hands the compiled statement to the next caller once it is released; while it
        // is in use, acquire creates a separate one.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void updateFriendState(String friendId, int state) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateFriendStateStatement.acquire();
        // Bound in SQL order: state at 1, friend id at 2. A null friendId binds NULL and changes
        // no rows.
        _stmt.bindLong(1, state);
        if (friendId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, friendId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFriendStateStatement.release(_stmt);
        }
    }

    @Override
    public void deleteFriend(String friendId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteFriendStatement.acquire();
        int _argIndex = 1;
        if (friendId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, friendId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteFriendStatement.release(_stmt);
        }
    }


  @Override
  public FriendInfo findFriend(String userId) {
    final List<FriendInfo> friends = queryFriends("SELECT * FROM FriendInfo WHERE friend_id = ?", userId);
    return friends.isEmpty() ? null : friends.get(0);
  }

  @Override
  public Single<List<FriendInfo>> getFriendsExcludingGroup(final String groupId) {
    return Single.fromCallable(() -> queryFriends("SELECT * FROM FriendInfo WHERE (friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' AND friend_id NOT IN (SELECT member_id FROM GroupMember WHERE member_group_id =? AND member_is_active=1 AND member_del=0)) ORDER BY is_start DESC, pin_yin ASC", groupId));
  }

  @Override
  public LiveData<List<FriendInfo>> observePrivateFriends() {
    return database.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false,
        () -> queryFriends("SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '1' ORDER BY is_start DESC, pin_yin ASC"));
  }

  @Override
  public Single<List<FriendInfo>> getActiveFriendsExcludingUserRx(final String userId) {
    return Single.fromCallable(() -> queryFriends("SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' AND friend_id !=?  ORDER BY is_start DESC, pin_yin ASC", userId));
  }

  @Override
  public int updatePrivacy(int privacy, String friendId) {
    return update(updatePrivacyStatement, privacy, friendId);
  }

  @Override
  public int updateRemark(String rmark, String friendId) {
    return update(updateRemarkStatement, rmark, friendId);
  }

  @Override
  public int updateBgUrl(String bgUrl, String friendId) {
    return update(updateBackgroundStatement, bgUrl, friendId);
  }

  @Override
  public void updateTopState(String userId, int topState) {
    update(updateTopStatement, topState, userId);
  }

  @Override
  public int updateRecallSign(int recall_sign, String friendId) {
    return update(updateRecallSignStatement, recall_sign, friendId);
  }

  @Override
  public void updateReceiveTip(String friendId, int receiveTip) {
    update(updateReceiveTipStatement, receiveTip, friendId);
  }

  @Override
  public void blockFriend(String friendId) {
    update(blacklistStatement, friendId);
  }

  // Runs a shared statement with its arguments bound in order, in its own transaction; gives the
  // number of rows changed.
  private int update(SharedSQLiteStatement statement, Object... args) {
    // The guard, acquire and bind all happen before beginTransaction, matching the other write
    // methods, so the transaction covers only the execution of the statement.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    // Arguments are bound at positions 1, 2, and so on in the order given, so callers have to pass
    // them in the order the placeholders appear in the SQL.
    bind(_stmt, args);
    database.beginTransaction();
    try {
      // executeUpdateDelete gives the number of rows changed; 0 means no row had that friend_id.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      // The statement goes back to its SharedSQLiteStatement only after the transaction has ended,
      // whether it committed or rolled back.
      statement.release(_stmt);
    }
  }

  /**
   * Binds each argument at its 1-based position by runtime type: null binds NULL, any Number binds
   * its longValue, and anything else binds its toString() text. For (3, "u1") it binds the long 3
   * at 1 and the text u1 at 2. A Double 2.7 would be bound as 2, and a Boolean or Character as
   * text such as "true" or "A", not as 1 or 65.
   */
  private static void bind(androidx.sqlite.db.SupportSQLiteProgram program, Object... args) {
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        program.bindNull(i + 1);
      } else if (args[i] instanceof Number) {
        program.bindLong(i + 1, ((Number) args[i]).longValue());
      } else {
        program.bindString(i + 1, args[i].toString());
      }
    }
  }

  // Every row of the query as a FriendInfo, all columns read by name.
  private List<FriendInfo> queryFriends(String sql, Object... args) {
    // The pooled query is sized to args.length, so the SQL must contain exactly as many
    // placeholders as arguments passed. Queries with none, like observePrivateFriends, pass no
    // arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bind(_statement, args);
    // Runs on whichever thread calls queryFriends: the caller's for findFriend, the subscriber's
    // for the Single.fromCallable methods, and Room's background executor for
    // observePrivateFriends.
    database.assertNotSuspendingTransaction();
    final Cursor c = DBUtil.query(database, _statement, false, null);
    try {
      // Unlike the other readers, this one looks up the column position by name for every field of
      // every row. That means more lookups per row, but it lets any SELECT * query over FriendInfo
      // share this one mapper.
      final List<FriendInfo> result = new ArrayList<>(c.getCount());
      while (c.moveToNext()) {
        final FriendInfo f = new FriendInfo();
        // getLong is reached only when the cell is not NULL, so a null L_id stays null instead of
        // becoming 0.
        f.setL_id(c.isNull(c.getColumnIndexOrThrow("friend_L_id")) ? null : c.getLong(c.getColumnIndexOrThrow("friend_L_id")));
        f.setFriendId(c.getString(c.getColumnIndexOrThrow("friend_id")));
        f.setUniqueId(c.getString(c.getColumnIndexOrThrow("uniqueId")));
        f.setNickName(c.getString(c.getColumnIndexOrThrow("nick_name")));
        f.setRemark(c.getString(c.getColumnIndexOrThrow("remark")));
        f.setHeadUrl(c.getString(c.getColumnIndexOrThrow("head_url")));
        f.setBgurl(c.getString(c.getColumnIndexOrThrow("bg_url")));
        f.setSex(c.getInt(c.getColumnIndexOrThrow("sex")));
        f.setSign(c.getString(c.getColumnIndexOrThrow("sign")));
        f.setBirthday(c.getString(c.getColumnIndexOrThrow("birthday")));
        f.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
        f.setProvince(c.getString(c.getColumnIndexOrThrow("province")));
        f.setCity(c.getString(c.getColumnIndexOrThrow("city")));
        f.setArea(c.getString(c.getColumnIndexOrThrow("area")));
        f.setMobile(c.getString(c.getColumnIndexOrThrow("mobile")));
        f.setBlackState(c.getInt(c.getColumnIndexOrThrow("black_state")));
        f.setFriendState(c.getInt(c.getColumnIndexOrThrow("friend_state")));
        f.setFriendScreenshotSwitch(c.getInt(c.getColumnIndexOrThrow("friend_ScreenshotSwitch")));
        f.setReceiveTip(c.getInt(c.getColumnIndexOrThrow("receive_tip")));
        f.setUpdateTime(c.getString(c.getColumnIndexOrThrow("update_time")));
        f.setCreateTime(c.getString(c.getColumnIndexOrThrow("create_time")));
        f.setPrivacySign(c.getInt(c.getColumnIndexOrThrow("is_privacy")));
        // The first_upper_case position is kept in a local because it is used twice, once for the
        // NULL test and once for the read; the three nullable Integer columns below do the same.
        final int upper = c.getColumnIndexOrThrow("first_upper_case");
        f.setFirstUpperCase(c.isNull(upper) ? null : (char) c.getInt(upper));
        f.setPinYin(c.getString(c.getColumnIndexOrThrow("pin_yin")));
        // Booleans follow the same rule as in the other readers: any nonzero int is true.
        f.setStart(c.getInt(c.getColumnIndexOrThrow("is_start")) != 0);
        f.setDel(c.getInt(c.getColumnIndexOrThrow("is_del")));
        f.setTopState(c.getInt(c.getColumnIndexOrThrow("is_top")));
        f.setActive(c.getInt(c.getColumnIndexOrThrow("is_active")) != 0);
        f.setExpand(c.getString(c.getColumnIndexOrThrow("expand")));
        final int cacheState = c.getColumnIndexOrThrow("cache_state");
        f.setCacheState(c.isNull(cacheState) ? null : c.getInt(cacheState));
        final int cacheTime = c.getColumnIndexOrThrow("cache_time");
        f.setCacheTime(c.isNull(cacheTime) ? null : c.getInt(cacheTime));
        final int recallSign = c.getColumnIndexOrThrow("recall_sign");
        f.setRecallSign(c.isNull(recallSign) ? null : c.getInt(recallSign));
        result.add(f);
      }
      return result;
    } finally {
      // Both cleanups run even if a column is missing and getColumnIndexOrThrow throws part-way
      // through a row, so neither the cursor nor the pooled query is left behind.
      c.close();
      _statement.release();
    }
  }

  // Static accessor to the database, used from the DAO's anonymous callables.
  public static RoomDatabase getDatabase(FriendDaoImpl dao) {
    return dao.database;
  }

}
