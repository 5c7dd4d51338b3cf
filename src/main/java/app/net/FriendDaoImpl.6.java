package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.FriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the FriendInfo table. Every write runs in its own transaction, and every
 * read maps all columns of FriendInfo into a new FriendInfo per row.
 */
public final class FriendDaoImpl implements FriendDao {
    public final RoomDatabase __db;

    public final EntityDeletionOrUpdateAdapter<FriendInfo> deletionOrUpdateAdapter;

    public final SharedSQLiteStatement deleteAllStatement2;
    public final SharedSQLiteStatement clearStatement;

    @Override
    public int updateFriend(FriendInfo friendInfo) {
        // Synchronous Room calls must not run inside a suspending transaction. This check throws
        // early instead of risking a deadlock.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        int _total = 0;
        try {
            // handle matches the row by the entity's primary key and returns the number of rows
            // changed. It returns 0 when no row matches.
            int _tmp = deletionOrUpdateAdapter.handle(friendInfo);
            _total +=_tmp;
            // Marking success before endTransaction commits the write. If handle throws, this line
            // is skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            // endTransaction always runs, so a failure cannot leave the transaction open on this
            // thread.
            __db.endTransaction();
        }
    }

    @Override
    public List<FriendInfo> getBlockedFriends() {
        // Only rows whose black_state and is_active are both 1 are returned. This read is
        // one-shot, not observed, unlike searchFriends2.
        final String _sql = "SELECT * FROM FriendInfo WHERE black_state = '1' AND is_active = '1'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is not copied and there is no cancellation signal. It must be closed in the
        // finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved once, before the row loop. getColumnIndexOrThrow fails
            // fast if the table lacks any of these columns, instead of returning -1 and misreading
            // rows.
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
            // The list is presized to the row count, so it never grows while rows are added. An
            // empty result gives an empty list, never null.
            final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FriendInfo _item;
                _item = new FriendInfo();
                final Long _tmpL_id;
                // Primary key columns may be NULL, so the Long stays null instead of defaulting to
                // 0.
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
                // Columns read with getInt into a primitive have no null path. A NULL in the
                // column reaches the setter as whatever getInt returns for NULL.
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
                    // first_upper_case is stored as an integer character code and cast back to
                    // char. For example, 65 becomes 'A'. A NULL column stays null rather than
                    // becoming '\0'.
                    _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                }
                _item.setFirstUpperCase(_tmpFirstUpperCase);
                final String _tmpPinYin;
                _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                _item.setPinYin(_tmpPinYin);
                final boolean _tmpStart;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStart);
                // Booleans are stored as integers. Any non-zero value reads as true, not only 1.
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
                // cache_state, cache_time and recall_sign are nullable Integers. The isNull check
                // keeps NULL distinct from 0.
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
            // The cursor is closed before the statement is released, so the statement is never
            // returned to the pool while a cursor still reads from it.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<FriendInfo>> searchFriends2(String keywords, int limit) {
        // Both LIKE patterns wrap the keyword in % on each side, so it matches anywhere in
        // nick_name or remark. LIMIT 0, ? means offset zero, with the third argument as the row
        // count.
        final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND friend_state='1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' LIMIT 0 ,?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // The same keyword is bound to both the first and second placeholders, one for each LIKE.
        // If keywords is null, '%' || NULL gives NULL in SQLite. LIKE is then never true, so a
        // null keyword returns no rows.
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
        // The int limit is widened to long. In SQLite a negative LIMIT means no limit, so a limit
        // of -1 returns every match.
        _statement.bindLong(_argIndex, limit);
        // This observes only the FriendInfo table, so any write to that table re-runs the search.
        // The false flag means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false, new Callable<List<FriendInfo>>() {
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
                    // Only the cursor is closed here. The statement must survive for the next
                    // invalidation.
                    _cursor.close();
                }
            }
            // The statement is released only when this Callable is finalized, not after call().
            // The LiveData runs call() again each time FriendInfo changes, and each run reuses the
            // same bound statement. Releasing it after the first run would leave later runs with a
            // recycled query.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public int updateFriendByKey(int is_del, String id) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is reused across calls, so it must be acquired here and released in
        // finally. If it is not released, the next caller gets a new compiled statement instead of
        // the cached one.
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        int _argIndex = 1;
        // is_del is bound first and the id second, matching the placeholder order in the shared
        // statement's SQL. Swapping the order would write the wrong column.
        _stmt.bindLong(_argIndex, is_del);
        _argIndex = 2;
        // A null id is bound as SQL NULL, so no row matches an equality test and 0 is returned.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
            // The result is the number of rows updated. Callers can use 0 to detect an unknown id.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The statement is released only after the transaction ends, so it is not handed to
            // another caller mid-write.
            clearStatement.release(_stmt);
        }
    }

    @Override
    public void deleteFriend(String friendId) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before binding and released in finally, whether or not the
        // delete succeeds.
        final SupportSQLiteStatement _stmt = deleteAllStatement2.acquire();
        int _argIndex = 1;
        // A null friendId is bound as SQL NULL, so no row matches an equality test.
        if (friendId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, friendId);
        }
        __db.beginTransaction();
        try {
            // The count of deleted rows is discarded, so the caller cannot tell whether the friend
            // existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful having run, endTransaction rolls the delete back.
            __db.endTransaction();
            deleteAllStatement2.release(_stmt);
        }
    }
}
