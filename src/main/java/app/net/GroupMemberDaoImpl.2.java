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
 * Room DAO implementation for group members. Each search joins FriendInfo, so a member's friend
 * remark can be read and searched together with the group's own name fields.
 */
public final class GroupMemberDaoImpl implements GroupMemberDao {
  public final RoomDatabase database;

  public final EntityDeletionOrUpdateAdapter<GroupMember> groupMemberUpdateAdapter;

  public final SharedSQLiteStatement sharedStatement;

  public final SharedSQLiteStatement secondSharedStatement;

  public final SharedSQLiteStatement thirdSharedStatement;

  public final SharedSQLiteStatement deleteStatement2;

  @Override
  public List<GroupMemberOut> searchActiveMembers(String groupId, String keyword) {
    // The keyword is bound three times because each LIKE test has its own placeholder, and groupId
    // goes last. The binding order has to match the order of the ? marks in this string. The LEFT
    // JOIN keeps members who have no FriendInfo row, and friendRemark is null for them. A null
    // LIKE test is not true, so those members can still match on mark name or nick name.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE (friendRemark LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%') AND member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null keyword is bound as SQL NULL. '%'||NULL||'%' is NULL, so every LIKE test is not true
    // and the query returns an empty list, not every member.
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
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
      final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
      final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
      // "sex" is looked up twice and returns the same column index both times, so the second
      // setSex call writes the same value again. If both joined tables had a sex column,
      // getColumnIndexOrThrow would still resolve to a single one of them.
      final int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      // The initial capacity comes from the row count. An empty result gives an empty list, never
      // null.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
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
          // The stored integer is narrowed to a char code unit. Values above 65535 wrap around,
          // and only the low 16 bits are kept.
          _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        // Any non-zero stored value counts as active. The WHERE clause compares member_is_active
        // to the text '1', so in practice the rows that reach this point hold that value.
        _tmpIsActive = _tmp_1 != 0;
        _item.setActive(_tmpIsActive);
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
      _statement.release();
    }
  }

  /**
   * Deletes the rows matched by the shared delete statement for this group and returns how many
   * were removed. A null groupId is bound as NULL, which matches no row under an = comparison.
   */
  @Override
  public int deleteGroupMembers(String groupId) {
    // The statement is acquired before the transaction begins and is released only in the finally
    // block. Because of that, the shared statement is always returned, even after a failure.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteStatement2.acquire();
    int _argIndex = 1;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    // The delete runs inside its own transaction, so the affected-row count is committed before it
    // is returned. If the update throws, setTransactionSuccessful is skipped and endTransaction
    // rolls the delete back.
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteStatement2.release(_stmt);
    }
  }

  @Override
  public LiveData<List<GroupMemberOut>> observeMembersAboveRole(String groupId, int role) {
    // Only active, undeleted members are selected whose role is strictly greater than the given
    // role and whose mute_status is 1. They are ordered by role and then by join time.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND mute_status=1 ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // The int role is widened to long for binding. member_role>? compares numerically only when
    // the column holds integer values.
    _statement.bindLong(_argIndex, role);
    // The LiveData query runs again whenever GroupMember or FriendInfo changes. Passing false
    // means the query runs outside a transaction. The bound statement is reused on every run, so
    // its arguments are fixed when this method is called.
    return database.getInvalidationTracker().createLiveData(new String[]{"GroupMember","FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
      @Override
      public List<GroupMemberOut> call() throws Exception {
        // The query goes through the same database field, reached via an accessor, so each re-run
        // uses the current connection.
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
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
          final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
          final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
          final int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMemberOut _item;
            _item = new GroupMemberOut();
            _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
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
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_1 != 0;
            _item.setActive(_tmpIsActive);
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
          // Only the cursor is closed here. The statement has to survive so that later
          // invalidations can run the query again.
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
  public List<GroupMemberOut> searchMembersWithRole(String groupId, int role, String keyword) {
    // The placeholder order here is groupId, role, and then keyword three times. This differs from
    // searchActiveMembers, so the binding sequence below must follow this string, not the other
    // one.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role=? AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // member_role=? is an exact match, unlike the greater-than test in observeMembersAboveRole.
    _statement.bindLong(_argIndex, role);
    _argIndex = 3;
    // A null keyword makes every LIKE test non-true, so this method returns an empty list even
    // when members with that role exist.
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
    // Calling this from inside a suspending transaction throws, because the blocking query would
    // run on that transaction's thread.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
      final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
      final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
      final int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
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
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_1 != 0;
        _item.setActive(_tmpIsActive);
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
      _statement.release();
    }
  }

}
