package app.net;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupMemberDaoImpl implements GroupMemberDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<GroupMember> __insertionAdapterOfGroupMember;

  public final SharedSQLiteStatement __preparedStmtOfUpdateMemberRole;

  public final SharedSQLiteStatement __preparedStmtOfUpdateMuteStatus;

  @Override
  public void updateMemberRole(String groupId, String memberId, int role) {
    // This fails fast when called while a suspending transaction is open, before any statement is
    // acquired.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMemberRole.acquire();
    int _argIndex = 1;
    // The SQL puts role at placeholder 1, ahead of groupId and memberId, even though role is the
    // last method parameter. Keep this binding order tied to the statement text, not to the
    // signature.
    _stmt.bindLong(_argIndex, role);
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 3;
    if (memberId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, memberId);
    }
    // The bindings are made before the transaction opens. If executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement must go back to its pool even on failure. Otherwise the next acquire
      // cannot reuse it.
      __preparedStmtOfUpdateMemberRole.release(_stmt);
    }
  }

  @Override
  public void insertMember(GroupMember groupMember) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If the adapter throws, nothing is committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupMember.insert(groupMember);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMuteStatus(int status, String groupId, String memberId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMuteStatus.acquire();
    int _argIndex = 1;
    // status binds to placeholder 1 and groupId and memberId to 2 and 3, matching the statement
    // text. A null id binds NULL, which matches no row, so the update then changes nothing.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 3;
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
      // This releases the shared statement in finally, for the same reuse reason as in
      // updateMemberRole.
      __preparedStmtOfUpdateMuteStatus.release(_stmt);
    }
  }

  @Override
  public GroupMember getOwner(String groupId) {
    // Only the first matching row is read, so if more than one member of the group has role 1, the
    // one returned is whichever SQLite yields first. An empty result gives null. A null groupId
    // binds NULL, "= NULL" is never true, and the method returns null.
    final String _sql = "SELECT * FROM GroupMember WHERE member_role='1' AND member_group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument means no cancellation signal and no cursor copy, so rows are read
    // straight from this cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order in SELECT * does not matter. A renamed
      // or missing column throws instead of reading the wrong field.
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
      final GroupMember _result;
      // moveToFirst returns false when there are no rows, which leads to the null result below.
      if(_cursor.moveToFirst()) {
        _result = new GroupMember();
        final Long _tmpLId;
        // The nullable Long keeps SQL NULL distinct from 0. The plain int columns below have no
        // such check, so a NULL there reads back as 0.
        if (_cursor.isNull(_cursorIndexOfLId)) {
          _tmpLId = null;
        } else {
          _tmpLId = _cursor.getLong(_cursorIndexOfLId);
        }
        _result.setL_id(_tmpLId);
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
        // The boxed Integer preserves NULL here, unlike the neighbouring int fields.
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
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFirstUpperCase);
          // The column holds the character's code as an integer, for example 65 becomes 'A'. The
          // cast keeps only the low 16 bits. A NULL column stays a null Character instead of
          // becoming '\0'.
          _tmpFirstUpperCase = (char) _tmp;
        }
        _result.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _result.setPinYin(_tmpPinYin);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        // Any nonzero stored value counts as active, not only 1.
        _tmpActive = _tmp_1 != 0;
        _result.setActive(_tmpActive);
        final int _tmpDel;
        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
        _result.setDel(_tmpDel);
        final String _tmpExpand;
        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
        _result.setExpand(_tmpExpand);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GroupMemberOut> searchMembersAboveRoleWithKey(String groupId, int roleLevel,
      String key) {
    // The LEFT JOIN keeps members who have no FriendInfo row. For them friendRemark is NULL, so
    // only the nick name or mark name LIKE can match. SQLite lets the WHERE clause use the select
    // alias friendRemark. The role test is strictly greater, so a member whose role equals
    // roleLevel is excluded. Rows come sorted by role, then by join_time, compared as stored.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // roleLevel goes to placeholder 2 because member_role>? is the second '?' in the SQL. Swapping
    // this with groupId would silently compare the wrong values.
    _statement.bindLong(_argIndex, roleLevel);
    _argIndex = 3;
    // key fills the three LIKE placeholders at indexes 3, 4 and 5, in that order. If key is null,
    // '%'||NULL||'%' is NULL, so no row matches and the list is empty. An empty key gives '%%',
    // which matches any non-null value. A '%' or '_' inside key acts as a wildcard, not as a
    // literal character.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 4;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 5;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The alias friendRemark has to stay in the SELECT for this lookup to succeed. The "*" also
      // brings in FriendInfo's own columns, which are never read.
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
      // getCount sizes the list up front, so the loop below adds without regrowing.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty cursor yields an empty list, never
      // null.
      while(_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        final String _tmpFriendRemark;
        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
        _item.setFriendRemark(_tmpFriendRemark);
        final Long _tmpLId;
        if (_cursor.isNull(_cursorIndexOfLId)) {
          _tmpLId = null;
        } else {
          _tmpLId = _cursor.getLong(_cursorIndexOfLId);
        }
        _item.setL_id(_tmpLId);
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
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFirstUpperCase);
          _tmpFirstUpperCase = (char) _tmp;
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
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
      _statement.release();
    }
  }

  @Override
  public List<GroupMemberOut> searchRedpacketBannedMembers(String groupId, int roleLevel,
      String key) {
    // This is the same filter and ordering as searchMembersAboveRoleWithKey, plus
    // member_prohibitedRedpacket=1. The placeholder layout is unchanged, so the binding below
    // mirrors that method one for one.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND member_prohibitedRedpacket=1 AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, roleLevel);
    _argIndex = 3;
    // As in the previous search, key is bound three times, once per LIKE. A null key makes every
    // LIKE NULL and returns an empty list.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 4;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 5;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        final String _tmpFriendRemark;
        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
        _item.setFriendRemark(_tmpFriendRemark);
        final Long _tmpLId;
        if (_cursor.isNull(_cursorIndexOfLId)) {
          _tmpLId = null;
        } else {
          _tmpLId = _cursor.getLong(_cursorIndexOfLId);
        }
        _item.setL_id(_tmpLId);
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
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFirstUpperCase);
          _tmpFirstUpperCase = (char) _tmp;
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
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
      _statement.release();
    }
  }
}
