package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.draneria.im.db.table.GroupMemberOut;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A Room DAO that reads group members joined with the viewer's friend remarks as observable lists,
 * and writes inviter details onto a member row.
 */
public final class GroupMemberDaoImpl implements GroupMemberDao {

    public final RoomDatabase __db;

    /**
     * Shared statements are compiled once and reused. Each acquire must be paired with a release.
     */
    public final SharedSQLiteStatement __writeStatement;
    public final SharedSQLiteStatement __changeStatement;
    public final SharedSQLiteStatement __updateInviteStatement;

    @Override
    public LiveData<List<GroupMemberOut>> observeActiveMembers(String groupId) {
        // LEFT JOIN FriendInfo so each row carries the viewer's friend remark.
        final String sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id " +
                "WHERE member_group_id = ? AND GroupMember.member_is_active = '1' " +
                "AND member_del = '0' ORDER BY member_role ASC, join_time ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        // A null groupId binds SQL NULL. "member_group_id = NULL" is never true, so the list is
        // empty rather than matching members without a group.
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        // Re-runs the query and emits a new list whenever GroupMember or FriendInfo changes. The
        // remark comes from FriendInfo, so that table must stay in this array or remark edits
        // won't refresh the list. false means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] { "GroupMember", "FriendInfo" }, false, new Callable<List<GroupMemberOut>>() {
            @Override
            public List<GroupMemberOut> call() throws Exception {
                final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDb(GroupMemberDaoImpl.this), _statement, false, null);
                try {
                    // Column indexes are resolved once per query run, not per row. Each lookup
                    // throws if the projection lacks that column, so renaming a column in the
                    // entity or query breaks this at runtime.
                    final int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
                    // member_L_id comes from the "*" projection. friendRemark is aliased
                    // explicitly so the remark stays distinct from GroupMember's own columns.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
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
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
                    final int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    // The capacity is pre-sized to the row count, so the list does not grow while
                    // filling. A query with no matches returns an empty list, never null.
                    final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GroupMemberOut _item = new GroupMemberOut();
                        // With the LEFT JOIN, members who are not friends still appear, and their
                        // friendRemark is null.
                        _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
                        // A NULL id stays null instead of becoming 0, so an unsaved-looking row
                        // keeps no numeric id.
                        _item.setL_id(_cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId)));
                        _item.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
                        _item.setMemberId(_cursor.getString(_cursorIndexOfMemberId));
                        _item.setNickName(_cursor.getString(_cursorIndexOfNickName));
                        _item.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
                        _item.setRole(_cursor.getInt(_cursorIndexOfRole));
                        _item.setInviterUserId(_cursor.getString(_cursorIndexOfInviterUserId));
                        _item.setInviterUserName(_cursor.getString(_cursorIndexOfInviterUserName));
                        _item.setInviteType(_cursor.getInt(_cursorIndexOfInviteType));
                        _item.setInviteHead(_cursor.getString(_cursorIndexOfInviteHead));
                        _item.setInviteTime(_cursor.getString(_cursorIndexOfInviteTime));
                        _item.setJoinTime(_cursor.getString(_cursorIndexOfJoinTime));
                        _item.setMarkName(_cursor.getString(_cursorIndexOfMarkName));
                        _item.setShowGroupNickName(_cursor.getInt(_cursorIndexOfShowGroupNickName));
                        _item.setMuteStatus(_cursor.getInt(_cursorIndexOfMuteStatus));
                        _item.setSilenceTime(_cursor.getString(_cursorIndexOfSilenceTime));
                        _item.setSex(_cursor.getInt(_cursorIndexOfSex));
                        // The value is boxed so NULL survives as null. getInt alone would turn
                        // NULL into 0 and lose the difference between unset and zero.
                        final Integer _tmpShowExclusiveRedpacket;
                        if (_cursor.isNull(_cursorIndexOfShowExclusiveRedpacket)) {
                            _tmpShowExclusiveRedpacket = null;
                        } else {
                            _tmpShowExclusiveRedpacket = _cursor.getInt(_cursorIndexOfShowExclusiveRedpacket);
                        }
                        _item.setShowExclusiveRedpacket(_tmpShowExclusiveRedpacket);
                        _item.setProhibitedRedpacket(_cursor.getInt(_cursorIndexOfProhibitedRedpacket));
                        _item.setSignature(_cursor.getString(_cursorIndexOfSignature));
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            // The column holds the character's integer code. For example, 65
                            // becomes 'A'. NULL stays null rather than becoming the zero
                            // character.
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        _item.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
                        final boolean _tmpIsActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                        // Any nonzero stored value counts as active, not just 1.
                        _tmpIsActive = _tmp != 0;
                        _item.setActive(_tmpIsActive);
                        _item.setDel(_cursor.getInt(_cursorIndexOfDel));
                        _item.setExpand(_cursor.getString(_cursorIndexOfExpand));
                        _item.setSex(_cursor.getInt(_cursorIndexOfSex_1));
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
    public void updateInviter(String inviterUserId, int inviteType, String inviterUserName,
            String inviteHead, String inviteTime, String memberId) {
        // Room throws here if the current thread holds a transaction opened by a suspending call,
        // because this blocking write could otherwise deadlock with it.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __updateInviteStatement.acquire();
        int _argIndex = 1;
        // Binding order follows the placeholders of the shared update statement, not the method's
        // parameter order. inviteType goes to slot 1 and memberId to slot 6. Reordering the
        // parameters without matching the statement would write values into the wrong columns.
        _stmt.bindLong(_argIndex, inviteType);
        _argIndex = 2;
        if (inviterUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, inviterUserId);
        }
        _argIndex = 3;
        if (inviterUserName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, inviterUserName);
        }
        _argIndex = 4;
        if (inviteHead == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, inviteHead);
        }
        _argIndex = 5;
        if (inviteTime == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, inviteTime);
        }
        _argIndex = 6;
        if (memberId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, memberId);
        }
        // The write runs inside a transaction so the invalidation tracker sees the change and
        // re-queries any LiveData observing GroupMember. If it throws, setTransactionSuccessful is
        // skipped and the update rolls back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // The statement is released after the transaction ends, even on failure, so the shared
            // statement can be acquired again by the next call.
            __db.endTransaction();
            __updateInviteStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<GroupMemberOut>> observeMembersExcludingUser(String groupId,
            String myUserId) {
        // Same as observeActiveMembers, but leaves out the member with the given id.
        final String sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id " +
                "WHERE member_group_id = ? AND GroupMember.member_is_active = '1' " +
                "AND member_del = '0' AND member_id!=? ORDER BY member_role ASC, join_time ASC";
        // Two placeholders: group id first, then the excluded member id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        // A null myUserId binds NULL, and "member_id != NULL" is never true, so every row is
        // filtered out and the list is empty, not the full member list.
        if (myUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, myUserId);
        }
        return __db.getInvalidationTracker().createLiveData(new String[] { "GroupMember", "FriendInfo" }, false, new Callable<List<GroupMemberOut>>() {
            @Override
            public List<GroupMemberOut> call() throws Exception {
                // Each re-run reuses the statement with the arguments bound once above, so a later
                // change to groupId or myUserId needs a new LiveData.
                final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDb(GroupMemberDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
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
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
                    final int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GroupMemberOut _item = new GroupMemberOut();
                        _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
                        _item.setL_id(_cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId)));
                        _item.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
                        _item.setMemberId(_cursor.getString(_cursorIndexOfMemberId));
                        _item.setNickName(_cursor.getString(_cursorIndexOfNickName));
                        _item.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
                        _item.setRole(_cursor.getInt(_cursorIndexOfRole));
                        _item.setInviterUserId(_cursor.getString(_cursorIndexOfInviterUserId));
                        _item.setInviterUserName(_cursor.getString(_cursorIndexOfInviterUserName));
                        _item.setInviteType(_cursor.getInt(_cursorIndexOfInviteType));
                        _item.setInviteHead(_cursor.getString(_cursorIndexOfInviteHead));
                        _item.setInviteTime(_cursor.getString(_cursorIndexOfInviteTime));
                        _item.setJoinTime(_cursor.getString(_cursorIndexOfJoinTime));
                        _item.setMarkName(_cursor.getString(_cursorIndexOfMarkName));
                        _item.setShowGroupNickName(_cursor.getInt(_cursorIndexOfShowGroupNickName));
                        _item.setMuteStatus(_cursor.getInt(_cursorIndexOfMuteStatus));
                        _item.setSilenceTime(_cursor.getString(_cursorIndexOfSilenceTime));
                        _item.setSex(_cursor.getInt(_cursorIndexOfSex));
                        final Integer _tmpShowExclusiveRedpacket;
                        if (_cursor.isNull(_cursorIndexOfShowExclusiveRedpacket)) {
                            _tmpShowExclusiveRedpacket = null;
                        } else {
                            _tmpShowExclusiveRedpacket = _cursor.getInt(_cursorIndexOfShowExclusiveRedpacket);
                        }
                        _item.setShowExclusiveRedpacket(_tmpShowExclusiveRedpacket);
                        _item.setProhibitedRedpacket(_cursor.getInt(_cursorIndexOfProhibitedRedpacket));
                        _item.setSignature(_cursor.getString(_cursorIndexOfSignature));
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        _item.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
                        final boolean _tmpIsActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                        _tmpIsActive = _tmp != 0;
                        _item.setActive(_tmpIsActive);
                        _item.setDel(_cursor.getInt(_cursorIndexOfDel));
                        _item.setExpand(_cursor.getString(_cursorIndexOfExpand));
                        _item.setSex(_cursor.getInt(_cursorIndexOfSex_1));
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

}
