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

/**
 * Room-style DAO: each query binds its arguments, reads every FriendInfo column by name and builds
 * one FriendInfo per row, in the cursor's order.
 */
public final class FriendDaoImpl implements FriendDao {
    public final RoomDatabase __db;

    @Override
    public List<FriendInfo> searchFriends2(String keyWord) {
        // Both placeholders take the same keyword, so a row matches when either nick_name or
        // remark contains it. An empty keyword gives the pattern '%%' and matches every non-null
        // value; a null keyword makes the concatenation null, so no row matches. Percent or
        // underscore signs in the keyword act as wildcards. Sorting puts rows with is_start set
        // first, then orders by pin_yin.
        final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') " +
                "AND black_state = '0' AND is_active = '1' AND is_privacy = '0' ORDER BY is_start DESC, pin_yin ASC";
        // The count 2 must match the number of placeholders in the SQL; both are bound below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Indexes are 1-based. The same value is bound twice because the query uses it once per
        // compared column.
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
        // Throws if called while a suspending transaction is open, since this blocking read would
        // run outside it.
        __db.assertNotSuspendingTransaction();
        // The false flag leaves cancellation off, and the null argument means no cancellation
        // signal is passed.
        final Cursor cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by name once, before the loop; a missing column throws instead
            // of reading the wrong data, so renaming a column needs the same change here.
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
            // The list is presized to the row count; when nothing matches it is returned empty,
            // never null.
            final List<FriendInfo> _result = new ArrayList<FriendInfo>(cursor.getCount());
            while (cursor.moveToNext()) {
                final FriendInfo _item;
                _item = new FriendInfo();
                final Long _tmpL_id;
                // The id column may hold null, so it is read as a boxed Long instead of defaulting
                // to 0.
                if (cursor.isNull(_cursorIndexOfLId)) {
                    _tmpL_id = null;
                } else {
                    _tmpL_id = cursor.getLong(_cursorIndexOfLId);
                }
                _item.setL_id(_tmpL_id);
                final String _tmpFriendId;
                // String columns are passed through as read, so a null in the table stays null on
                // the item.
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
                // int columns are read without a null check, so a null in the table arrives as 0.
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
                // The value is kept as an integer code point and cast back to a char; null stays
                // null. For example, 65 becomes 'A'.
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
                // Booleans are kept as integers: any non-zero value reads as true, so 2 also means
                // true.
                _tmpIsStart = _tmp != 0;
                _item.setStart(_tmpIsStart);
                // is_del and is_top stay plain ints here, unlike is_start and is_active, which
                // become booleans.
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
                // These three columns are nullable, so they are read as Integer and a null is kept
                // rather than turned into 0.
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
            // The statement is released only after the cursor is closed, and both happen even when
            // a column lookup throws.
            _statement.release();
        }
    }

    @Override
    public LiveData<List<FriendInfo>> searchFriendsLiveData(String keyWord) {
        // Same search as searchFriends2 but also requires friend_state = '1', so the two methods
        // can return different rows for the same keyword.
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
        // Observers are registered on the FriendInfo table only; any write to it re-runs the
        // callable, and the false flag means the query is not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false,
                new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                // The same bound statement is reused on every re-run, so the bindings set above
                // stay fixed for the life of this LiveData; a new keyword needs a new call.
                final Cursor cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
                try {
                    // This mapping repeats the one in searchFriends2 column for column; a change
                    // to FriendInfo's columns must be made in both places.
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
                    // Each run builds a new list, so an observer never receives a list that a
                    // later run changes.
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
                        // Same non-zero-is-true conversion as in searchFriends2.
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
                    // Only the cursor is closed here; the statement must outlive this call because
                    // later invalidations run it again.
                    cursor.close();
                }
            }

            // The query is re-run on every invalidation, so it is only released once the callable is collected.
            @Override
            public void finalize() {
                // Releasing returns the statement to Room's shared pool; running the callable
                // after this point would use a statement that may already hold other bindings.
                _statement.release();
            }
        });
    }
}
