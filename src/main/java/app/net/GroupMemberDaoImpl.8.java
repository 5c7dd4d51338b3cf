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

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupMemberDaoImpl implements GroupMemberDao {
  public final RoomDatabase __db;

  public final SharedSQLiteStatement __preparedStmtOfUpdateDelAndActive;

  @Override
  public LiveData<GroupMemberOut> observeMemberOut(final String groupId, final String memberId) {
    // LEFT JOIN keeps members who have no FriendInfo row; for those rows friendRemark is null. The
    // alias is placed before * so the joined remark column cannot be confused with a GroupMember
    // column.
    final String _sql = "SELECT FriendInfo.remark AS friendRemark ,* FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND member_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null groupId or memberId is bound as NULL. In SQL, "= NULL" is never true, so the LiveData
    // then emits null rather than failing.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (memberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberId);
    }
    // Both tables are listed so the LiveData re-runs the query when either a member row or a
    // friend remark changes. The false flag means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GroupMember","FriendInfo"}, false, new Callable<GroupMemberOut>() {
      @Override
      public GroupMemberOut call() throws Exception {
        // This runs again on every invalidation and reuses the same bound statement. The statement
        // is therefore released only in finalize, not in the finally block below.
        final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
          final int _cursorIndexOfMemberLId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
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
          final GroupMemberOut _result;
          // Only the first matching row is used. If no row matches, the LiveData emits null, so
          // observers must handle null.
          if(_cursor.moveToFirst()) {
            _result = new GroupMemberOut();
            final String _tmpFriendRemark;
            _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
            _result.setFriendRemark(_tmpFriendRemark);
            final Long _tmpL_id;
            // member_L_id is read as a nullable Long, so a NULL column stays null instead of
            // becoming 0.
            if (_cursor.isNull(_cursorIndexOfMemberLId)) {
              _tmpL_id = null;
            } else {
              _tmpL_id = _cursor.getLong(_cursorIndexOfMemberLId);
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
            // This column is read as a nullable Integer, so NULL stays distinct from 0. The plain
            // int columns around it turn NULL into 0.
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
              // The column holds the character as an integer code unit. The cast takes only the
              // low 16 bits, so a value of 65 becomes 'A'.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _result.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _result.setPinYin(_tmpPinYin);
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            // Any non-zero stored value counts as active, not only 1.
            _tmpActive = _tmp != 0;
            _result.setActive(_tmpActive);
            final int _tmpDel;
            _tmpDel = _cursor.getInt(_cursorIndexOfDel);
            _result.setDel(_tmpDel);
            final String _tmpExpand;
            _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
            _result.setExpand(_tmpExpand);
            final int _tmpSex_1;
            _tmpSex_1 = _cursor.getInt(_cursorIndexOfSex_1);
            _result.setSex(_tmpSex_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every emission; the statement itself outlives it.
          _cursor.close();
        }
      }

      // The statement is released here because the LiveData may query it any number of times
      // before it is collected. Releasing it earlier would hand a pooled statement back while it
      // is still in use.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Sets the active and deleted flags of one member.
  @Override
  public void updateDelAndActive(final String groupId, final String memberId, final int active,
      final int del) {
    // This blocking call must not run while a suspending transaction is open on the same database.
    __db.assertNotSuspendingTransaction();
    // The shared prepared statement is acquired here and must be released on every path, which the
    // finally block does.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDelAndActive.acquire();
    int _argIndex = 1;
    // The binding order active, del, groupId, memberId must match the placeholder order in the
    // shared statement's SQL. Reordering the binds would write the wrong values.
    _stmt.bindLong(_argIndex, active);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, del);
    _argIndex = 3;
    // A null groupId or memberId binds NULL. "= NULL" matches nothing, so the update then changes
    // no rows.
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 4;
    if (memberId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, memberId);
    }
    // The single statement runs in its own transaction, so observers of GroupMember are notified
    // once after it commits.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction is ended before the statement is released, so the statement is not handed
      // back while still in use.
      __db.endTransaction();
      __preparedStmtOfUpdateDelAndActive.release(_stmt);
    }
  }

  // Synchronous search over muted, active, not-deleted members of one group whose role value is
  // above adminId. It must not be called on the main thread.
  @Override
  public List<GroupMemberOut> searchMutedMembers(final String groupId, final int adminId,
      final String key) {
    // friendRemark is the SELECT alias; SQLite accepts an output alias in WHERE. For members with
    // no friend row it is NULL, and the LIKE on it is not true, so matching falls to the nickname
    // and mark name. Results sort by role, then by join_time as text, so join_time order is
    // lexical.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND mute_status=2 AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
    // Five placeholders are declared: groupId, adminId, then the same key three times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // member_role must be strictly greater than this value. For example, adminId 1 returns only
    // roles 2 and above.
    _statement.bindLong(_argIndex, adminId);
    _argIndex = 3;
    // The key fills the three LIKE patterns in turn. If key is null, each pattern becomes NULL, no
    // LIKE is true, and the result is empty.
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
    // The query runs on the calling thread, so a suspending transaction must not be open.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
      final int _cursorIndexOfMemberLId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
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
      // The list is pre-sized to the row count; an empty result gives an empty list, never null.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        // Each row is copied into a new object, so the returned list does not depend on the cursor
        // after it is closed.
        final String _tmpFriendRemark;
        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
        _item.setFriendRemark(_tmpFriendRemark);
        final Long _tmpL_id;
        if (_cursor.isNull(_cursorIndexOfMemberLId)) {
          _tmpL_id = null;
        } else {
          _tmpL_id = _cursor.getLong(_cursorIndexOfMemberLId);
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
      _statement.release();
    }
  }

  // Observes active, not-deleted members with the red-packet ban flag set to 1 whose role value is
  // above adminId. Results are ordered by role, then by join_time as text.
  @Override
  public LiveData<List<GroupMemberOut>> observeRedpacketBannedMembers(final String groupId,
      final int adminId) {
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND member_prohibitedRedpacket=1 ORDER BY member_role ASC, join_time ASC";
    // Two placeholders are declared: groupId, then adminId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null groupId binds NULL, and the LiveData then emits an empty list.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, adminId);
    // The LiveData re-queries on any change to GroupMember or FriendInfo, so a ban toggle or a
    // remark edit refreshes the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GroupMember","FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
      @Override
      public List<GroupMemberOut> call() throws Exception {
        // Each invalidation reuses the same bound statement. It is released in finalize, not after
        // this query.
        final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfFriendRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "friendRemark");
          final int _cursorIndexOfMemberLId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_L_id");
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
          // An empty result emits an empty list, not null.
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupMemberOut _item;
            _item = new GroupMemberOut();
            final String _tmpFriendRemark;
            _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
            _item.setFriendRemark(_tmpFriendRemark);
            final Long _tmpL_id;
            if (_cursor.isNull(_cursorIndexOfMemberLId)) {
              _tmpL_id = null;
            } else {
              _tmpL_id = _cursor.getLong(_cursorIndexOfMemberLId);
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
            // A NULL initial stays null; otherwise the stored integer is cast to a char.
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
            // Any non-zero value maps to true.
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
          // Only the cursor is closed here; the statement must survive for later re-queries.
          _cursor.close();
        }
      }

      // The statement is released only when the callable is collected, since the LiveData may run
      // it repeatedly until then.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
