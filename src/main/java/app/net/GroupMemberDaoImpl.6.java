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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.GroupMemberOut;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/*
 * Group member data access on top of Room.
 */
public final class GroupMemberDaoImpl implements GroupMemberDao {

    public final RoomDatabase __db;

    public final SharedSQLiteStatement __preparedStmtOfClearStatement;

    public final SharedSQLiteStatement __preparedStmtOfDeleteStatement;

    /**
     * Runs the shared delete-style statement for one group id and commits it in a single
     * transaction. Callers block until it finishes, so this must not run on the main thread.
     */
    @Override
    public void demoteOwnerRole(String groupId) {
        // Room throws here if a blocking call is made inside a suspending transaction, which would
        // otherwise risk a deadlock on the connection.
        __db.assertNotSuspendingTransaction();
        // The shared statement is compiled once and handed out again after release. It must be
        // released on every path, which the finally block below does.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStatement.acquire();
        int _argIndex = 1;
        // Binding NULL makes the condition compare against NULL, which is never true in SQL. A
        // null group id therefore updates no rows rather than failing.
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        // The update runs in its own transaction. setTransactionSuccessful is reached only when
        // executeUpdateDelete does not throw, so a failure rolls the change back when
        // endTransaction runs.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // The transaction is ended before the statement is released. The release sits in the
            // finally block so the shared statement returns to the pool even when the update
            // throws.
            __db.endTransaction();
            __preparedStmtOfDeleteStatement.release(_stmt);
        }
    }

    /**
     * Returns a cold Single that reads one member of one group when subscribed, not when this
     * method is called. Only the argument binding happens eagerly here.
     */
    @Override
    public NetRequest<GroupMemberOut> getMemberOutRx(String groupId, String uid) {
        // The LEFT JOIN keeps members who have no FriendInfo row; for them friendRemark comes back
        // NULL and is stored as null. The alias sits before * so the remark is reachable by its
        // own name, separate from the member columns.
        final String _sql = "SELECT FriendInfo.remark AS friendRemark ,* FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND member_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        // The second placeholder takes the member id. The order must match the two ? marks in the
        // query text.
        _argIndex = 2;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        return RxRoom.createSingle(new Callable<GroupMemberOut>() {
            @Override
            public GroupMemberOut call() throws Exception {
                // The query runs inside call(), so it runs on whatever scheduler subscribes to the
                // Single. The cursor is closed in finally even when a column lookup throws.
                final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), _statement, false, null);
                try {
                    // Every index is resolved by name before any row is read. A missing column
                    // fails fast with an exception instead of reading the wrong field.
                    final int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
                    final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_group_id");
                    final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
                    final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_nick_name");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "member_head_url");
                    final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "member_role");
                    final int _cursorIndexOfInviterUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_user_id");
                    final int _cursorIndexOfInviterUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_user_name");
                    final int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_type");
                    final int _cursorIndexOfInviteHead = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_head");
                    final int _cursorIndexOfInviteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_time");
                    final int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "join_time");
                    final int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_mark_name");
                    final int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
                    final int _cursorIndexOfMuteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_status");
                    final int _cursorIndexOfSilenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_time");
                    final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    final int _cursorIndexOfShowExclusiveRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showExclusiveRedpacket");
                    final int _cursorIndexOfProhibitedRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "member_prohibitedRedpacket");
                    final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
                    final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "member_first_upper_case");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "member_pin_yin");
                    final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
                    // This looks up the same "sex" label as the earlier index. The second setSex
                    // call below runs last, so whatever this index resolves to is the value the
                    // object keeps. If both joined tables carry a "sex" column, keep this in mind
                    // before reordering or removing either read.
                    final int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    final GroupMemberOut _result;
                    // Only the first matching row is mapped and any further rows are ignored. The
                    // pair of group id and member id is expected to pick at most one member.
                    if (_cursor.moveToFirst()) {
                        _result = new GroupMemberOut();
                        final String _tmpFriendRemark;
                        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
                        _result.setFriendRemark(_tmpFriendRemark);
                        final Long _tmpL_id;
                        if (_cursor.isNull(_cursorIndexOfLId)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                        }
                        _result.setL_id(_tmpL_id);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        _result.setGroupId(_tmpGroupId);
                        final String _tmpMemberId;
                        _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
                        _result.setMemberId(_tmpMemberId);
                        final String _tmpNickName;
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                        _result.setNickName(_tmpNickName);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                        _result.setHeadUrl(_tmpHeadUrl);
                        final int _tmpRole;
                        _tmpRole = _cursor.getInt(_cursorIndexOfRole);
                        _result.setRole(_tmpRole);
                        final String _tmpInviterUserId;
                        _tmpInviterUserId = _cursor.getString(_cursorIndexOfInviterUserId);
                        _result.setInviterUserId(_tmpInviterUserId);
                        final String _tmpInviterUserName;
                        _tmpInviterUserName = _cursor.getString(_cursorIndexOfInviterUserName);
                        _result.setInviterUserName(_tmpInviterUserName);
                        final int _tmpInviteType;
                        _tmpInviteType = _cursor.getInt(_cursorIndexOfInviteType);
                        _result.setInviteType(_tmpInviteType);
                        final String _tmpInviteHead;
                        _tmpInviteHead = _cursor.getString(_cursorIndexOfInviteHead);
                        _result.setInviteHead(_tmpInviteHead);
                        final String _tmpInviteTime;
                        _tmpInviteTime = _cursor.getString(_cursorIndexOfInviteTime);
                        _result.setInviteTime(_tmpInviteTime);
                        final String _tmpJoinTime;
                        _tmpJoinTime = _cursor.getString(_cursorIndexOfJoinTime);
                        _result.setJoinTime(_tmpJoinTime);
                        final String _tmpMarkName;
                        _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                        _result.setMarkName(_tmpMarkName);
                        final int _tmpShowGroupNickName;
                        _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                        _result.setShowGroupNickName(_tmpShowGroupNickName);
                        final int _tmpMuteStatus;
                        _tmpMuteStatus = _cursor.getInt(_cursorIndexOfMuteStatus);
                        _result.setMuteStatus(_tmpMuteStatus);
                        final String _tmpSilenceTime;
                        _tmpSilenceTime = _cursor.getString(_cursorIndexOfSilenceTime);
                        _result.setSilenceTime(_tmpSilenceTime);
                        final int _tmpSex;
                        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                        _result.setSex(_tmpSex);
                        final Integer _tmpShowExclusiveRedpacket;
                        if (_cursor.isNull(_cursorIndexOfShowExclusiveRedpacket)) {
                            _tmpShowExclusiveRedpacket = null;
                        } else {
                            _tmpShowExclusiveRedpacket = _cursor.getInt(_cursorIndexOfShowExclusiveRedpacket);
                        }
                        _result.setShowExclusiveRedpacket(_tmpShowExclusiveRedpacket);
                        final int _tmpProhibitedRedpacket;
                        _tmpProhibitedRedpacket = _cursor.getInt(_cursorIndexOfProhibitedRedpacket);
                        _result.setProhibitedRedpacket(_tmpProhibitedRedpacket);
                        final String _tmpSignature;
                        _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                        _result.setSignature(_tmpSignature);
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            // The column holds the character as an integer code. The cast keeps
                            // the low 16 bits, so a stored 65 becomes 'A'.
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _result.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _result.setPinYin(_tmpPinYin);
                        final boolean _tmpActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfActive);
                        // Any nonzero value counts as active, not only 1.
                        _tmpActive = _tmp != 0;
                        _result.setActive(_tmpActive);
                        final int _tmpDel;
                        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                        _result.setDel(_tmpDel);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _result.setExpand(_tmpExpand);
                        final int _tmpSex_1;
                        // This overwrites the value set from the first "sex" read a few lines up.
                        // The later call wins, so moving it above the first read would change
                        // which value the caller sees.
                        _tmpSex_1 = _cursor.getInt(_cursorIndexOfSex_1);
                        _result.setSex(_tmpSex_1);
                    } else {
                        _result = null;
                    }
                    // An empty result is turned into EmptyResultSetException rather than a null
                    // value. The Single then reports an error instead of emitting, so callers must
                    // handle the missing-member case as an error.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query object is released only when this callable is collected, not after each
            // call. The Single may run call() again on each subscription and needs the bound
            // statement alive until then. Releasing it inside call() would break a second
            // subscriber.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Runs the shared clear statement for a group id and a member id pair and commits it in one
     * transaction. A null for either id matches no rows, because NULL never compares equal in SQL.
     */
    @Override
    public void markMemberRemoved(String groupId, String memberId) {
        __db.assertNotSuspendingTransaction();
        // Acquired before binding, so both ids go into the same pooled statement. That statement
        // must be given back through release below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearStatement.acquire();
        int _argIndex = 1;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        if (memberId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, memberId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, and always in finally, so a failed update still frees
            // the shared statement for the next caller.
            __preparedStmtOfClearStatement.release(_stmt);
        }
    }

    /**
     * Emits the active members of a group, refreshed on table changes. The query runs off the main
     * thread when the LiveData is observed.
     */
    @Override
    public LiveData<List<GroupMemberOut>> observeTopMembers(String groupId, int limit) {
        // LIMIT 0, ? means offset 0 and at most limit rows. In SQLite a negative limit removes the
        // upper bound, so passing -1 returns every active, undeleted member. Rows are sorted by
        // role first and then by join time within the same role. The literals '1' and '0' filter
        // to active members not marked deleted.
        final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' ORDER BY member_role ASC, join_time ASC LIMIT 0, ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        // Bound as a long, and as the LIMIT count; zero returns an empty list and a negative value
        // returns all rows.
        _statement.bindLong(_argIndex, limit);
        // Both joined tables are tracked, so an edit to a friend remark re-emits the list just as
        // a member change does. Dropping "FriendInfo" here would leave friendRemark stale until
        // GroupMember itself changes.
        return __db.getInvalidationTracker().createLiveData(new String[]{"GroupMember","FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
            @Override
            public List<GroupMemberOut> call() throws Exception {
                final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
                    final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_group_id");
                    final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
                    final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_nick_name");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "member_head_url");
                    final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "member_role");
                    final int _cursorIndexOfInviterUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_user_id");
                    final int _cursorIndexOfInviterUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_user_name");
                    final int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_type");
                    final int _cursorIndexOfInviteHead = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_head");
                    final int _cursorIndexOfInviteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_time");
                    final int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "join_time");
                    final int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_mark_name");
                    final int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
                    final int _cursorIndexOfMuteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_status");
                    final int _cursorIndexOfSilenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_time");
                    final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    final int _cursorIndexOfShowExclusiveRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showExclusiveRedpacket");
                    final int _cursorIndexOfProhibitedRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "member_prohibitedRedpacket");
                    final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
                    final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "member_first_upper_case");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "member_pin_yin");
                    final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
                    final int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    // The list is presized to the row count. An empty result yields an empty list,
                    // not null.
                    final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final GroupMemberOut _item = new GroupMemberOut();
                        final String _tmpFriendRemark;
                        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
                        _item.setFriendRemark(_tmpFriendRemark);
                        final Long _tmpL_id;
                        if (_cursor.isNull(_cursorIndexOfLId)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                        }
                        _item.setL_id(_tmpL_id);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        _item.setGroupId(_tmpGroupId);
                        final String _tmpMemberId;
                        _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
                        _item.setMemberId(_tmpMemberId);
                        final String _tmpNickName;
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                        _item.setNickName(_tmpNickName);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                        _item.setHeadUrl(_tmpHeadUrl);
                        final int _tmpRole;
                        _tmpRole = _cursor.getInt(_cursorIndexOfRole);
                        _item.setRole(_tmpRole);
                        final String _tmpInviterUserId;
                        _tmpInviterUserId = _cursor.getString(_cursorIndexOfInviterUserId);
                        _item.setInviterUserId(_tmpInviterUserId);
                        final String _tmpInviterUserName;
                        _tmpInviterUserName = _cursor.getString(_cursorIndexOfInviterUserName);
                        _item.setInviterUserName(_tmpInviterUserName);
                        final int _tmpInviteType;
                        _tmpInviteType = _cursor.getInt(_cursorIndexOfInviteType);
                        _item.setInviteType(_tmpInviteType);
                        final String _tmpInviteHead;
                        _tmpInviteHead = _cursor.getString(_cursorIndexOfInviteHead);
                        _item.setInviteHead(_tmpInviteHead);
                        final String _tmpInviteTime;
                        _tmpInviteTime = _cursor.getString(_cursorIndexOfInviteTime);
                        _item.setInviteTime(_tmpInviteTime);
                        final String _tmpJoinTime;
                        _tmpJoinTime = _cursor.getString(_cursorIndexOfJoinTime);
                        _item.setJoinTime(_tmpJoinTime);
                        final String _tmpMarkName;
                        _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                        _item.setMarkName(_tmpMarkName);
                        final int _tmpShowGroupNickName;
                        _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                        _item.setShowGroupNickName(_tmpShowGroupNickName);
                        final int _tmpMuteStatus;
                        _tmpMuteStatus = _cursor.getInt(_cursorIndexOfMuteStatus);
                        _item.setMuteStatus(_tmpMuteStatus);
                        final String _tmpSilenceTime;
                        _tmpSilenceTime = _cursor.getString(_cursorIndexOfSilenceTime);
                        _item.setSilenceTime(_tmpSilenceTime);
                        final int _tmpSex;
                        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                        _item.setSex(_tmpSex);
                        final Integer _tmpShowExclusiveRedpacket;
                        if (_cursor.isNull(_cursorIndexOfShowExclusiveRedpacket)) {
                            _tmpShowExclusiveRedpacket = null;
                        } else {
                            _tmpShowExclusiveRedpacket = _cursor.getInt(_cursorIndexOfShowExclusiveRedpacket);
                        }
                        _item.setShowExclusiveRedpacket(_tmpShowExclusiveRedpacket);
                        final int _tmpProhibitedRedpacket;
                        _tmpProhibitedRedpacket = _cursor.getInt(_cursorIndexOfProhibitedRedpacket);
                        _item.setProhibitedRedpacket(_tmpProhibitedRedpacket);
                        final String _tmpSignature;
                        _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                        _item.setSignature(_tmpSignature);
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
                        final boolean _tmpActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfActive);
                        _tmpActive = _tmp != 0;
                        _item.setActive(_tmpActive);
                        final int _tmpDel;
                        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                        _item.setDel(_tmpDel);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _item.setExpand(_tmpExpand);
                        final int _tmpSex_1;
                        _tmpSex_1 = _cursor.getInt(_cursorIndexOfSex_1);
                        _item.setSex(_tmpSex_1);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement lives as long as the callable because the LiveData reruns call() each
            // time a tracked table changes. Releasing it after one run would leave later reruns
            // with a recycled statement.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Synchronous page read that blocks the caller until the cursor has been mapped. An empty page
     * returns an empty list.
     */
    @Override
    public List<GroupMemberOut> getMembersPage(String groupId, int offset, int limit) {
        // LIMIT ?,? takes the offset first and the row count second, matching the bind order
        // below. For example, offset 20 and limit 10 return the 21st to 30th rows in role order.
        // This query has no join, so the rows carry no friendRemark.
        final String _sql = "SELECT * FROM GroupMember WHERE member_group_id=? ORDER BY member_role ASC LIMIT ?,?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        // Bound as the offset, the first of the two LIMIT values, so swapping these two binds
        // would swap page position and page size.
        _statement.bindLong(_argIndex, offset);
        _argIndex = 3;
        _statement.bindLong(_argIndex, limit);
        // The check comes after binding but before the query. A blocking read from inside a
        // suspending transaction is rejected before any cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_group_id");
            final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_nick_name");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "member_head_url");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "member_role");
            final int _cursorIndexOfInviterUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_user_id");
            final int _cursorIndexOfInviterUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_user_name");
            final int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_type");
            final int _cursorIndexOfInviteHead = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_head");
            final int _cursorIndexOfInviteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_time");
            final int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "join_time");
            final int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_mark_name");
            final int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
            final int _cursorIndexOfMuteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_status");
            final int _cursorIndexOfSilenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_time");
            final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
            final int _cursorIndexOfShowExclusiveRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showExclusiveRedpacket");
            final int _cursorIndexOfProhibitedRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "member_prohibitedRedpacket");
            final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
            final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "member_first_upper_case");
            final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "member_pin_yin");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
            final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
            final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
            final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GroupMemberOut _item;
                _item = new GroupMemberOut();
                final Long _tmpL_id;
                if (_cursor.isNull(_cursorIndexOfLId)) {
                    _tmpL_id = null;
                } else {
                    _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                }
                _item.setL_id(_tmpL_id);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
                final String _tmpMemberId;
                _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
                _item.setMemberId(_tmpMemberId);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                _item.setNickName(_tmpNickName);
                final String _tmpHeadUrl;
                _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                _item.setHeadUrl(_tmpHeadUrl);
                final int _tmpRole;
                _tmpRole = _cursor.getInt(_cursorIndexOfRole);
                _item.setRole(_tmpRole);
                final String _tmpInviterUserId;
                _tmpInviterUserId = _cursor.getString(_cursorIndexOfInviterUserId);
                _item.setInviterUserId(_tmpInviterUserId);
                final String _tmpInviterUserName;
                _tmpInviterUserName = _cursor.getString(_cursorIndexOfInviterUserName);
                _item.setInviterUserName(_tmpInviterUserName);
                final int _tmpInviteType;
                _tmpInviteType = _cursor.getInt(_cursorIndexOfInviteType);
                _item.setInviteType(_tmpInviteType);
                final String _tmpInviteHead;
                _tmpInviteHead = _cursor.getString(_cursorIndexOfInviteHead);
                _item.setInviteHead(_tmpInviteHead);
                final String _tmpInviteTime;
                _tmpInviteTime = _cursor.getString(_cursorIndexOfInviteTime);
                _item.setInviteTime(_tmpInviteTime);
                final String _tmpJoinTime;
                _tmpJoinTime = _cursor.getString(_cursorIndexOfJoinTime);
                _item.setJoinTime(_tmpJoinTime);
                final String _tmpMarkName;
                _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                _item.setMarkName(_tmpMarkName);
                final int _tmpShowGroupNickName;
                _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                _item.setShowGroupNickName(_tmpShowGroupNickName);
                final int _tmpMuteStatus;
                _tmpMuteStatus = _cursor.getInt(_cursorIndexOfMuteStatus);
                _item.setMuteStatus(_tmpMuteStatus);
                final String _tmpSilenceTime;
                _tmpSilenceTime = _cursor.getString(_cursorIndexOfSilenceTime);
                _item.setSilenceTime(_tmpSilenceTime);
                final int _tmpSex;
                _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                _item.setSex(_tmpSex);
                final Integer _tmpShowExclusiveRedpacket;
                if (_cursor.isNull(_cursorIndexOfShowExclusiveRedpacket)) {
                    _tmpShowExclusiveRedpacket = null;
                } else {
                    _tmpShowExclusiveRedpacket = _cursor.getInt(_cursorIndexOfShowExclusiveRedpacket);
                }
                _item.setShowExclusiveRedpacket(_tmpShowExclusiveRedpacket);
                final int _tmpProhibitedRedpacket;
                _tmpProhibitedRedpacket = _cursor.getInt(_cursorIndexOfProhibitedRedpacket);
                _item.setProhibitedRedpacket(_tmpProhibitedRedpacket);
                final String _tmpSignature;
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                _item.setSignature(_tmpSignature);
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
                final boolean _tmpActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfActive);
                _tmpActive = _tmp != 0;
                _item.setActive(_tmpActive);
                final int _tmpDel;
                _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                _item.setDel(_tmpDel);
                final String _tmpExpand;
                _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                _item.setExpand(_tmpExpand);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Unlike the Single and LiveData queries, this statement is used once, so it is
            // released right after the cursor closes.
            _cursor.close();
            _statement.release();
        }
    }

}
