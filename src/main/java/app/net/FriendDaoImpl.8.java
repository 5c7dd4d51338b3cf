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

  /**
   * This emits every visible, non-private friend as a list, starred rows first and then rows in
   * pin_yin order. It emits an empty list, not an error, when no row matches.
   */
  @Override
  public Single<List<FriendInfo>> getVisibleFriends() {
    // The filter keeps only rows with friend_state 1, black_state 0, is_active 1 and is_privacy 0.
    // Rows with a nonzero is_start come first, and pin_yin orders rows within each group. For
    // example, a starred "zhang" row sorts before an unstarred "an" row.
    final String _sql = "SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs only when the Single is subscribed, not when this method returns. Each
    // subscription runs call() again against the same _statement, so the statement must stay valid
    // after the first run.
    return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
      @Override
      public List<FriendInfo> call() throws Exception {
        // The row set is not wrapped in a transaction and no cancellation signal is passed, so a
        // long read cannot be cancelled from here.
        final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
        try {
          // Each column index is looked up once, before the loop. A column missing from the table
          // makes this throw IllegalArgumentException before any row is read, so a schema without
          // one of these names fails the whole Single rather than yielding partial objects.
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
          // The list capacity is set from the row count. An empty result gives an empty list,
          // never null.
          final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FriendInfo _item;
            _item = new FriendInfo();
            final Long _tmpL_id;
            // Only friend_L_id, first_upper_case, cache_state, cache_time and recall_sign keep SQL
            // NULL as a Java null. The other int columns are read with getInt, where a NULL cannot
            // be told apart from 0.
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
            // first_upper_case is stored as an integer code and narrowed to a char. For example,
            // 65 becomes 'A'. Codes above 65535 keep only their low 16 bits, so 65601 also becomes
            // 'A'.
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
            // is_start and is_active become booleans by the rule "nonzero is true". A stored 2 or
            // -1 therefore reads as true, just as 1 does.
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
            // cache_state, cache_time and recall_sign are boxed so that an absent value stays null
            // rather than becoming 0.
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
              // cache_time is read as a 32-bit int, so a stored value wider than an int does not
              // come back intact.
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
          // The cursor is closed whether mapping succeeds or throws, so an error in a setter
          // cannot leak it.
          _cursor.close();
        }
      }

      // The pooled statement goes back to Room only when this Callable is garbage collected.
      // Releasing it inside call() would break a second subscription, which still needs the same
      // _statement.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * This is the same filter and order as getVisibleFriends, except that is_privacy is matched
   * against the given value instead of the fixed 0.
   */
  @Override
  public Single<List<FriendInfo>> getVisibleFriendsByPrivacy(final int privacy) {
    final String _sql = "SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = ? ORDER BY is_start DESC, pin_yin ASC";
    // The second argument to acquire is the number of ? placeholders in _sql. It must stay at 1
    // while the query has one placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The value is bound once, when this method is called. Every later subscription to the
    // returned Single reuses this binding.
    _statement.bindLong(_argIndex, privacy);
    return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
      @Override
      public List<FriendInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
        try {
          // Each column index is looked up once, before the loop. A column missing from the table
          // makes this throw before any row is read.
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
            // Only friend_L_id, first_upper_case, cache_state, cache_time and recall_sign keep SQL
            // NULL as a Java null. The other int columns treat a NULL as 0.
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
            // This uses the same integer-to-char narrowing as in getVisibleFriends. A stored 65
            // becomes 'A'.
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
            // Any nonzero stored value counts as true here.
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
          // The cursor is closed on both the normal path and the error path.
          _cursor.close();
        }
      }

      // The statement is released only when the Callable is collected, for the same reason as in
      // getVisibleFriends: every subscription reuses _statement.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * This runs the shared prepared update synchronously on the calling thread, so it must not be
   * called where blocking database work is disallowed.
   */
  @Override
  public void updateFriendStringField(final String value, final int user_id) {
    // Room throws here when the call is made inside a transaction that is run by a suspending
    // function. A blocking write inside that kind of transaction could otherwise deadlock.
    __db.assertNotSuspendingTransaction();
    // The statement is shared by every call of this method. It must be handed back through release
    // in the finally block, or the next acquire cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFriendStringField.acquire();
    // user_id is bound to the first placeholder and value to the second. The positions must match
    // the placeholder order in the shared statement's SQL.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, user_id);
    _argIndex = 2;
    // A null value is bound as SQL NULL rather than rejected, so passing null writes NULL into the
    // column.
    if (value == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, value);
    }
    // The update runs in its own transaction. If executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      // The count of affected rows is discarded, so a user_id that matches no row passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends before the statement is released, and both steps run even when the
      // update throws.
      __db.endTransaction();
      __preparedStmtOfUpdateFriendStringField.release(_stmt);
    }
  }
}
