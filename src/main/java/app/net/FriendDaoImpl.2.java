package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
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
import java.util.concurrent.Callable;

/**
 * Room-style DAO over the FriendInfo table. Every write is wrapped in its own transaction that is
 * committed only when setTransactionSuccessful is reached, so a throwing statement leaves the
 * table unchanged. The two readers return LiveData that requery whenever FriendInfo is
 * invalidated.
 */
public final class FriendDaoImpl implements FriendDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<FriendInfo> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<FriendInfo> deletionOrUpdateAdapter;

    /**
     * Shared statements are compiled once and reused. Each acquire must be paired with a release
     * in a finally block, or later callers cannot reuse the statement.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement deleteByFriendIdStatement;

    public final SharedSQLiteStatement updateStateStatement;


    @Override
    public LiveData<FriendInfo> findLiveByFriendId(String friendId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FriendInfo WHERE friend_id = ?", 1);
        // SQL comparison with NULL is never true, so a null friendId binds NULL and the query
        // matches no row. The LiveData then emits null rather than throwing.
        if (friendId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, friendId);
        }
        // The query object is captured by the Callable and reused on every invalidation. It must
        // not be released while the LiveData can still run, which is why release is deferred to
        // finalize.
        return database.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false, new Callable<FriendInfo>() {
            @Override
            public FriendInfo call() throws Exception {
                // Each invalidation runs the query again on the executor Room uses for LiveData,
                // and each run opens a new cursor.
                final Cursor cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), query, false, null);

                try {

                    // Column positions are looked up by name rather than assumed from SELECT *. A
                    // renamed or dropped column throws here before any row is read, instead of
                    // filling the wrong fields.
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
                    // Only the first row is mapped. If friend_id is not unique, any further rows
                    // are ignored, and which row comes first is not fixed by the query.
                    if (cursor.moveToFirst()) {
                        result = new FriendInfo();
                        final Long _tmpL_id;
                        // The local id is boxed and null-checked, so a NULL column gives a null id
                        // rather than 0.
                        if (cursor.isNull(friend_L_idColumnIndex)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = cursor.getLong(friend_L_idColumnIndex);
                        }
                        result.setL_id(_tmpL_id);
                        final String _tmpFriendId;
                        // Text columns are read with getString, which returns null for NULL, so
                        // these fields can be null without an explicit check.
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
                        // getInt on a NULL column returns 0, so for primitive int fields a missing
                        // value cannot be told apart from a stored 0.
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
                        // The character is stored as its integer code and narrowed back with a
                        // cast. For example, 65 becomes 'A'. A value above 0xFFFF would wrap
                        // around, because only the low 16 bits are kept.
                        if (cursor.isNull(first_upper_caseColumnIndex)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            _tmpFirstUpperCase = (char) cursor.getInt(first_upper_caseColumnIndex);
                        }
                        result.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = cursor.getString(pin_yinColumnIndex);
                        result.setPinYin(_tmpPinYin);
                        // Booleans are stored as integers, and any nonzero value reads as true.
                        // For example, both 1 and 2 become true.
                        final boolean _tmpStart;
                        final int _tmp;
                        _tmp = cursor.getInt(is_startColumnIndex);
                        _tmpStart = _tmp != 0;
                        result.setStart(_tmpStart);
                        final int _tmpDel;
                        // is_del and is_top are read as plain ints, not booleans, so values other
                        // than 0 and 1 pass through unchanged.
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
                        // The cache and recall fields are nullable Integers, so NULL stays null
                        // here instead of collapsing to 0 the way the primitive columns do.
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
                        // No matching row gives null, so observers must handle a null emission.
                        result = null;
                    }
                    return result;
                } finally {
                    // The cursor is closed even if a column lookup throws, so failed reloads do
                    // not leak cursors.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public LiveData<List<FriendInfo>> getAllLive() {
        // The query has no arguments, so it is acquired with zero bind slots.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FriendInfo", 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"FriendInfo"}, false, new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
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
                    // The capacity comes from the row count, so the list is not resized while
                    // filling. An empty table yields an empty list, never null.
                    final List<FriendInfo> result = new ArrayList<FriendInfo>(cursor.getCount());
                    // moveToNext starts before the first row, so every row is visited, including
                    // the first.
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
                        // Rows are added in cursor order. Without an ORDER BY, that order is
                        // whatever SQLite returns.
                        result.add(_item);
                    }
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

    @Override
    public void insertAll(List<FriendInfo> friendInfos) {
        // A blocking call like this one is rejected when it is made from inside a
        // coroutine-suspending transaction, which avoids a deadlock on the transaction thread.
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
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins, and it is released only after
        // the transaction ends, so it is never returned to the pool while still in use.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // Removes every row. The change invalidates FriendInfo, so the LiveData readers above
            // reload and emit an empty list or null.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void updateStateByFriendId(String friendId, int state) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateStateStatement.acquire();
        // Parameters are numbered from 1, in the order they appear in the statement's SQL. The
        // state fills slot 1 and the friend id fills slot 2, so reordering placeholders in that
        // SQL requires changing these indexes.
        _stmt.bindLong(1, state);
        // A null friendId binds NULL, which matches no row under SQL equality, so the update
        // changes nothing rather than failing.
        if (friendId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, friendId);
        }
        database.beginTransaction();
        try {
            // The number of affected rows is discarded, so an unknown friendId passes silently
            // with zero rows updated.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful was reached, so an
            // exception from the update leaves the table unchanged.
            database.endTransaction();
            updateStateStatement.release(_stmt);
        }
    }

}
