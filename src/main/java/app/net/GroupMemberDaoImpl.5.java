package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.draneria.im.db.table.GroupMemberOut;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// Room queries on group members, joined with the friend list for remarks.
public final class GroupMemberDaoImpl implements GroupMemberDao {
  /**
   * Used directly by the blocking search and through getDatabase by the observable queries.
   */
  public final RoomDatabase __db;

  /**
   * Blocking search of one group's active, undeleted members, leaving out one member id. Results
   * are ordered by role, then join time, both ascending.
   */
  @Override
  public List<GroupMemberOut> searchMembers(final String groupId, final String excludedMemberId,
      final String keyword) {
    // The alias friendRemark is used in the WHERE clause, which SQLite accepts. A member whose
    // remark is null can still match on nick name or mark name. The five placeholders must stay in
    // step with the count passed to acquire and with the bind order below.
    final String _sql = "SELECT " + " FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_id!=? AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%') ORDER BY member_role ASC, join_time ASC";
    // The 5 must equal the number of '?' in the SQL. Otherwise a bind targets an index that does
    // not exist, or a placeholder is left unbound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null group id binds SQL NULL, and "member_group_id = NULL" is never true, so the result is
    // an empty list.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // With a null excluded id, "member_id != NULL" is never true, so no rows come back at all
    // rather than every member.
    if (excludedMemberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludedMemberId);
    }
    // The keyword is matched against remark, nick name and mark name.
    _argIndex = 3;
    // The same keyword fills all three LIKE placeholders, one per searched column. A null keyword
    // makes each '%'||NULL||'%' NULL, so nothing matches and the list is empty.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Room throws here if it is called from inside a suspending transaction on this thread.
    // Running a blocking query there could deadlock.
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the caller's thread, so the caller has to keep it off the main thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is missing from the result. Renaming a column in the
      // entity or the SQL therefore fails at the first query, not silently.
      final int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
      final int _cursorIndexOfLID = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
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
      // Sized from the row count so the list does not grow while rows are added. Zero rows gives
      // an empty list, never null.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
        final Long _tmpLID;
        // member_L_id is read as a nullable Long, so a NULL stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfLID)) {
          _tmpLID = null;
        } else {
          _tmpLID = _cursor.getLong(_cursorIndexOfLID);
        }
        _item.setL_id(_tmpLID);
        _item.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
        _item.setMemberId(_cursor.getString(_cursorIndexOfMemberId));
        _item.setNickName(_cursor.getString(_cursorIndexOfNickName));
        _item.setHeadUrl(_cursor.getString(_cursorIndexOfHeadUrl));
        // Plain getInt turns a NULL role into 0. Only the nullable fields below check isNull
        // first.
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
        // This flag keeps NULL as a null Integer, unlike the other int columns, which read NULL as
        // 0.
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
          // The stored integer is taken as a UTF-16 code unit. For example, 65 becomes 'A'.
          _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        _item.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Any non-zero value counts as active. The WHERE clause has already limited rows to
        // member_is_active = '1'.
        _tmpActive = _tmp != 0;
        _item.setActive(_tmpActive);
        _item.setDel(_cursor.getInt(_cursorIndexOfDel));
        _item.setExpand(_cursor.getString(_cursorIndexOfExpand));
        _item.setSex(_cursor.getInt(_cursorIndexOfSex_1));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable list of a group's active, undeleted members whose role is strictly greater than the
   * given role. A member whose role equals it is left out.
   */
  @Override
  public LiveData<List<GroupMemberOut>> observeMembersAboveRoleAll(final String groupId,
      final int role) {
    final String _sql = "SELECT " + " FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // The int role is widened to a long for binding, which leaves its value unchanged.
    _statement.bindLong(_argIndex, role);
    // Both tables are watched, so a change to a friend's remark re-emits the list, as well as a
    // change to membership. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"GroupMember","FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
      @Override
      public List<GroupMemberOut> call() throws Exception {
        // Room runs this off the main thread whenever the LiveData is active and one of the
        // watched tables is invalidated. Each run reuses the same bound statement.
        final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
          final int _cursorIndexOfLID = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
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
          // Each emission is a new list, so observers never see one that is modified in place.
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupMemberOut _item;
            _item = new GroupMemberOut();
            _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
            final Long _tmpLID;
            if (_cursor.isNull(_cursorIndexOfLID)) {
              _tmpLID = null;
            } else {
              _tmpLID = _cursor.getLong(_cursorIndexOfLID);
            }
            _item.setL_id(_tmpLID);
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
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp != 0;
            _item.setActive(_tmpActive);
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

      // The pooled statement is released only when the callable itself is collected, which keeps
      // it valid for every run while the LiveData lives.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same filter and ordering as observeMembersAboveRoleAll, further limited to members with
   * member_prohibitedRedpacket = 0.
   */
  @Override
  public LiveData<List<GroupMemberOut>> observeMembersAllowedRedpacket(final String groupId,
      final int role) {
    // Differs from the previous query only by the member_prohibitedRedpacket=0 clause. A member
    // whose value is NULL fails that test and is left out.
    final String _sql = "SELECT " + " FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND member_prohibitedRedpacket=0 ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, role);
    // Remark changes in FriendInfo also re-trigger this list, even though the redpacket filter
    // depends only on GroupMember.
    return __db.getInvalidationTracker().createLiveData(new String[] {"GroupMember","FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
      @Override
      public List<GroupMemberOut> call() throws Exception {
        final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
          final int _cursorIndexOfLID = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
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
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupMemberOut _item;
            _item = new GroupMemberOut();
            _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
            final Long _tmpLID;
            if (_cursor.isNull(_cursorIndexOfLID)) {
              _tmpLID = null;
            } else {
              _tmpLID = _cursor.getLong(_cursorIndexOfLID);
            }
            _item.setL_id(_tmpLID);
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
            // Rows here always carry 0 because of the WHERE clause. The value is still mapped, so
            // the object is filled the same way as in the other queries.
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
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp != 0;
            _item.setActive(_tmpActive);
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

      // Releasing in finalize rather than after each call keeps the bound arguments available for
      // re-queries until the observer chain is garbage collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
