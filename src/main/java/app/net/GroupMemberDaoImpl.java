package app.net;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

/**
 * Room data access for the GroupMember table. Every write runs inside a transaction, and each
 * prepared statement is acquired and released around a single call.
 */
public final class GroupMemberDaoImpl implements GroupMemberDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<GroupMember> __insertionAdapterOfGroupMember;

  public final EntityDeletionOrUpdateAdapter<GroupMember> __deletionAdapterOfGroupMember;

  public final EntityDeletionOrUpdateAdapter<GroupMember> __updateAdapterOfGroupMember;

  public final SharedSQLiteStatement __preparedStmtOfUpdate;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public final SharedSQLiteStatement __preparedStmtOfReset;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;

  public final SharedSQLiteStatement __preparedStmtOfDelete;

  public final SharedSQLiteStatement __preparedStmtOfClear2;

  public final SharedSQLiteStatement __preparedStmtOfUpdateInvite;

  public final SharedSQLiteStatement __preparedStmtOfUpdateMarkNameByMember;

  public final SharedSQLiteStatement __preparedStmtOfClearGroupId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateHeadNick;

  public GroupMemberDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMember = new EntityInsertionAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE replaces an existing row on a key conflict instead of failing, so
        // inserting a member again overwrites all of its stored fields.
        return "INSERT OR REPLACE INTO `GroupMember` (`member_L_id`,`member_group_id`,`member_id`,`member_nick_name`,`member_head_url`,`member_role`,`inviter_user_id`,`inviter_user_name`,`inviter_type`,`inviter_head`,`inviter_time`,`join_time`,`member_mark_name`,`show_group_nick_name`,`mute_status`,`silence_time`,`sex`,`group_is_showExclusiveRedpacket`,`member_prohibitedRedpacket`,`signature`,`member_first_upper_case`,`member_pin_yin`,`member_is_active`,`member_del`,`member_expand`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMember value) {
        // Placeholders are numbered from 1 in the same order as the column list above; reordering
        // either one without the other shifts values into the wrong columns.
        if (value.getL_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getL_id());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupId());
        }
        if (value.getMemberId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMemberId());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickName());
        }
        if (value.getHeadUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHeadUrl());
        }
        stmt.bindLong(6, value.getRole());
        if (value.getInviterUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInviterUserId());
        }
        if (value.getInviterUserName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInviterUserName());
        }
        stmt.bindLong(9, value.getInviteType());
        if (value.getInviteHead() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getInviteHead());
        }
        if (value.getInviteTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getInviteTime());
        }
        if (value.getJoinTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getJoinTime());
        }
        if (value.getMarkName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMarkName());
        }
        stmt.bindLong(14, value.getShowGroupNickName());
        stmt.bindLong(15, value.getMuteStatus());
        if (value.getSilenceTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSilenceTime());
        }
        stmt.bindLong(17, value.getSex());
        if (value.getShowExclusiveRedpacket() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getShowExclusiveRedpacket());
        }
        stmt.bindLong(19, value.getProhibitedRedpacket());
        if (value.getSignature() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSignature());
        }
        if (value.getFirstUpperCase() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getFirstUpperCase());
        }
        if (value.getPinYin() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPinYin());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, which the read path turns back into true for any
        // non-zero value.
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(23, _tmp);
        stmt.bindLong(24, value.getDel());
        if (value.getExpand() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getExpand());
        }
      }
    };
    this.__deletionAdapterOfGroupMember = new EntityDeletionOrUpdateAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on member_L_id only; an entity whose L_id is null binds NULL and
        // deletes nothing, because NULL never equals NULL in SQL.
        return "DELETE FROM `GroupMember` WHERE `member_L_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMember value) {
        if (value.getL_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getL_id());
        }
      }
    };
    this.__updateAdapterOfGroupMember = new EntityDeletionOrUpdateAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 25 set every column; placeholder 26 is the WHERE key. OR ABORT makes a
        // constraint violation fail the statement and roll back the batch transaction.
        return "UPDATE OR ABORT `GroupMember` SET `member_L_id` = ?,`member_group_id` = ?,`member_id` = ?,`member_nick_name` = ?,`member_head_url` = ?,`member_role` = ?,`inviter_user_id` = ?,`inviter_user_name` = ?,`inviter_type` = ?,`inviter_head` = ?,`inviter_time` = ?,`join_time` = ?,`member_mark_name` = ?,`show_group_nick_name` = ?,`mute_status` = ?,`silence_time` = ?,`sex` = ?,`group_is_showExclusiveRedpacket` = ?,`member_prohibitedRedpacket` = ?,`signature` = ?,`member_first_upper_case` = ?,`member_pin_yin` = ?,`member_is_active` = ?,`member_del` = ?,`member_expand` = ? WHERE `member_L_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMember value) {
        if (value.getL_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getL_id());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupId());
        }
        if (value.getMemberId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMemberId());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickName());
        }
        if (value.getHeadUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHeadUrl());
        }
        stmt.bindLong(6, value.getRole());
        if (value.getInviterUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInviterUserId());
        }
        if (value.getInviterUserName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInviterUserName());
        }
        stmt.bindLong(9, value.getInviteType());
        if (value.getInviteHead() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getInviteHead());
        }
        if (value.getInviteTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getInviteTime());
        }
        if (value.getJoinTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getJoinTime());
        }
        if (value.getMarkName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMarkName());
        }
        stmt.bindLong(14, value.getShowGroupNickName());
        stmt.bindLong(15, value.getMuteStatus());
        if (value.getSilenceTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSilenceTime());
        }
        stmt.bindLong(17, value.getSex());
        if (value.getShowExclusiveRedpacket() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getShowExclusiveRedpacket());
        }
        stmt.bindLong(19, value.getProhibitedRedpacket());
        if (value.getSignature() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSignature());
        }
        if (value.getFirstUpperCase() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getFirstUpperCase());
        }
        if (value.getPinYin() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPinYin());
        }
        final int _tmp;
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(23, _tmp);
        stmt.bindLong(24, value.getDel());
        if (value.getExpand() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getExpand());
        }
        // The key is bound again as placeholder 26 for the WHERE clause, so a row with a null L_id
        // matches nothing.
        if (value.getL_id() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getL_id());
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE GroupMember SET member_role = ? WHERE member_group_id = ? AND member_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A soft delete: the row stays in the table but is flagged inactive and deleted, so
        // active-member queries skip it.
        final String _query = "UPDATE GroupMember SET  member_is_active=0,member_del=1 WHERE member_id=? AND member_group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfReset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE GroupMember SET member_del = ?,member_is_active = ? WHERE member_group_id = ? AND member_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GroupMember WHERE member_group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every member of the group whose role is 1 is changed to role 3; no particular member is
        // targeted.
        final String _query = "UPDATE GroupMember SET member_role =3 WHERE member_group_id = ? AND member_role=1";
        return _query;
      }
    };
    this.__preparedStmtOfClear2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order here is mark name, member id, group id; updateMarkName binds its
        // arguments in that order, not in the order of its own parameters.
        final String _query = "UPDATE GroupMember SET member_mark_name=? WHERE member_id=? AND member_group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateInvite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE GroupMember SET inviter_type=?,inviter_user_name=?,inviter_head=?,inviter_time=?  WHERE member_group_id=? AND member_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMarkNameByMember = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes the mark name for this member in every group they belong to, because no group
        // condition is applied.
        final String _query = "UPDATE GroupMember SET member_mark_name=? WHERE member_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only mute_status is set, for one member in one group.
        final String _query = "UPDATE GroupMember SET mute_status=? WHERE member_id=? AND member_group_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHeadNick = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE GroupMember SET member_head_url=?,member_nick_name=? WHERE member_id=? AND member_group_id =?";
        return _query;
      }
    };
  }

  public static RoomDatabase getDatabase(GroupMemberDaoImpl dao) {
    return dao.__db;
  }

  @Override
  public void updateMembers(List<GroupMember> list) {
    // Blocking calls must not run inside a suspending transaction; this check throws instead of
    // risking a deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All updates share one transaction, so a failure rolls back every row in the list. Rows
      // with no matching key are skipped without error.
      __updateAdapterOfGroupMember.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed; 0 means no member matched that member id and group id. The
   * parameters are bound as mark name, m_id, g_id to fit the SQL order.
   */
  @Override
  public int updateMarkName(String g_id, String m_id, String s_mark_name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear2.acquire();
    int _argIndex = 1;
    if (s_mark_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, s_mark_name);
    }
    _argIndex = 2;
    if (m_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, m_id);
    }
    _argIndex = 3;
    if (g_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, g_id);
    }
    // The transaction starts after binding, and the statement is released in finally so the shared
    // statement is returned even when the update throws.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear2.release(_stmt);
    }
  }

  /**
   * Writes all members in one transaction using insert-or-replace, so a failure partway through
   * leaves none of the list stored.
   */
  @Override
  public void insertMembers(List<GroupMember> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupMember.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GroupMemberOut> searchActiveMembersAboveRole(String g_id, int resultFileId,
      String s_search) {
    // Binds in placeholder order: 1 group id, 2 role threshold (strictly greater), 3 to 5 the same
    // search text for remark, nick name and mark name. A null search makes each LIKE compare
    // against NULL, so no row matches and the list is empty. Matching is a substring test, so an
    // empty search string matches every row that passes the other filters.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND mute_status=1 AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
    // The argument count 5 must equal the number of placeholders in the SQL above; add or remove a
    // condition and both must change together.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (g_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, g_id);
    }
    _argIndex = 2;
    // resultFileId is bound as the lower bound for member_role, so only members whose role number
    // is greater than this value are returned.
    _statement.bindLong(_argIndex, resultFileId);
    _argIndex = 3;
    if (s_search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s_search);
    }
    _argIndex = 4;
    if (s_search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s_search);
    }
    _argIndex = 5;
    if (s_search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s_search);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // friendRemark is the alias from the SELECT list, not a GroupMember column; renaming the
      // alias in the SQL without changing it here makes this lookup throw.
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
      // This resolves the same sex column a second time, so the later setSex call writes the same
      // value that was already set above.
      final int _cursorIndexOfSex2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      // The list is sized from the cursor row count, so an empty result still returns an empty
      // list rather than null.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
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
        // member_first_upper_case holds the character's integer code; it is narrowed back to char
        // here, so values above 65535 would wrap. NULL stays null.
        final Character _tmp;
        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
          _tmp = null;
        } else {
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfFirstUpperCase);
          _tmp = (char) _tmp_1;
        }
        _item.setFirstUpperCase(_tmp);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpIsActive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsActive);
        // Any non-zero integer counts as active, matching the 1/0 written by the insert and update
        // adapters.
        _tmpIsActive = _tmp_2 != 0;
        _item.setActive(_tmpIsActive);
        final int _tmpDel;
        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
        _item.setDel(_tmpDel);
        final String _tmpExpand;
        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
        _item.setExpand(_tmpExpand);
        _item.setSex(_cursor.getInt(_cursorIndexOfSex2));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released in finally so they are returned even when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
