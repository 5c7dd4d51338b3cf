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

import com.draneria.im.db.table.GroupMember;
import com.draneria.im.db.table.GroupMemberOut;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for GroupMember rows. Reads join FriendInfo so each member carries the viewer's own
 * remark for that friend as friendRemark; writes go through shared statements that are acquired,
 * bound and released on every call.
 */
public final class GroupMemberDaoImpl implements GroupMemberDao {
    public final RoomDatabase __db;
    public final EntityDeletionOrUpdateAdapter<GroupMember> deletionAdapterOfGroupMember;
    public final SharedSQLiteStatement updateMarkNameByMemberStatement;
    public final SharedSQLiteStatement sharedMemberStatement;
    public final SharedSQLiteStatement updateHeadNickStatement;

    /**
     * Deletes every member in the list inside one transaction, so either all matching rows are
     * removed or none are. Returns how many rows were actually deleted, which can be fewer than
     * the list size when some rows are already gone.
     */
    @Override
    public int deleteMembers(List<GroupMember> group) {
        // Blocking DAO calls must not run inside a suspending transaction; this throws if they do.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        int _total;
        try {
            _total = this.deletionAdapterOfGroupMember.handleMultiple(group) + 0;
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful was reached, so an
            // exception from the adapter leaves the table unchanged.
            this.__db.endTransaction();
        }
        return _total;
    }

    @Override
    public LiveData<List<GroupMemberOut>> observeMembersWithRole(String groupId, int role) {
        // The SELECT lists friendRemark before *, and both tables are expanded by *, so a column
        // name present in both GroupMember and FriendInfo resolves to its first occurrence. The
        // column lookups below depend on these names staying unambiguous.
        String sql = "SELECT  " +
                "FriendInfo.remark AS friendRemark , *" +
                " FROM GroupMember " +
                "LEFT JOIN FriendInfo " +
                " ON GroupMember.member_id = FriendInfo.friend_id" +
                " WHERE member_group_id = ? " +
                "AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role=? ORDER BY member_role ASC, join_time ASC";
        // Two placeholders: slot 1 is the group id, slot 2 the exact role.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
        int _argIndex = 1;
        // A null groupId binds SQL NULL, and "= NULL" is never true, so the LiveData then always
        // yields an empty list.
        if (groupId == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        query.bindLong(_argIndex, (long) role);
        // The LiveData re-runs the query whenever GroupMember or FriendInfo changes, so edits to
        // either table refresh observers. The callable runs off the calling thread and closes its
        // cursor each time.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"GroupMember", "FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
            @Override
            public List<GroupMemberOut> call() throws Exception {
                Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), query, false, null);
                try {
                    int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
                    int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
                    int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_group_id");
                    int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
                    int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_nick_name");
                    int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "member_head_url");
                    int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "member_role");
                    int _cursorIndexOfInviterUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_user_id");
                    int _cursorIndexOfInviterUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_user_name");
                    int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_type");
                    int _cursorIndexOfInviteHead = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_head");
                    int _cursorIndexOfInviteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_time");
                    int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "join_time");
                    int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_mark_name");
                    int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
                    int _cursorIndexOfMuteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_status");
                    int _cursorIndexOfSilenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_time");
                    int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    int _cursorIndexOfShowExclusiveRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showExclusiveRedpacket");
                    int _cursorIndexOfProhibitedRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "member_prohibitedRedpacket");
                    int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
                    int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "member_first_upper_case");
                    int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "member_pin_yin");
                    int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
                    int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
                    int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
                    // sex is looked up twice and set twice; both lookups return the same index, so
                    // the second set overwrites the first with the same value.
                    int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    // Sized from the row count so the list does not grow while filling; an empty
                    // result gives an empty list, never null.
                    List<GroupMemberOut> _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        Integer valueOf;
                        Character valueOf2;
                        GroupMemberOut groupMemberOut = new GroupMemberOut();
                        // Because of the LEFT JOIN, members with no FriendInfo row get a null
                        // friendRemark here.
                        groupMemberOut.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
                        // member_L_id may be null, so it is boxed to keep null distinct from 0.
                        groupMemberOut.setL_id(_cursor.isNull(_cursorIndexOfLId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfLId)));
                        groupMemberOut.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
                        groupMemberOut.setMemberId(_cursor.getString(_cursorIndexOfMemberId));
                        groupMemberOut.setNickName(_cursor.getString(_cursorIndexOfNickName));
                        groupMemberOut.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
                        groupMemberOut.setRole(_cursor.getInt(_cursorIndexOfRole));
                        groupMemberOut.setInviterUserId(_cursor.getString(_cursorIndexOfInviterUserId));
                        groupMemberOut.setInviterUserName(_cursor.getString(_cursorIndexOfInviterUserName));
                        groupMemberOut.setInviteType(_cursor.getInt(_cursorIndexOfInviteType));
                        groupMemberOut.setInviteHead(_cursor.getString(_cursorIndexOfInviteHead));
                        groupMemberOut.setInviteTime(_cursor.getString(_cursorIndexOfInviteTime));
                        groupMemberOut.setJoinTime(_cursor.getString(_cursorIndexOfJoinTime));
                        groupMemberOut.setMarkName(_cursor.getString(_cursorIndexOfMarkName));
                        groupMemberOut.setShowGroupNickName(_cursor.getInt(_cursorIndexOfShowGroupNickName));
                        groupMemberOut.setMuteStatus(_cursor.getInt(_cursorIndexOfMuteStatus));
                        groupMemberOut.setSilenceTime(_cursor.getString(_cursorIndexOfSilenceTime));
                        groupMemberOut.setSex(_cursor.getInt(_cursorIndexOfSex));
                        // The exclusive red packet flag is nullable; null stays null instead of
                        // becoming 0.
                        if (_cursor.isNull(_cursorIndexOfShowExclusiveRedpacket)) {
                            valueOf = null;
                        } else {
                            valueOf = Integer.valueOf(_cursor.getInt(_cursorIndexOfShowExclusiveRedpacket));
                        }
                        groupMemberOut.setShowExclusiveRedpacket(valueOf);
                        groupMemberOut.setProhibitedRedpacket(_cursor.getInt(_cursorIndexOfProhibitedRedpacket));
                        groupMemberOut.setSignature(_cursor.getString(_cursorIndexOfSignature));
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            valueOf2 = null;
                        } else {
                            // The first upper-case letter is stored as its integer code and cast
                            // back to a char, e.g. 65 becomes 'A'.
                            valueOf2 = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        groupMemberOut.setFirstUpperCase(valueOf2);
                        groupMemberOut.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
                        // Any nonzero member_is_active value reads as true; the WHERE clause
                        // already limits rows to '1'.
                        boolean z = _cursor.getInt(_cursorIndexOfIsActive) != 0;
                        groupMemberOut.setActive(z);
                        groupMemberOut.setDel(_cursor.getInt(_cursorIndexOfDel));
                        groupMemberOut.setExpand(_cursor.getString(_cursorIndexOfExpand));
                        groupMemberOut.setSex(_cursor.getInt(_cursorIndexOfSex_1));
                        _result.add(groupMemberOut);
                    }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The bound query is shared by every re-run of this LiveData, so it is released only
            // when the callable itself is finalized, not after each run.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public List<GroupMemberOut> searchMembersAllowedRedpacket(String groupId, int role, String word) {
        // The three LIKE terms each get their own placeholder, so word must be bound three times
        // (slots 3, 4, 5). A null word makes every LIKE term null, so no row matches rather than
        // all rows.
        String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND member_prohibitedRedpacket=0 AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, (long) role);
        _argIndex = 3;
        if (word == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, word);
        }
        _argIndex = 4;
        if (word == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, word);
        }
        _argIndex = 5;
        if (word == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, word);
        }
        // This query runs synchronously on the caller's thread, unlike observeMembersWithRole.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
            int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_group_id");
            int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
            int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_nick_name");
            int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "member_head_url");
            int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "member_role");
            int _cursorIndexOfInviterUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_user_id");
            int _cursorIndexOfInviterUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_user_name");
            int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_type");
            int _cursorIndexOfInviteHead = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_head");
            int _cursorIndexOfInviteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter_time");
            int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "join_time");
            int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_mark_name");
            int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
            int _cursorIndexOfMuteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_status");
            int _cursorIndexOfSilenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_time");
            int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
            int _cursorIndexOfShowExclusiveRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showExclusiveRedpacket");
            int _cursorIndexOfProhibitedRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "member_prohibitedRedpacket");
            int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
            int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "member_first_upper_case");
            int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "member_pin_yin");
            int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
            int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
            int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
            int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
            // Unlike the LiveData reader, every string column here is null-checked before reading,
            // so null columns give null fields.
            List<GroupMemberOut> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Long _tmpL_id;
                String _tmpFriendRemark;
                String _tmpGroupId;
                String _tmpMemberId;
                String _tmpNickName;
                String _tmpHeadUrl;
                int _tmpRole;
                String _tmpInviterUserId;
                String _tmpInviterUserName;
                int _tmpInviteType;
                String _tmpInviteHead;
                String _tmpInviteTime;
                String _tmpJoinTime;
                String _tmpMarkName;
                int _tmpShowGroupNickName;
                int _tmpMuteStatus;
                String _tmpSilenceTime;
                int _tmpSex;
                Integer _tmpShowExclusiveRedpacket;
                int _tmpProhibitedRedpacket;
                String _tmpSignature;
                Character _tmpFirstUpperCase;
                String _tmpPinYin;
                boolean _tmpIsActive;
                int _tmpDel;
                String _tmpExpand;
                int _tmpSex_1;
                GroupMemberOut _item = new GroupMemberOut();
                if (_cursor.isNull(_cursorIndexOfFriendRemark)) {
                    _tmpFriendRemark = null;
                } else {
                    _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
                }
                _item.setFriendRemark(_tmpFriendRemark);
                if (_cursor.isNull(_cursorIndexOfLId)) {
                    _tmpL_id = null;
                } else {
                    _tmpL_id = Long.valueOf(_cursor.getLong(_cursorIndexOfLId));
                }
                _item.setL_id(_tmpL_id);
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpGroupId = null;
                } else {
                    _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                _item.setGroupId(_tmpGroupId);
                if (_cursor.isNull(_cursorIndexOfMemberId)) {
                    _tmpMemberId = null;
                } else {
                    _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
                }
                _item.setMemberId(_tmpMemberId);
                if (_cursor.isNull(_cursorIndexOfNickName)) {
                    _tmpNickName = null;
                } else {
                    _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                }
                _item.setNickName(_tmpNickName);
                if (_cursor.isNull(_cursorIndexOfHeadUrl)) {
                    _tmpHeadUrl = null;
                } else {
                    _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                }
                _item.setHeadUrl(_tmpHeadUrl);
                _tmpRole = _cursor.getInt(_cursorIndexOfRole);
                _item.setRole(_tmpRole);
                if (_cursor.isNull(_cursorIndexOfInviterUserId)) {
                    _tmpInviterUserId = null;
                } else {
                    _tmpInviterUserId = _cursor.getString(_cursorIndexOfInviterUserId);
                }
                _item.setInviterUserId(_tmpInviterUserId);
                if (_cursor.isNull(_cursorIndexOfInviterUserName)) {
                    _tmpInviterUserName = null;
                } else {
                    _tmpInviterUserName = _cursor.getString(_cursorIndexOfInviterUserName);
                }
                _item.setInviterUserName(_tmpInviterUserName);
                _tmpInviteType = _cursor.getInt(_cursorIndexOfInviteType);
                _item.setInviteType(_tmpInviteType);
                if (_cursor.isNull(_cursorIndexOfInviteHead)) {
                    _tmpInviteHead = null;
                } else {
                    _tmpInviteHead = _cursor.getString(_cursorIndexOfInviteHead);
                }
                _item.setInviteHead(_tmpInviteHead);
                if (_cursor.isNull(_cursorIndexOfInviteTime)) {
                    _tmpInviteTime = null;
                } else {
                    _tmpInviteTime = _cursor.getString(_cursorIndexOfInviteTime);
                }
                _item.setInviteTime(_tmpInviteTime);
                if (_cursor.isNull(_cursorIndexOfJoinTime)) {
                    _tmpJoinTime = null;
                } else {
                    _tmpJoinTime = _cursor.getString(_cursorIndexOfJoinTime);
                }
                _item.setJoinTime(_tmpJoinTime);
                if (_cursor.isNull(_cursorIndexOfMarkName)) {
                    _tmpMarkName = null;
                } else {
                    _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                }
                _item.setMarkName(_tmpMarkName);
                _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                _item.setShowGroupNickName(_tmpShowGroupNickName);
                _tmpMuteStatus = _cursor.getInt(_cursorIndexOfMuteStatus);
                _item.setMuteStatus(_tmpMuteStatus);
                if (_cursor.isNull(_cursorIndexOfSilenceTime)) {
                    _tmpSilenceTime = null;
                } else {
                    _tmpSilenceTime = _cursor.getString(_cursorIndexOfSilenceTime);
                }
                _item.setSilenceTime(_tmpSilenceTime);
                _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                _item.setSex(_tmpSex);
                if (_cursor.isNull(_cursorIndexOfShowExclusiveRedpacket)) {
                    _tmpShowExclusiveRedpacket = null;
                } else {
                    _tmpShowExclusiveRedpacket = Integer.valueOf(_cursor.getInt(_cursorIndexOfShowExclusiveRedpacket));
                }
                _item.setShowExclusiveRedpacket(_tmpShowExclusiveRedpacket);
                _tmpProhibitedRedpacket = _cursor.getInt(_cursorIndexOfProhibitedRedpacket);
                _item.setProhibitedRedpacket(_tmpProhibitedRedpacket);
                if (_cursor.isNull(_cursorIndexOfSignature)) {
                    _tmpSignature = null;
                } else {
                    _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                }
                _item.setSignature(_tmpSignature);
                if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                    _tmpFirstUpperCase = null;
                } else {
                    _tmpFirstUpperCase = Character.valueOf((char) _cursor.getInt(_cursorIndexOfFirstUpperCase));
                }
                _item.setFirstUpperCase(_tmpFirstUpperCase);
                if (_cursor.isNull(_cursorIndexOfPinYin)) {
                    _tmpPinYin = null;
                } else {
                    _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                }
                _item.setPinYin(_tmpPinYin);
                _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
                _item.setActive(_tmpIsActive);
                _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                _item.setDel(_tmpDel);
                if (_cursor.isNull(_cursorIndexOfExpand)) {
                    _tmpExpand = null;
                } else {
                    _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                }
                _item.setExpand(_tmpExpand);
                _tmpSex_1 = _cursor.getInt(_cursorIndexOfSex_1);
                _item.setSex(_tmpSex_1);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor comes before releasing the statement, so the pooled query is
            // never reused while its cursor is open.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getGroupIdsByMember(String memberId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT member_group_id FROM GroupMember WHERE  member_id=? AND member_del = '0'", 1);
        int _argIndex = 1;
        if (memberId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, memberId);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            List<String> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item;
                // Column 0 is the only selected column, member_group_id.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The bind order, member id in slot 1 and mark name in slot 2, must match the placeholder
     * order in the shared statement. Returns the number of rows changed, 0 when no row matches.
     */
    @Override
    public int updateMarkNameForMember(String memberId, String markName) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is reused across calls; it must always be released in the finally
        // block, or later callers cannot acquire it.
        SupportSQLiteStatement _stmt = this.updateMarkNameByMemberStatement.acquire();
        if (memberId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, memberId);
        }
        if (markName == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, markName);
        }
        // The update runs in its own transaction, so a failure leaves every row unchanged.
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.updateMarkNameByMemberStatement.release(_stmt);
        }
    }

    /**
     * Binds head URL and nickname as values (slots 1, 2) and group and member ids as the row
     * filter (slots 3, 4); this order must match the shared statement. The changed-row count is
     * discarded.
     */
    @Override
    public void updateHeadAndNickName(String groupId, String memberId, String headUrl, String nickName) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateHeadNickStatement.acquire();
        if (headUrl == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, headUrl);
        }
        if (nickName == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, nickName);
        }
        if (groupId == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, groupId);
        }
        if (memberId == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, memberId);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // Ending the transaction before releasing the statement keeps the statement held until
            // the write is fully committed or rolled back.
            this.__db.endTransaction();
            this.updateHeadNickStatement.release(_stmt);
        }
    }
}
