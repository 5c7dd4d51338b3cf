package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.draneria.im.db.table.FriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FriendDaoImpl implements FriendDao {
  public final RoomDatabase __db;

  @Override
  public List<FriendInfo> getNormalFriends() {
    // The state columns are compared as quoted text; SQLite's column affinity converts '1' and '0'
    // to integers for INTEGER columns, so these match the int values read back below.
    final String _sql = "SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking read; throws if called from inside a suspending transaction, where it could
    // deadlock on the connection.
    __db.assertNotSuspendingTransaction();
    // The last arguments pass no cancellation signal and keep the cursor unwrapped, so the whole
    // result is read here on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name rather than position, so SELECT * tolerates column order
      // changes but throws if any named column is missing from the table.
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
      // getCount sizes the list up front; an empty table yields an empty list, never null.
      final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FriendInfo _item;
        _item = new FriendInfo();
        final Long _tmpL_id;
        // friend_L_id is read as a nullable Long, so a NULL id stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfLId)) {
          _tmpL_id = null;
        } else {
          _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
        }
        _item.setL_id(_tmpL_id);
        final String _tmpFriendId;
        // Text columns are read with getString, which returns null for NULL values, so these
        // fields can be null.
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
        // Plain int columns read NULL as 0, so a missing sex or state value is indistinguishable
        // from 0.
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
        // first_upper_case is stored as an integer code and narrowed to a char; for example 65
        // becomes 'A'. Values above 65535 would be truncated by the cast.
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
        // Booleans are stored as integers; any non-zero value, not just 1, reads as true.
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
        // These three columns keep NULL as a null Integer, unlike the int columns above, so
        // callers must handle null.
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
      _statement.release();
    }
  }

  @Override
  public int countFriendsByKeyword(final String keyword) {
    // The keyword is concatenated between '%' wildcards, so '%' or '_' typed by the user act as
    // LIKE wildcards rather than literals. A null keyword makes both LIKE terms NULL, so no row
    // matches and the count is 0.
    final String _sql = "SELECT COUNT(friend_id) FROM  FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND black_state = '0' AND is_active = '1' AND is_privacy = '0'";
    // Two placeholders, one for nick_name and one for remark, so the same keyword is bound twice
    // at indexes 1 and 2; indexes are 1-based.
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always yields exactly one row, so the else branch only guards against an empty
      // cursor and reports 0.
      if(_cursor.moveToFirst()) {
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
  public LiveData<List<FriendInfo>> getBlockedFriendsLiveData() {
    // Unlike the normal list, this query ignores is_privacy and friend_state and has no ORDER BY,
    // so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM FriendInfo WHERE black_state = '1' AND is_active = '1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return
        __db.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false, new Callable<List<FriendInfo>>() {
          @Override
          public List<FriendInfo> call() throws Exception {
            // Runs on a background thread each time the FriendInfo table is invalidated while the
            // LiveData is observed; no transaction assertion is made here because this path never
            // runs on the caller's thread.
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
              // Only the cursor is closed per run; the statement stays alive for the next
              // re-query.
              _cursor.close();
            }
          }

          @Override
          public void finalize() {
            // The compiled query is shared by every re-run of call(), so it is released only here
            // when the LiveData callable is collected, not after each query; releasing it in
            // call() would hand a recycled statement to the next invalidation.
            _statement.release();
          }
        });
  }

}
