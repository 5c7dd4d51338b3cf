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

    public final SharedSQLiteStatement __preparedStmtOfUpdateFriend;

    @Override
    public Single<List<FriendInfo>> searchFriends(String keyword, int privacy) {
        // Each LIKE pattern is built as '%' || keyword || '%', so the keyword matches anywhere in
        // nick_name or remark. A null keyword makes the concatenation null, so the LIKE tests are
        // never true and the query returns no rows. Characters such as % and _ in the keyword
        // still act as wildcards because they are not escaped.
        final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND  friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = ? ORDER BY is_start DESC, pin_yin ASC";
        // The argument count of 3 must equal the number of ? placeholders in _sql: two for the
        // keyword and one for privacy. If a placeholder is added or removed without changing this
        // count, the binds below go to the wrong slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // The same keyword is bound twice, once for the nick_name test and once for the remark
        // test, because each ? takes its own value. A row is included when either column contains
        // the keyword.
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
        // The privacy value is bound as an integer and compared to is_privacy. The other filters
        // are fixed in the SQL: only rows with friend_state 1, black_state 0 and is_active 1 are
        // returned.
        _statement.bindLong(_argIndex, privacy);
        // The statement is bound here but runs only when the Single is subscribed. Each
        // subscription queries the database again and reuses the same bound statement.
        return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                // The cursor is opened inside call(), so the query runs on whatever scheduler
                // subscribes to the Single and not on the thread that called searchFriends.
                final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
                try {
                    // Column indexes are looked up by name once per query, not once per row.
                    // getColumnIndexOrThrow fails immediately if SELECT * no longer returns a
                    // mapped column, so renaming a column in the table also means changing the
                    // name here.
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
                    // The list is sized from the row count, so an empty result gives an empty list
                    // and never null.
                    final List<FriendInfo> _result = new ArrayList<FriendInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FriendInfo _item;
                        _item = new FriendInfo();
                        final Long _tmpL_id;
                        // friend_L_id is read as a nullable Long, so a NULL in the database stays
                        // null. Reading it with getLong alone would turn NULL into 0.
                        if (_cursor.isNull(_cursorIndexOfLId)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                        }
                        _item.setL_id(_tmpL_id);
                        final String _tmpFriendId;
                        // getString returns null for NULL columns, so text fields such as friendId
                        // and remark can be null on the item.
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
                        // The int columns are read with getInt and no null check, so a NULL stored
                        // in sex or any of the state columns arrives as 0.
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
                        // first_upper_case is stored as an integer code point and cast back to
                        // char. For example, a stored 65 becomes 'A'. A NULL stays null rather
                        // than becoming the character with code 0.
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
                        // is_start is stored as an integer, and any nonzero value reads as true.
                        // Because the query sorts by is_start DESC, starred rows come first and
                        // the rest follow in pin_yin order.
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
                        // is_active always reads as true for rows from this query, because the
                        // WHERE clause keeps only is_active = '1'.
                        final boolean _tmpIsActive;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsActive);
                        _tmpIsActive = _tmp_2 != 0;
                        _item.setActive(_tmpIsActive);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _item.setExpand(_tmpExpand);
                        // cache_state, cache_time and recall_sign are nullable Integers. A NULL in
                        // the database stays null here instead of becoming 0.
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

            // The pooled query statement goes back to the pool only when this Callable is
            // garbage-collected, not after each call(). That is why repeated subscriptions can
            // keep reusing it until then.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public int updateFriend(String friendId, String nickName) {
        // This throws if the calling thread is inside a suspending transaction, because a blocking
        // update there could deadlock.
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired from its holder and must be given back through release
        // in the finally block. If it is not released, later callers compile a new statement each
        // time.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFriend.acquire();
        int _argIndex = 1;
        // A null friendId or nickName is bound as SQL NULL. Whether that matches or changes any
        // row depends on the statement's SQL.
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
        // The update runs in its own transaction. setTransactionSuccessful comes after
        // executeUpdateDelete, so an exception skips it and endTransaction rolls back.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFriend.release(_stmt);
        }
    }

    @Override
    public Single<List<FriendInfo>> searchFriendsExcluding(String excludedId, String keyword) {
        // This is the same keyword search with is_privacy fixed to 0 and one friend_id left out.
        // Because friend_id != NULL is never true, a null excludedId makes the query return no
        // rows. A non-null excludedId also drops rows whose friend_id is NULL.
        final String _sql = "SELECT * FROM FriendInfo WHERE (nick_name LIKE '%'||? ||'%' OR remark LIKE '%'||? ||'%') AND friend_state = '1' AND black_state = '0' AND is_active = '1' AND is_privacy = '0' AND friend_id !=?  ORDER BY is_start DESC, pin_yin ASC";
        // There are three placeholders here: the keyword twice, then excludedId. Note that the
        // order of the Java parameters is the reverse of the order in which they are bound.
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
        // excludedId goes to the last placeholder, the one in friend_id != ?, even though it is
        // the first parameter of the method.
        if (excludedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, excludedId);
        }
        // As in searchFriends, the query is deferred until subscription and runs again on each
        // subscribe.
        return RxRoom.createSingle(new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(FriendDaoImpl.getDatabase(FriendDaoImpl.this), _statement, false, null);
                try {
                    // The column mapping below matches searchFriends, so a change to FriendInfo's
                    // columns has to be made in both places.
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
                            // The stored integer is turned back into a char. For example, 90
                            // becomes 'Z'.
                            _tmpFirstUpperCase = (char) _tmp;
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpIsStart;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStart);
                        // Nonzero means starred, and starred rows sort first through is_start
                        // DESC.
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
                    // Closing the cursor in finally also covers a failure partway through building
                    // the list.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The query statement is released only when the Callable is finalized, so it stays
                // bound and reusable for every subscription until then.
                _statement.release();
            }
        });
    }
}
