package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.draneria.im.db.table.FriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of FriendDao. Each query maps every FriendInfo column by name, so the
 * SELECT column order does not matter, but a renamed or dropped column fails the lookup.
 */
public final class FriendDaoImpl implements FriendDao {

    public final RoomDatabase database;
    public final SharedSQLiteStatement primaryWriteStatement;
    public final SharedSQLiteStatement secondaryWriteStatement;

    /**
     * 根据 friendId 获取好友信息
     */
    @Override
    public NetRequest<FriendInfo> findByFriendId(String friendId) {
        // The statement is acquired once here and released only in the callable's finalize, so
        // every subscription to the returned Single reruns this same bound query.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM FriendInfo WHERE friend_id = ?", 1);
        // In SQL, "friend_id = NULL" never matches, so a null friendId always ends in the
        // empty-result exception below rather than finding rows with a null id.
        if (friendId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, friendId);
        }

        return RxRoom.createSingle(new Callable<FriendInfo>() {
            @Override
            public FriendInfo call() throws Exception {
                // The false argument means the query runs outside a transaction, and the null
                // argument means it has no cancellation signal.
                Cursor _cursor = DBUtil.query(FriendDaoImpl.accessDatabase(FriendDaoImpl.this), statement, false, null);
                try {
                    // This lookup throws IllegalArgumentException if the table lacks a column,
                    // which makes schema drift fail loudly instead of reading the wrong data.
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
                    FriendInfo _result = null;
                    // Only the first row is read. If several rows share a friend_id, the others
                    // are ignored, and which one comes first is not defined by this query.
                    if (_cursor.moveToFirst()) {
                        _result = new FriendInfo();
                        Long _tmpL_id;
                        // L_id, first_upper_case, cache_state, cache_time and recall_sign keep SQL
                        // NULL as Java null. The plain int columns below read NULL as 0.
                        if (_cursor.isNull(_cursorIndexOfL_id)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfL_id);
                        }
                        _result.setL_id(_tmpL_id);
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
                            // The letter is stored as its integer code, so the value 65 becomes
                            // 'A'. Whatever writes this column must store code points, not text.
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _result.setFirstUpperCase(_tmpFirstUpperCase);
                        _result.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsStart);
                        // Any nonzero value counts as true, not just 1.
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
                    // A Single cannot emit null. An empty result is therefore reported as an
                    // error, and callers must handle EmptyResultSetException as "friend not
                    // found".
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: "
                                + statement.getSql());
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every path, including the exception thrown for an
                    // empty result.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        });
    }

    /**
     * 获取我的所有好友列表
     */
    @Override
    public LiveData<List<FriendInfo>> getFriendsLiveData() {
        // The filter keeps active friends who are not blocked and not private. The quoted '1' and
        // '0' compare equal to integers only through column affinity, so these columns must keep a
        // numeric type. Starred friends sort first, then by pin_yin.
        final String _sql = "SELECT * FROM FriendInfo WHERE  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC";
        // This query has no parameters, so the statement is acquired with zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        // The LiveData re-queries whenever the FriendInfo table is invalidated, which happens on
        // any write to that table, even writes to rows this filter excludes. The false argument
        // means the query is not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[] {"FriendInfo"}, false, new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                // Each re-query reuses the same statement, which is released only in finalize
                // below.
                final Cursor _cursor = DBUtil.query(FriendDaoImpl.accessDatabase(FriendDaoImpl.this), _statement, false, null);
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
                    // Presizing to the row count avoids regrowing the list. An empty table yields
                    // an empty list rather than null or an error.
                    final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
                    // Unlike the single lookup, every row is mapped, and rows are kept in the
                    // order given by the ORDER BY clause.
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
                        // The same nullable character-code mapping as in findByFriendId is used
                        // here, so 65 becomes 'A'.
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
                        // A nonzero is_start means starred, which matches the descending sort that
                        // puts starred friends first.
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
                    return _result;
                } finally {
                    // The cursor is closed even if mapping throws. The statement stays open for
                    // the next invalidation.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

}
