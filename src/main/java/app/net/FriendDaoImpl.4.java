package app.net;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.draneria.im.db.table.FriendInfo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the FriendInfo table. Writes run inside a transaction on the caller's thread.
 * Searches are returned as an RxJava Single that runs the query only when it is subscribed to.
 */
public final class FriendDaoImpl implements FriendDao {
  public final RoomDatabase __db;

  /**
   * Room insertion adapter for FriendInfo rows. The conflict strategy lives in the adapter's SQL,
   * which is not shown here, so a duplicate key may replace, ignore or fail depending on that SQL.
   */
  public final EntityInsertionAdapter<FriendInfo> __insertionAdapterOfFriendInfo;

  public final SharedSQLiteStatement __preparedStmtOfFriendInfo;

  public final SharedSQLiteStatement __preparedStmtOfFriendInfo_1;

  public final SharedSQLiteStatement __preparedStmtOfFriendInfo_2;

  @Override
  public void insertFriend(final FriendInfo friend) {
    // Room throws here if the calling coroutine is suspended inside a transaction, which keeps
    // blocking writes out of suspending transactions.
    __db.assertNotSuspendingTransaction();
    // The single insert is wrapped in a transaction so the write is committed as one unit.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFriendInfo.insert(friend);
      // If insert throws, this line is skipped and endTransaction in the finally block rolls the
      // write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Matches friends whose nick_name or remark contains key as a substring. Only rows with
   * friend_state '1', black_state '0', is_active '1' and is_privacy '0' are returned, ordered by
   * is_start descending so non-zero rows come first, then by pin_yin ascending.
   */
  @Override
  public Single<List<FriendInfo>> searchFriends(String key) {
    // The key is concatenated between '%' wildcards inside SQL, so any % or _ in key also acts as
    // a wildcard. For example, key "a_b" also matches "axb". A null key makes both LIKE operands
    // NULL, so no row matches and the result is empty.
    final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC";
    // The 2 is the number of ? placeholders. Both bind to the same key, once for nick_name and
    // once for remark.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // SQLite bind indices start at 1, not 0.
    int _argIndex = 1;
    // Binding NULL explicitly keeps the slot defined when key is null. bindString does not take a
    // null value.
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
    // The query is deferred until subscription. createSingle emits an error rather than an empty
    // value if the callable returns null, but this callable always returns a list, which may be
    // empty.
    return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
      @Override
      public List<FriendInfo> call() throws Exception {
        // The cursor is opened only when a subscriber runs call(). No cancellation signal is
        // passed, and the false argument asks for no copy of the cursor.
        final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
        try {
          // Column indices are looked up once per query, before the row loop. Each lookup throws
          // IllegalArgumentException if the column is missing, so renaming a column without
          // updating these strings fails every search.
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
          // getCount is used only as the initial capacity. It forces the cursor to count rows
          // before iteration starts.
          final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FriendInfo _item;
            _item = new FriendInfo();
            final Long _tmpL_id;
            // friend_L_id may be NULL, so it maps to a boxed Long. getLong on a NULL column would
            // return 0 instead.
            if (_cursor.isNull(_cursorIndexOfLId)) {
              _tmpL_id = null;
            } else {
              _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
            }
            _item.setL_id(_tmpL_id);
            final String _tmpFriendId;
            // getString returns null for a NULL column, so String fields carry NULL through
            // unchanged.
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
            // The primitive int columns (sex, the states, switches and flags) read NULL as 0, so
            // NULL and 0 cannot be told apart after mapping.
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
              // first_upper_case is stored as an integer code and cast to char. For example, 65
              // becomes 'A'. Values above 65535 are truncated by the cast.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _item.setPinYin(_tmpPinYin);
            final boolean _tmpStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStart);
            // is_start is stored as an integer. Any non-zero value maps to true, so 2 and -1 are
            // both true.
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
            // Same rule as is_start: is_active is true for any non-zero value. The WHERE clause
            // keeps only is_active = '1', so the rows returned here are always true.
            _tmpActive = _tmp_1 != 0;
            _item.setActive(_tmpActive);
            final String _tmpExpand;
            _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
            _item.setExpand(_tmpExpand);
            final Integer _tmpCacheState;
            // cache_state, cache_time and recall_sign check for NULL first so that a missing value
            // stays null instead of becoming 0.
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
          // The cursor is closed even when mapping throws, for example on a missing column, so an
          // error never leaks an open cursor.
          _cursor.close();
        }
      }

      // The pooled statement is given back to RoomSQLiteQuery's pool only when this callable is
      // garbage-collected. This is why the statement is not released after call(): the Single may
      // be subscribed to again and must re-run the same bound statement.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same filters and ordering as searchFriends. It also excludes friends who are already an
   * active, non-deleted member of groupId.
   */
  @Override
  public Single<List<FriendInfo>> searchFriendsNotInGroup(String groupId,
      String searchKey) {
    // Placeholder order is searchKey, searchKey, then groupId, even though groupId is the first
    // method parameter. Reordering the SQL requires reordering the binds below. A null groupId
    // makes member_group_id = NULL false for every row, so the subquery is empty and no friend is
    // excluded. Also, if any matching member_id is NULL, NOT IN yields NULL for every row and the
    // result is empty.
    final String _sql = "SELECT * FROM FriendInfo WHERE ((nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' AND friend_id NOT IN (SELECT member_id FROM GroupMember WHERE member_group_id =? AND member_is_active=1 AND member_del=0)) ORDER BY is_start DESC, pin_yin ASC";
    // 3 is the number of ? placeholders: two for searchKey and one for groupId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
    // Index 3 is the group id inside the subquery, not a third search-key slot.
    _argIndex = 3;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
      @Override
      public List<FriendInfo> call() throws Exception {
        // Runs only on subscription. The parameters were bound when the method was called, so
        // later subscriptions reuse the same values.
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
          // Row mapping from here on is identical to searchFriends. Keep the two in step when a
          // column of FriendInfo changes.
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

      // The statement is released only on garbage collection, for the same reason as in
      // searchFriends.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
