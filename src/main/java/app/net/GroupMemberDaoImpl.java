/*
 * Reads and writes the GroupMember table through Room, often left-joined with FriendInfo so each
 * member row also carries the matching friend remark under the alias friendRemark. The constructor
 * builds one INSERT OR REPLACE adapter, one delete adapter and one update adapter, the last two
 * keyed on member_L_id, plus a set of reusable single-statement updates; each write method runs
 * its adapter or statement inside a transaction on __db. One-shot reads take a pooled query, map
 * every cursor row field by field into GroupMember or GroupMemberOut, then close the cursor and
 * release the query. LiveData reads keep their bound query for the life of the returned LiveData,
 * re-run it whenever GroupMember (and usually FriendInfo) changes, and release it only in the
 * callable's finalize. Most list queries share one filter, member_is_active = 1 and member_del =
 * 0, and one order, member_role then join_time ascending; setGroupMemberInvalid and
 * setMemberActivity move rows out of and back into that filter.
 */
package app.net;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.GroupMember;
import com.draneria.im.db.table.GroupMemberOut;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GroupMemberDaoImpl implements GroupMemberDao {
  /**
   * Database that every method here works against. The LiveData and Rx callables reach it through
   * getDatabase, and every write opens and ends its transaction on this same instance, so table
   * invalidation for observers also flows through it.
   */
  public final RoomDatabase __db;

  /**
   * Writes a whole GroupMember with INSERT OR REPLACE, so inserting a row whose key collides with
   * an existing row overwrites that row instead of failing. Shared by insertMemberList,
   * insertMembers and insertMember.
   */
  public final EntityInsertionAdapter<GroupMember> __insertionAdapterOfGroupMember;

  /**
   * Deletes one row per entity, matching on member_L_id only; every other field of the entity is
   * ignored. Used by deleteMembers, which sums the per-entity counts.
   */
  public final EntityDeletionOrUpdateAdapter<GroupMember> __deletionAdapterOfGroupMember;

  /**
   * Rewrites all 25 columns of the row whose member_L_id equals the entity's own L_id, using
   * UPDATE OR ABORT, so a constraint violation stops the statement and surfaces as an exception.
   * Used by updateMembers.
   */
  public final EntityDeletionOrUpdateAdapter<GroupMember> __updateAdapterOfGroupMember;

  /**
   * Sets member_role for one member of one group; updateMemberInfoRole binds role, group id, then
   * member id into it.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Soft-removes one member from one group by setting member_is_active to 0 and member_del to 1,
   * with both values fixed in the SQL. Used by setGroupMemberInvalid.
   */
  public final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Writes member_del and member_is_active to values chosen by the caller for one member of one
   * group. Used by setMemberActivity, which can undo what the Clear statement does.
   */
  public final SharedSQLiteStatement __preparedStmtOfReset;

  /**
   * Hard-deletes every row of one group, whatever its flags. Used by deleteGroupMembers.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;

  /**
   * Its SQL is an UPDATE, not a DELETE: every member of one group whose member_role is 1 gets
   * member_role 3, and no row is removed. Used by updateGroupTransfer.
   */
  public final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Sets member_mark_name for one member within one group. Used by updateMemberMarkName.
   */
  public final SharedSQLiteStatement __preparedStmtOfClear2;

  /**
   * Sets inviter_type, inviter_user_name, inviter_head and inviter_time for one member of one
   * group; inviter_user_id is not among them. Used by updateMemberInviter.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateInvite;

  /**
   * Sets member_mark_name on every row of one member id. Its WHERE has no group condition, so a
   * member present in several groups gets the same mark name in all of them. Used by
   * updateGroupMemberMarkName.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateMarkNameByMember;

  /**
   * Its SQL sets mute_status for one member of one group, whatever the field name says. Used by
   * updateMemberMuteStatus.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearGroupId;

  /**
   * Sets member_head_url and member_nick_name together for one member of one group. Used by
   * updateMemberHeadAndNickName.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateHeadNick;

  /**
   * Wires every adapter and shared statement to the same database. Nothing is compiled here: each
   * createQuery is only asked for its SQL when its statement is first acquired, so building this
   * object does not touch the database.
   */
  public GroupMemberDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in the INSERT text fixes the placeholder numbers 1 to 25 that bind uses below;
    // adding or moving a column means changing both the SQL and every bind index in step.
    this.__insertionAdapterOfGroupMember = new EntityInsertionAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row collides with an existing primary or unique key,
        // SQLite removes the old row and inserts this one, so every stored column is taken from
        // the entity, not only the fields the caller changed.
        return "INSERT OR REPLACE INTO `GroupMember` (`member_L_id`,`member_group_id`,`member_id`,`member_nick_name`,`member_head_url`,`member_role`,`inviter_user_id`,`inviter_user_name`,`inviter_type`,`inviter_head`,`inviter_time`,`join_time`,`member_mark_name`,`show_group_nick_name`,`mute_status`,`silence_time`,`sex`,`group_is_showExclusiveRedpacket`,`member_prohibitedRedpacket`,`signature`,`member_first_upper_case`,`member_pin_yin`,`member_is_active`,`member_del`,`member_expand`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
        // Role is a primitive int, so it is always written. The list queries compare it against
        // thresholds, for example member_role>? and member_role=?, and every ordering starts with
        // it.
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
        // Invite type is primitive and always written, even when every inviter string around it is
        // null.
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
        // Both values are plain ints written as-is. For mute status, the values 1 and 2 are the
        // ones the mute list queries filter on, so other values appear in neither list.
        stmt.bindLong(14, value.getShowGroupNickName());
        stmt.bindLong(15, value.getMuteStatus());
        if (value.getSilenceTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSilenceTime());
        }
        stmt.bindLong(17, value.getSex());
        // Besides L_id and the first-letter character, this boxed Integer is the only nullable
        // number in the row; it binds NULL when unset and the readers restore null with an isNull
        // check.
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
        // The Character is unboxed to its numeric code and stored as an integer; for example 'A'
        // is stored as 65, and the readers turn the int back into a char with a cast.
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
        // The boolean is stored as 1 or 0. Readers turn any non-zero value back into true, and the
        // active-member queries filter on member_is_active = '1'.
        final int _tmp;
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(23, _tmp);
        // del is a primitive int and is always written; the queries that hide removed members
        // require it to be 0.
        stmt.bindLong(24, value.getDel());
        if (value.getExpand() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getExpand());
        }
      }
    };
    // Delete adapter used only by deleteMembers; its single placeholder is the row key.
    this.__deletionAdapterOfGroupMember = new EntityDeletionOrUpdateAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GroupMember` WHERE `member_L_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMember value) {
        // A null L_id binds NULL, and member_L_id = NULL is never true in SQL, so an entity
        // without a key deletes nothing and adds 0 to the total.
        if (value.getL_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getL_id());
        }
      }
    };
    // Update adapter used by updateMembers; it rewrites the whole row, so fields left null in the
    // entity become NULL in the table.
    this.__updateAdapterOfGroupMember = new EntityDeletionOrUpdateAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        // 26 placeholders: the first 25 are the SET values in the same order as the INSERT
        // columns, and the last one is the key in the WHERE clause.
        return "UPDATE OR ABORT `GroupMember` SET `member_L_id` = ?,`member_group_id` = ?,`member_id` = ?,`member_nick_name` = ?,`member_head_url` = ?,`member_role` = ?,`inviter_user_id` = ?,`inviter_user_name` = ?,`inviter_type` = ?,`inviter_head` = ?,`inviter_time` = ?,`join_time` = ?,`member_mark_name` = ?,`show_group_nick_name` = ?,`mute_status` = ?,`silence_time` = ?,`sex` = ?,`group_is_showExclusiveRedpacket` = ?,`member_prohibitedRedpacket` = ?,`signature` = ?,`member_first_upper_case` = ?,`member_pin_yin` = ?,`member_is_active` = ?,`member_del` = ?,`member_expand` = ? WHERE `member_L_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMember value) {
        // Slots 1 to 25 are bound exactly as in the insertion adapter, so both write the same
        // stored form for each field.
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
        // Slot 26 is the WHERE key and reuses the entity's own L_id, so the key column is set to
        // the value it already has; a null L_id matches no row and the update changes nothing.
        if (value.getL_id() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getL_id());
        }
      }
    };
    // Each shared statement below is compiled once, handed out by acquire and returned by release,
    // and only its SQL text is defined here; the methods supply the bindings.
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is role, group id, member id; updateMemberInfoRole binds in exactly
        // that order.
        final String _query = "UPDATE GroupMember SET member_role = ? WHERE member_group_id = ? AND member_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only member_id (slot 1) and member_group_id (slot 2) are placeholders; the 0 and 1
        // written to the flags are fixed in the text.
        final String _query = "UPDATE GroupMember SET  member_is_active=0,member_del=1 WHERE member_id=? AND member_group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfReset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is del, active, group id, member id; setMemberActivity binds in that
        // order.
        final String _query = "UPDATE GroupMember SET member_del = ?,member_is_active = ? WHERE member_group_id = ? AND member_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder, the group id; every row of that group is deleted regardless of its
        // flags.
        final String _query = "DELETE FROM GroupMember WHERE member_group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the group id is bound; the roles 1 and 3 are fixed. Example: a group holding roles
        // 1, 2 and 3 holds 3, 2 and 3 afterwards.
        final String _query = "UPDATE GroupMember SET member_role =3 WHERE member_group_id = ? AND member_role=1";
        return _query;
      }
    };
    this.__preparedStmtOfClear2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is mark name, member id, group id, matching the argument order of
        // updateMemberMarkName.
        final String _query = "UPDATE GroupMember SET member_mark_name=? WHERE member_id=? AND member_group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateInvite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Six placeholders: four values (type, user name, head, time) followed by the group id and
        // member id filter.
        final String _query = "UPDATE GroupMember SET inviter_type=?,inviter_user_name=?,inviter_head=?,inviter_time=?  WHERE member_group_id=? AND member_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMarkNameByMember = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders, mark name then member id; no group filter, so every row of that member
        // is changed.
        final String _query = "UPDATE GroupMember SET member_mark_name=? WHERE member_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is mute status, member id, group id.
        final String _query = "UPDATE GroupMember SET mute_status=? WHERE member_id=? AND member_group_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHeadNick = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is head URL, nick name, member id, group id.
        final String _query = "UPDATE GroupMember SET member_head_url=?,member_nick_name=? WHERE member_id=? AND member_group_id =?";
        return _query;
      }
    };
  }

  /**
   * Static accessor the anonymous callables use to reach __db; it returns the same field the
   * one-shot methods use directly, so both kinds of read go to one database.
   */
  public static RoomDatabase getDatabase(GroupMemberDaoImpl dao) {
    return dao.__db;
  }

  /**
   * Updates every element of the list as one unit: all rows are rewritten or, if any element
   * fails, none are. Elements whose L_id matches no row are silently skipped.
   */
  @Override
  public void updateMembers(List<? extends GroupMember> list) {
    // Throws when a suspending transaction is in progress, because this blocking write would run
    // outside it; checked before opening the transaction so a failed check leaves nothing to undo.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the update once per element and adds up the changed-row
      // counts; that total is dropped here, so callers cannot tell how many rows actually changed.
      __updateAdapterOfGroupMember.handleMultiple(list);
      // Marks success only after every element was written; if any element throws, this line is
      // skipped and endTransaction rolls back the earlier updates of the batch too.
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction in finally so an exception never leaves it open; observers of
      // GroupMember are notified only after this point.
      __db.endTransaction();
    }
  }

  /**
   * Sets the mark name of one member within one group and returns how many rows changed, normally
   * 0 or 1. The statement used is the shared one whose SQL sets member_mark_name, held in the
   * field named Clear2.
   */
  @Override
  public int updateMemberMarkName(String s_mark_name, String m_id, String g_id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the compiled shared statement; it must come back through release, which
    // the finally block does even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear2.acquire();
    int _argIndex = 1;
    // A null mark name binds NULL and so clears the stored mark name; it does not skip the update.
    if (s_mark_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, s_mark_name);
    }
    _argIndex = 2;
    // The member id goes to slot 2 and the group id to slot 3, matching the order of the two
    // conditions in the statement's WHERE clause.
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
    // The single statement still runs inside a transaction, so observers of GroupMember are
    // notified once the transaction ends rather than mid-write.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the UPDATE changed; ids that match nothing
      // give 0, and the caller receives that value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, in finally, so the statement goes back for reuse whether
      // the update succeeded or threw.
      __preparedStmtOfClear2.release(_stmt);
    }
  }

  /**
   * Inserts or replaces every element of the list in one transaction, so either all of them are
   * stored or, on a failure, none.
   */
  @Override
  public void insertMemberList(List<? extends GroupMember> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert iterates the list and runs the INSERT OR REPLACE once per element; an empty list
      // runs nothing but still opens and commits an empty transaction.
      __insertionAdapterOfGroupMember.insert(list);
      // Reached only if every element was stored; otherwise endTransaction rolls the partial batch
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking keyword search over the active, undeleted members of one group whose mute_status is 1
   * and whose role is greater than the second argument. Runs on the calling thread and returns a
   * fresh list.
   */
  @Override
  public List<GroupMemberOut> searchUnmutedMembers(String g_id, int resultFileId,
      String s_search) {
    // Each LIKE tests the keyword as a substring: keyword "an" matches nick name "Ann", since
    // SQLite LIKE ignores ASCII case by default. A null keyword makes '%'||NULL||'%' NULL, so no
    // row matches; an empty keyword becomes '%%' and matches any row with a non-null remark, nick
    // name or mark name.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND mute_status=1 AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
    // Takes a query object from Room's shared pool sized for five arguments; it must be released
    // after the cursor is done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (g_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, g_id);
    }
    _argIndex = 2;
    // The int parameter is the role threshold of member_role>?; for example 1 keeps members with
    // role 2 and above and drops roles 0 and 1.
    _statement.bindLong(_argIndex, resultFileId);
    _argIndex = 3;
    // The same keyword fills all three LIKE placeholders, in the order remark, nick name, mark
    // name, so a hit in any one of them is enough.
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
    // Throws when a suspending transaction is in progress; checked just before the query so
    // binding errors surface first.
    __db.assertNotSuspendingTransaction();
    // Runs the query on __db without copying the cursor and without a cancellation signal; all
    // rows are read below before the cursor is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name. getColumnIndexOrThrow throws IllegalArgumentException when the
      // result has no column of that name, so a renamed column fails loudly here instead of
      // mapping wrong data.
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
      // The name sex is looked up a second time; the same name gives the same index, so both sex
      // indexes point to one column.
      final int _cursorIndexOfSex2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      // Presized to the row count; when nothing matches, the method returns an empty list, never
      // null.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        final String _tmpFriendRemark;
        // getString returns null for a NULL column. friendRemark is NULL for any member with no
        // FriendInfo row, because of the LEFT JOIN, so the remark is simply absent on those items.
        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
        _item.setFriendRemark(_tmpFriendRemark);
        final Long _tmpL_id;
        // getLong would return 0 for a NULL key, so isNull is checked first to keep a missing L_id
        // as null instead of a false 0.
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
        // Non-null int columns are read with getInt, which turns a NULL cell into 0.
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
        // Restores null for a NULL cell; a plain getInt would have turned it into 0.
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
        final Character _tmp;
        // A NULL cell stays null; otherwise the stored int is cast back to a char, so 65 becomes
        // 'A'. Only the low 16 bits survive the cast.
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
        // Any non-zero stored value counts as active, not only 1.
        _tmpIsActive = _tmp_2 != 0;
        _item.setActive(_tmpIsActive);
        final int _tmpDel;
        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
        _item.setDel(_tmpDel);
        final String _tmpExpand;
        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
        _item.setExpand(_tmpExpand);
        // Applies sex again from the second lookup; because both indexes are equal, the value
        // written earlier is written again unchanged.
        _item.setSex(_cursor.getInt(_cursorIndexOfSex2));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, so the query object is never
      // recycled while a cursor on it is still open.
      _cursor.close();
      _statement.release();
    }
  }

    /**
     * Observable list of every active, undeleted member of one group, with no role or keyword
     * filter, ordered by role and then join time.
     */
    @Override
    public LiveData<List<GroupMemberOut>> observeActiveMembers(String groupId) {
        // LEFT JOIN FriendInfo so each row carries the viewer's friend remark.
        final String sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id " +
                "WHERE member_group_id = ? AND GroupMember.member_is_active = '1' " +
                "AND member_del = '0' ORDER BY member_role ASC, join_time ASC";
        // Bound once here; every later refresh re-runs this same bound query, so the groupId given
        // now applies for the whole life of the returned LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        // createLiveData runs the callable on Room's query executor when the LiveData becomes
        // active and again whenever GroupMember or FriendInfo is invalidated while it has active
        // observers. false means the callable is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] { "GroupMember", "FriendInfo" }, false, new Callable<List<GroupMemberOut>>() {
            @Override
            public List<GroupMemberOut> call() throws Exception {
                // Each refresh opens a new cursor on the same bound query; the query is not
                // released here, because the next refresh still needs it.
                final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), _statement, false, null);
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
                    // A new list is built on every refresh, so observers receive a fresh list
                    // rather than a changed old one.
                    final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GroupMemberOut _item = new GroupMemberOut();
                        _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
                        // The ternary gives the same result as the if/else form used elsewhere:
                        // null for a NULL key, otherwise the boxed long.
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
                    // Only the cursor is closed; releasing the query here would leave the next
                    // refresh with a recycled query.
                    _cursor.close();
                }
            }

            // Returns the pooled query to Room's pool when the callable is garbage-collected,
            // which can only happen once the LiveData holding it is no longer referenced.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

  /**
   * Observable list of active, undeleted members of one group with a role greater than role,
   * ordered by role then join time; its query text is the same as observeMembersAboveRole and
   * observeMembersAboveRoleList.
   */
  @Override
  public LiveData<List<GroupMemberOut>> observeMembersAboveRoleAll(final String groupId,
      final int role) {
    // The string concatenation only splits off the SELECT keyword; the text that reaches SQLite is
    // the same as the other above-role queries.
    final String _sql = "SELECT " + " FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // role is the exclusive lower bound: passing 1 lists members with role 2 and above.
    _statement.bindLong(_argIndex, role);
    // Re-runs when either table changes; an edit to a friend's remark therefore refreshes the
    // friendRemark field of the listed members.
    return __db.getInvalidationTracker().createLiveData(new String[] {"GroupMember","FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
      @Override
      public List<GroupMemberOut> call() throws Exception {
        // Each refresh opens a new cursor on the bound query kept alive by this callable.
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
          // Rebuilt from scratch on each run; an empty group gives an empty list.
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupMemberOut _item;
            _item = new GroupMemberOut();
            // Remark is null for members who have no FriendInfo row.
            _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
            final Long _tmpLID;
            // Checked before reading because getLong would report 0 for a NULL key.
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
              // Cast from the stored int code back to a char; a NULL cell stays null.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            _item.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            // Any non-zero stored value counts as active.
            _tmpActive = _tmp != 0;
            _item.setActive(_tmpActive);
            _item.setDel(_cursor.getInt(_cursorIndexOfDel));
            _item.setExpand(_cursor.getString(_cursorIndexOfExpand));
            // Second sex lookup uses the same column index, so this writes the same value again.
            _item.setSex(_cursor.getInt(_cursorIndexOfSex_1));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The bound query stays alive for the next refresh; only the cursor is closed.
          _cursor.close();
        }
      }

      // Pooled query goes back to Room only when this callable becomes unreachable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable list of active, undeleted members of one group whose role is greater than role,
   * ordered by role then join time; same query text as observeMembersAboveRoleAll.
   */
  @Override
  public LiveData<List<GroupMemberOut>> observeMembersAboveRole(String groupId, int role) {
    // Example: with role 0, every member whose role is 1 or more is listed, lowest role first;
    // rows of equal role are then ordered by the join_time text, compared as strings.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // Second placeholder, the exclusive role threshold; the group id fills the first.
    _statement.bindLong(_argIndex, role);
    // Watches both tables because the rows carry the FriendInfo remark as well as member data.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GroupMember","FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
      @Override
      public List<GroupMemberOut> call() throws Exception {
        // The query runs on the database reached through getDatabase, the same instance the write
        // methods use.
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
          // Presized to the cursor count; a group with no qualifying members gives an empty list.
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMemberOut _item;
            _item = new GroupMemberOut();
            final String _tmpFriendRemark;
            // NULL remark, from the LEFT JOIN, becomes a null friendRemark on the item.
            _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
            _item.setFriendRemark(_tmpFriendRemark);
            final Long _tmpL_id;
            // isNull first, since getLong cannot express a missing key.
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
              // Restores the char from its stored integer code; NULL stays null.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _item.setPinYin(_tmpPinYin);
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            // Active means any non-zero stored value.
            _tmpActive = _tmp != 0;
            _item.setActive(_tmpActive);
            final int _tmpDel;
            _tmpDel = _cursor.getInt(_cursorIndexOfDel);
            _item.setDel(_tmpDel);
            final String _tmpExpand;
            _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
            _item.setExpand(_tmpExpand);
            // Reads sex again from the second lookup, whose index equals the first, so the stored
            // value is unchanged.
            final int _tmpSex_1;
            _tmpSex_1 = _cursor.getInt(_cursorIndexOfSex_1);
            _item.setSex(_tmpSex_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor ends this refresh; the bound query is kept for the next.
          _cursor.close();
        }
      }

      // Releases the pooled query only when this callable is garbage-collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable list of active, undeleted members of one group whose role is greater than role;
   * same query text and mapping as observeMembersAboveRole.
   */
  @Override
  public LiveData<List<GroupMemberOut>> observeMembersAboveRoleList(String groupId, int role) {
    // Same filter and order as the other above-role queries: member_role>? with active and
    // undeleted rows only, lowest role first.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // role is exclusive: 2 lists members with role 3 and above.
    _statement.bindLong(_argIndex, role);
    // Refreshes on changes to either table while observed.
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
          // A fresh list per refresh; observers never get back the list they held before.
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMemberOut _item;
            // Reads the remark before the item exists; the order does not matter, since the cursor
            // stays on the same row until moveToNext.
            final String _tmpFriendRemark;
            _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
            _item = new GroupMemberOut();
            _item.setFriendRemark(_tmpFriendRemark);
            final Long _tmpL_id;
            // A NULL key is kept as null instead of the 0 that getLong would give.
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
              // NULL cell stays null; otherwise the int code becomes its char.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _item.setPinYin(_tmpPinYin);
            final boolean _tmpActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
            // Non-zero means active.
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
            // Each mapped item is appended in cursor order, which is the ORDER BY order.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor closed; bound query kept for later refreshes.
          _cursor.close();
        }
      }

      // Query goes back to the pool only when this callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

    /**
     * Observable list of active, undeleted members of one group whose role equals role exactly,
     * ordered by join time.
     */
    @Override
    public LiveData<List<GroupMemberOut>> observeMembersWithRole(String groupId, int role) {
        // Every returned row has the same role, so the role part of ORDER BY has no effect and
        // rows come out by the join_time text alone.
        String sql = "SELECT  " +
                "FriendInfo.remark AS friendRemark , *" +
                " FROM GroupMember " +
                "LEFT JOIN FriendInfo " +
                " ON GroupMember.member_id = FriendInfo.friend_id" +
                " WHERE member_group_id = ? " +
                "AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role=? ORDER BY member_role ASC, join_time ASC";
        // Pooled query with two arguments, group id and exact role; kept alive for the life of the
        // LiveData.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        // The cast only widens the int to long; the bound value is unchanged.
        query.bindLong(_argIndex, (long) role);
        // Re-runs when GroupMember or FriendInfo changes while the LiveData has observers.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"GroupMember", "FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
            @Override
            public List<GroupMemberOut> call() throws Exception {
                // New cursor per refresh on the same bound query.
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
                    int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                    // Raw ArrayList presized to the row count; it holds only GroupMemberOut items.
                    List<GroupMemberOut> _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Declared inside the loop, so each row gets its own boxed values.
                        Integer showExclusiveRedpacket;
                        Character firstUpperCase;
                        GroupMemberOut groupMemberOut = new GroupMemberOut();
                        groupMemberOut.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
                        // Null for a NULL key, otherwise the boxed long; getLong alone would turn
                        // NULL into 0.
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
                        if (_cursor.isNull(_cursorIndexOfShowExclusiveRedpacket)) {
                            showExclusiveRedpacket = null;
                        } else {
                            // NULL is kept as null; any stored number is boxed.
                            showExclusiveRedpacket = Integer.valueOf(_cursor.getInt(_cursorIndexOfShowExclusiveRedpacket));
                        }
                        groupMemberOut.setShowExclusiveRedpacket(showExclusiveRedpacket);
                        groupMemberOut.setProhibitedRedpacket(_cursor.getInt(_cursorIndexOfProhibitedRedpacket));
                        groupMemberOut.setSignature(_cursor.getString(_cursorIndexOfSignature));
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            firstUpperCase = null;
                        } else {
                            // The stored int is cast back to its char; NULL stays null.
                            firstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        groupMemberOut.setFirstUpperCase(firstUpperCase);
                        groupMemberOut.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
                        // Any non-zero value reads as active.
                        boolean isActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
                        groupMemberOut.setActive(isActive);
                        groupMemberOut.setDel(_cursor.getInt(_cursorIndexOfDel));
                        groupMemberOut.setExpand(_cursor.getString(_cursorIndexOfExpand));
                        // Second sex index equals the first, so the same value is set again.
                        groupMemberOut.setSex(_cursor.getInt(_cursorIndexOfSex_1));
                        _result.add(groupMemberOut);
                    }

                    return _result;
                } finally {
                    // Only the cursor is closed here; the bound query outlives this refresh.
                    _cursor.close();
                }
            }

            // Releases the query when the callable is garbage-collected.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    /**
     * Observable first page of the active, undeleted members of one group, at most limit rows, in
     * role then join-time order.
     */
    @Override
    public LiveData<List<GroupMemberOut>> observeTopMembers(String groupId, int limit) {
        // LIMIT 0, ? means offset 0 and at most limit rows: limit 10 returns the ten lowest-role,
        // earliest-joined members. In SQLite a negative limit means no upper bound, and 0 returns
        // an empty list.
        final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' ORDER BY member_role ASC, join_time ASC LIMIT 0, ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        // The row cap is bound as the second placeholder and stays fixed for the life of the
        // LiveData.
        _statement.bindLong(_argIndex, limit);
        // When members are added or removed, the page is recomputed, so the first rows can change
        // between emissions.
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
                    // Holds at most limit items, fewer when the group has fewer qualifying
                    // members.
                    final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final GroupMemberOut _item = new GroupMemberOut();
                        final String _tmpFriendRemark;
                        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
                        // Remark from the LEFT JOIN; null for non-friends.
                        _item.setFriendRemark(_tmpFriendRemark);
                        final Long _tmpL_id;
                        // Keeps a NULL key as null.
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
                            // Integer code back to char; NULL stays null.
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfActive);
                        // Non-zero means active.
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
                        // The second sex lookup has the same index, so this writes the same value.
                        _item.setSex(_tmpSex_1);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Bound query kept; only this refresh's cursor is closed.
                    _cursor.close();
                }
            }

            // Pooled query released once this callable is unreachable.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

  /**
   * Inserts or replaces every given member in one transaction; with no arguments it commits an
   * empty transaction.
   */
  @Override
  public void insertMembers(GroupMember... members) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element runs the INSERT OR REPLACE once; a failure on any element rolls back the ones
      // before it.
      __insertionAdapterOfGroupMember.insert(members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one member, replacing any existing row that collides on the key or a unique column.
   */
  @Override
  public void insertMember(GroupMember groupMember) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On a collision the whole old row is replaced, so any column left null in the entity is
      // stored as NULL.
      __insertionAdapterOfGroupMember.insert(groupMember);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Looks up one member of one group that is still active and not deleted, returned as a plain
   * GroupMember without a friend remark; returns null when there is no such row.
   */
  @Override
  public GroupMember getActiveMember(String groupId, String memberId) {
    // These flags compare integer columns with text literals; when a column has integer affinity,
    // as Room gives int and boolean fields, SQLite converts '0' and '1' to numbers first, so rows
    // holding 0 and 1 match.
    final String _sql = "SELECT * FROM GroupMember WHERE member_group_id = ? AND member_id = ? AND member_del = '0' AND member_is_active = '1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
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
    __db.assertNotSuspendingTransaction();
    // Blocking query on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * on one table has no friendRemark column, so none is looked up and the result is a
      // GroupMember.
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
      // Only the first row is mapped; if several rows match the same group and member, the others
      // are ignored.
      if (_cursor.moveToFirst()) {
        _result = new GroupMember();
        final Long _tmpL_id;
        // A NULL key stays null instead of becoming 0.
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
          // Stored int code back to a char.
          _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
        }
        _result.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _result.setPinYin(_tmpPinYin);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Any non-zero value reads as active, though the WHERE already requires 1.
        _tmpActive = _tmp != 0;
        _result.setActive(_tmpActive);
        final int _tmpDel;
        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
        _result.setDel(_tmpDel);
        final String _tmpExpand;
        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
        _result.setExpand(_tmpExpand);
      } else {
        // No matching row, so the caller gets null and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fetches one member of one group with its friend remark and no active or deleted filter, so a
   * member removed by setGroupMemberInvalid is still returned; null when no row exists at all.
   */
  @Override
  public GroupMemberOut getMemberOut(String groupId, String memberId) {
    // The only conditions are group and member id; the flags are not checked, unlike
    // getActiveMember.
    final String _sql = "SELECT FriendInfo.remark AS friendRemark ,* FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND member_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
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
    __db.assertNotSuspendingTransaction();
    // Blocking read on the calling thread.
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
      final GroupMemberOut _result;
      // Only the first matching row is mapped.
      if (_cursor.moveToFirst()) {
        _result = new GroupMemberOut();
        final String _tmpFriendRemark;
        // Remark is null unless a FriendInfo row has this member's id as friend_id.
        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
        _result.setFriendRemark(_tmpFriendRemark);
        final Long _tmpL_id;
        // NULL key kept as null.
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
          // Integer code back to char; NULL stays null.
          _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
        }
        _result.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _result.setPinYin(_tmpPinYin);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Non-zero means active; the caller should check this and del, since the query does not.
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
        // The second sex lookup has the same index, so the value is unchanged.
        _result.setSex(_tmpSex_1);
      } else {
        // No row for this group and member; callers receive null.
        _result = null;
      }
      return _result;
    } finally {
      // The pooled query is released after the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable form of getMemberOut: the same lookup with no active or deleted filter, re-run when
   * either table changes.
   */
  @Override
  public LiveData<GroupMemberOut> observeMemberOut(final String groupId, final String memberId) {
    // Matches by group and member id only, so the LiveData keeps emitting the member even after it
    // has been soft-removed.
    final String _sql = "SELECT FriendInfo.remark AS friendRemark ,* FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND member_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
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
    // Emits null while no row matches and a mapped member once one does; each refresh builds a new
    // object.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GroupMember","FriendInfo"}, false, new Callable<GroupMemberOut>() {
      @Override
      public GroupMemberOut call() throws Exception {
        // New cursor per refresh on the bound query.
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
          // Only the first matching row becomes the emitted value.
          if(_cursor.moveToFirst()) {
            _result = new GroupMemberOut();
            final String _tmpFriendRemark;
            _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
            _result.setFriendRemark(_tmpFriendRemark);
            final Long _tmpL_id;
            // NULL key stays null.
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
              // Stored int back to a char.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _result.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _result.setPinYin(_tmpPinYin);
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            // Non-zero means active.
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
            // Same column index as the first sex read, so the value is unchanged.
            _result.setSex(_tmpSex_1);
          } else {
            // No row: the LiveData emits null rather than skipping the update.
            _result = null;
          }
          return _result;
        } finally {
          // Cursor closed; query kept for later refreshes.
          _cursor.close();
        }
      }

      // Pooled query released when this callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable count of the active, undeleted members of one group.
   */
  @Override
  public LiveData<Long> observeActiveMemberCount(String groupId) {
    // count(member_L_id) counts matching rows whose key is not NULL: a group with three active
    // members and one removed member yields 3.
    final String _sql = "SELECT count(member_L_id) FROM GroupMember WHERE member_group_id = ? AND member_is_active = '1' AND member_del = '0'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // Only GroupMember is watched, since the count does not read FriendInfo; remark edits do not
    // trigger a recount.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GroupMember"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), _statement, false, null);
        try {
          final Long _result;
          // An aggregate query always yields one row, so the result is 0 for an empty group rather
          // than null.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            // count never returns NULL, but the check keeps the boxed result null in that case
            // rather than 0.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing only the cursor keeps the bound query for the next recount.
          _cursor.close();
        }
      }

      // Releases the pooled query once this callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

    /**
     * Deletes each given entity by its key in one transaction and returns how many rows were
     * actually removed.
     */
    @Override
    public int deleteMembers(List<? extends GroupMember> group) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        int _total;
        try {
            // handleMultiple adds up the rows each delete removed: for three entities where one
            // has a null L_id and two match rows, the total is 2. Adding 0 leaves the sum
            // unchanged.
            _total = this.__deletionAdapterOfGroupMember.handleMultiple(group) + 0;
            // Reached only when every delete succeeded; a throw leaves the transaction unmarked so
            // it rolls back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        // Returned only after the transaction has ended; if a delete threw, the exception
        // propagates instead and nothing is committed.
        return _total;
    }

    /**
     * Soft-removes one member from one group: the row stays, but the queries that require an
     * active, undeleted member no longer return it. getMemberOut, observeMemberOut,
     * getMemberOutRx, sidebarLiveData and readGroupIds still see it, and setMemberActivity can
     * restore it.
     */
    @Override
    public void setGroupMemberInvalid(String groupId, String memberId) {
        __db.assertNotSuspendingTransaction();
        // Checked for a suspending transaction before acquiring, so a failed check never leaves
        // the shared statement acquired.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        int _argIndex = 1;
        // The statement's SQL names member_id before member_group_id, so memberId takes slot 1 and
        // groupId slot 2, the reverse of the parameter order.
        if (memberId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, memberId);
        }
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            // The changed-row count is dropped; ids that match nothing change nothing and raise no
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Statement returned to the shared slot whether the update succeeded or threw.
            __preparedStmtOfClear.release(_stmt);
        }
    }

  /**
   * Writes a new mute_status for one member of one group. The mute lists read this value back: 1
   * feeds searchUnmutedMembers and LiveDataGroupMembersOutList, 2 feeds searchMutedMembers and
   * LiveDataGroupMembersMuteOutList.
   */
  @Override
  public void updateMemberMuteStatus(int status, String memberId, String groupId) {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared statement whose SQL updates mute_status, held in the field named
    // ClearGroupId.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearGroupId.acquire();
    int _argIndex = 1;
    // status binds to placeholder 1 and memberId and groupId to 2 and 3, matching the statement
    // text. A null id binds NULL, which matches no row, so the update then changes nothing.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (memberId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, memberId);
    }
    _argIndex = 3;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    // One statement inside a transaction, so GroupMember observers are notified once it ends.
    __db.beginTransaction();
    try {
      // The changed-row count is not returned; callers cannot tell whether a row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the statement is reusable even after a failed update.
      __preparedStmtOfClearGroupId.release(_stmt);
    }
  }

    /**
     * Binds head URL and nickname as values (slots 1, 2) and member and group ids as the row
     * filter (slots 3, 4); this order must match the shared statement. The changed-row count is
     * discarded.
     */
    @Override
    public void updateMemberHeadAndNickName(String groupId, String memberId, String headUrl, String nickName) {
        // Checked before acquiring the shared statement, so a failing check leaves nothing
        // acquired to release.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateHeadNick.acquire();
        // A null head URL or nick name binds NULL and so clears that column; nothing here skips
        // null values.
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
        if (memberId == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, memberId);
        }
        if (groupId == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, groupId);
        }
        // The transaction makes GroupMember observers refresh once, after the write completes.
        this.__db.beginTransaction();
        try {
            // Row count discarded; ids that match no row change nothing.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Returns the statement for reuse even when the update throws.
            this.__preparedStmtOfUpdateHeadNick.release(_stmt);
        }
    }

    /**
     * Rewrites the inviter type, name, head and time of one member of one group; inviter_user_id
     * is left as stored.
     */
    @Override
    public void updateMemberInviter(String groupId, int inviteType, String inviterUserName,
            String inviteHead, String inviteTime, String memberId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInvite.acquire();
        int _argIndex = 1;
        // Invite type is a primitive and always bound as a number in slot 1.
        _stmt.bindLong(_argIndex, inviteType);
        _argIndex = 2;
        // Null strings bind NULL and clear the stored value rather than keeping it.
        if (inviterUserName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, inviterUserName);
        }
        _argIndex = 3;
        if (inviteHead == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, inviteHead);
        }
        _argIndex = 4;
        if (inviteTime == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, inviteTime);
        }
        // Slots 5 and 6 are the WHERE filter, group id then member id, even though groupId is the
        // first parameter and memberId the last.
        _argIndex = 5;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        _argIndex = 6;
        if (memberId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, memberId);
        }
        __db.beginTransaction();
        try {
            // The row count is not returned.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after the transaction has ended, in finally.
            __preparedStmtOfUpdateInvite.release(_stmt);
        }
    }

    /**
     * One-shot lookup of a member with its friend remark as an RxJava Single; like getMemberOut it
     * applies no active or deleted filter, but a missing row becomes an error instead of null.
     */
    @Override
    public io.reactivex.Single<GroupMemberOut> getMemberOutRx(String groupId, String uid) {
        // Matches on group and member id only, so removed members are found as well.
        final String _sql = "SELECT FriendInfo.remark AS friendRemark ,* FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND member_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        // RxRoom.createSingle runs the callable each time the Single is subscribed and emits one
        // result; it does not re-run on table changes.
        return RxRoom.createSingle(new Callable<GroupMemberOut>() {
            @Override
            public GroupMemberOut call() throws Exception {
                // The query runs on the subscribing thread unless the caller adds a scheduler.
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
                    final GroupMemberOut _result;
                    // Only the first matching row is mapped.
                    if (_cursor.moveToFirst()) {
                        _result = new GroupMemberOut();
                        final String _tmpFriendRemark;
                        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
                        _result.setFriendRemark(_tmpFriendRemark);
                        final Long _tmpL_id;
                        // NULL key kept as null.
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
                            // Stored int back to its char.
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _result.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _result.setPinYin(_tmpPinYin);
                        final boolean _tmpActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfActive);
                        // Non-zero means active; the query does not filter on it.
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
                        // The second sex index equals the first, so the value is unchanged.
                        _result.setSex(_tmpSex_1);
                    } else {
                        _result = null;
                    }
                    // A Single cannot emit null, so an empty result becomes an
                    // EmptyResultSetException error; its message includes the SQL text.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // Cursor closed in every case, including the empty-result error.
                    _cursor.close();
                }
            }

            // The bound query stays out of the pool until this callable is collected, so the
            // Single can be subscribed more than once with the same arguments.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

  /**
   * Hard-deletes every row of one group, regardless of flags, and returns how many rows were
   * removed. Unlike the soft removal, the rows are gone from every query afterwards.
   */
  @Override
  public int deleteGroupMembers(String groupId) {
    __db.assertNotSuspendingTransaction();
    // Acquired after the suspending-transaction check so a failed check leaves nothing acquired.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupId.acquire();
    int _argIndex = 1;
    // A null group id binds NULL, which equals nothing, so no row is deleted and 0 is returned.
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      // Number of deleted rows: a group with 12 stored members, active or not, returns 12.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Statement returned after endTransaction, in finally.
      __preparedStmtOfDeleteByGroupId.release(_stmt);
    }
  }

  /**
   * Writes both flags of one member of one group. With del 0 and active 1 the member reappears in
   * the active-member queries, reversing setGroupMemberInvalid; other combinations keep it out of
   * them.
   */
  @Override
  public void setMemberActivity(final String groupId, final String memberId, final int del, final int active) {
    // This blocking call must not run while a suspending transaction is open on the same __db.
    __db.assertNotSuspendingTransaction();
    // Acquires the shared statement held in the field named Reset.
    final SupportSQLiteStatement _stmt = __preparedStmtOfReset.acquire();
    int _argIndex = 1;
    // The binding order del, active, groupId, memberId must match the placeholder order in the
    // shared statement's SQL. Reordering the binds would write the wrong values.
    _stmt.bindLong(_argIndex, del);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, active);
    _argIndex = 3;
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
    __db.beginTransaction();
    try {
      // Changed-row count dropped; unknown ids change nothing and raise no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally whether or not the update succeeded.
      __preparedStmtOfReset.release(_stmt);
    }
  }

    /**
     * The bind order, mark name in slot 1 and member id in slot 2, must match the placeholder
     * order in the shared statement. Returns the number of rows changed, 0 when no row matches.
     */
    @Override
    public int updateGroupMemberMarkName(String markName, String memberId) {
        // Unlike updateMemberMarkName, the WHERE has no group condition, so one call changes this
        // member's mark name in every group the table holds for it.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateMarkNameByMember.acquire();
        if (markName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, markName);
        }
        if (memberId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, memberId);
        }
        this.__db.beginTransaction();
        try {
            // Counts every row changed across all groups: a member present in three groups gives
            // 3.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            // Returned to the shared slot in finally, after the transaction has ended.
            this.__preparedStmtOfUpdateMarkNameByMember.release(_stmt);
        }
    }

    /**
     * Blocking read of the group ids where this member's row is not deleted; member_is_active is
     * not checked, so inactive but undeleted rows still count.
     */
    @Override
    public List<String> readUndeletedGroupIds(String memberId) {
        // One placeholder; a null member id matches no row and yields an empty list.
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
            // Presized to the number of matching rows; one entry per row, in no defined order,
            // since the query has no ORDER BY.
            List<String> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item;
                // A NULL group id is kept as a null entry instead of being skipped.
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
            // Cursor closed before the pooled query is released.
            _statement.release();
        }
    }

    /**
     * If myUserId is null, member_id != NULL is never true in SQL, so the list is empty rather
     * than unfiltered.
     */
    @Override
    public LiveData<List<GroupMemberOut>> observeMembersExcept(String groupId,
            String myUserId) {
        // Same as observeActiveMembers, but leaves out the member with the given id.
        final String sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id " +
                "WHERE member_group_id = ? AND GroupMember.member_is_active = '1' " +
                "AND member_del = '0' AND member_id!=? ORDER BY member_role ASC, join_time ASC";
        // Two arguments: group id and the member id to leave out.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        if (myUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, myUserId);
        }
        // Re-runs when either table changes while the LiveData is observed.
        return __db.getInvalidationTracker().createLiveData(new String[] { "GroupMember", "FriendInfo" }, false, new Callable<List<GroupMemberOut>>() {
            @Override
            public List<GroupMemberOut> call() throws Exception {
                // New cursor per refresh on the same bound query.
                final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), _statement, false, null);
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
                        // Null for a NULL key, otherwise the boxed long.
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
                            // Integer code back to char; NULL stays null.
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        _item.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
                        final boolean _tmpIsActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                        // Non-zero means active.
                        _tmpIsActive = _tmp != 0;
                        _item.setActive(_tmpIsActive);
                        _item.setDel(_cursor.getInt(_cursorIndexOfDel));
                        _item.setExpand(_cursor.getString(_cursorIndexOfExpand));
                        // Same index as the first sex read, so the value is unchanged.
                        _item.setSex(_cursor.getInt(_cursorIndexOfSex_1));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed; the bound query serves later refreshes.
                    _cursor.close();
                }
            }

            // Pooled query released when this callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

  /**
   * Blocking keyword search over the active, undeleted members of one group, leaving out one
   * member id; returns a new list, empty when nothing matches.
   */
  @Override
  public List<GroupMemberOut> searchMembersExcept(final String groupId, final String excludedMemberId,
      final String keyword) {
    // A null excludedMemberId makes member_id!=NULL unknown for every row, and a null keyword
    // makes every LIKE unknown, so either null yields an empty list; an empty keyword matches any
    // row with a non-null remark, nick name or mark name.
    final String _sql = "SELECT " + " FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_id!=? AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%') ORDER BY member_role ASC, join_time ASC";
    // Five arguments: group id, excluded member id, then the keyword three times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (excludedMemberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludedMemberId);
    }
    // The keyword is matched against remark, nick name and mark name.
    _argIndex = 3;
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
    // Throws when a suspending transaction is in progress, before any query work.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Name lookup throws if the result lacks a column, instead of mapping wrong data.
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
      // Presized to the number of matching rows.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        // Remark is null for members without a FriendInfo row.
        _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
        final Long _tmpLID;
        // NULL key kept as null.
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
          // Stored int back to char.
          _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        _item.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Non-zero means active.
        _tmpActive = _tmp != 0;
        _item.setActive(_tmpActive);
        _item.setDel(_cursor.getInt(_cursorIndexOfDel));
        _item.setExpand(_cursor.getString(_cursorIndexOfExpand));
        // Same index as the first sex read.
        _item.setSex(_cursor.getInt(_cursorIndexOfSex_1));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed before the pooled query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking keyword search over the active, undeleted members of one group; returns a new list,
   * empty when nothing matches.
   */
  @Override
  public List<GroupMemberOut> searchActiveMembers(String groupId, String keyword) {
    // Here the keyword placeholders come first and the group id last, the reverse of the other
    // keyword searches, and the LIKE order is remark, mark name, nick name. The match rules are
    // the same: null keyword matches nothing, empty keyword matches any row with a non-null field.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE (friendRemark LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%') AND member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' ORDER BY member_role ASC, join_time ASC";
    // Four arguments: keyword three times, then group id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Slots 1 to 3 all take the keyword; binding the group id here instead would search the wrong
    // values.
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
    // The group id goes last, into slot 4, matching its position at the end of the WHERE clause.
    _argIndex = 4;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    // Blocking query on the calling thread.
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
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
      final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
      final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
      final int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      // Presized to the number of matching rows.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
        final Long _tmpL_id;
        // NULL key kept as null.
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
          // Stored int back to char.
          _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        // Non-zero means active.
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
        // Same index as the first sex read.
        _item.setSex(_tmpSex_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable list of active, undeleted members of one group with a role greater than adminId and
   * member_prohibitedRedpacket equal to 1, in role then join-time order.
   */
  @Override
  public LiveData<List<GroupMemberOut>> LiveDataGroupMembersRedPackOutList(final String groupId,
      final int adminId) {
    // Filters on member_prohibitedRedpacket=1 exactly; observeRedPacketAllowedMembers uses 0, so a
    // member with any other value appears in neither list.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND member_prohibitedRedpacket=1 ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // The int named adminId is bound as the exclusive role threshold of member_role>?: passing 1
    // lists roles 2 and above.
    _statement.bindLong(_argIndex, adminId);
    // Refreshes when either table changes while observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GroupMember","FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
      @Override
      public List<GroupMemberOut> call() throws Exception {
        // New cursor per refresh on the bound query.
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
          // Rebuilt on every refresh; empty when no member carries the flag.
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupMemberOut _item;
            _item = new GroupMemberOut();
            final String _tmpFriendRemark;
            _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
            _item.setFriendRemark(_tmpFriendRemark);
            final Long _tmpL_id;
            // NULL key kept as null.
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
              // Stored int back to char.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _item.setPinYin(_tmpPinYin);
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            // Non-zero means active.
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
            // Same index as the first sex read.
            _item.setSex(_tmpSex_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor closed; query kept for later refreshes.
          _cursor.close();
        }
      }

      // Pooled query released when this callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable list of active, undeleted members of one group with a role greater than role and
   * member_prohibitedRedpacket equal to 0, in role then join-time order.
   */
  @Override
  public LiveData<List<GroupMemberOut>> observeRedPacketAllowedMembers(final String groupId,
      final int role) {
    // Only members whose flag is exactly 0 qualify; the matching search method is
    // searchRedPacketAllowedMembers, which adds a keyword.
    final String _sql = "SELECT " + " FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND member_prohibitedRedpacket=0 ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // Exclusive role threshold: 0 lists roles 1 and above.
    _statement.bindLong(_argIndex, role);
    // Watches both tables so that remark edits and flag changes both refresh the list.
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
          // Rebuilt each refresh.
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupMemberOut _item;
            _item = new GroupMemberOut();
            _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
            final Long _tmpLID;
            // NULL key kept as null.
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
              // Stored int back to char.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            _item.setPinYin(_cursor.getString(_cursorIndexOfPinYin));
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            // Non-zero means active.
            _tmpActive = _tmp != 0;
            _item.setActive(_tmpActive);
            _item.setDel(_cursor.getInt(_cursorIndexOfDel));
            _item.setExpand(_cursor.getString(_cursorIndexOfExpand));
            // Same index as the first sex read.
            _item.setSex(_cursor.getInt(_cursorIndexOfSex_1));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor closed; bound query kept.
          _cursor.close();
        }
      }

      // Pooled query released once this callable is unreachable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable list of active, undeleted members of one group with a role greater than role and
   * mute_status equal to 1; the same filter as searchUnmutedMembers without the keyword.
   */
  @Override
  public LiveData<List<GroupMemberOut>> LiveDataGroupMembersOutList(String groupId, int role) {
    // mute_status=1 exactly; LiveDataGroupMembersMuteOutList uses 2 for the other list.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND mute_status=1 ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // Exclusive role threshold of member_role>?.
    _statement.bindLong(_argIndex, role);
    // Refreshes when either table changes while observed; updateMemberMuteStatus therefore moves a
    // member between this list and the mute_status 2 list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GroupMember","FriendInfo"}, false, new Callable<List<GroupMemberOut>>() {
      @Override
      public List<GroupMemberOut> call() throws Exception {
        // The query goes through the same __db field, reached via an accessor, so each re-run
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
          // Rebuilt each refresh.
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMemberOut _item;
            _item = new GroupMemberOut();
            _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
            final Long _tmpL_id;
            // NULL key kept as null.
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
              // Stored int back to char.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _item.setPinYin(_tmpPinYin);
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            // Non-zero means active.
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
            // Same index as the first sex read.
            _item.setSex(_tmpSex_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here.
          _cursor.close();
        }
      }

      // Pooled query released when this callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking keyword search over the active, undeleted members of one group whose role equals role
   * exactly; returns a new list, empty when nothing matches.
   */
  @Override
  public List<GroupMemberOut> searchMembersWithRole(String groupId, int role, String keyword) {
    // member_role=? keeps one role only, so the role part of ORDER BY has no effect. As elsewhere,
    // a null keyword matches nothing and an empty one matches any row with a non-null remark, nick
    // name or mark name.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role=? AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // The exact role is bound in slot 2, between the group id and the three keyword slots.
    _statement.bindLong(_argIndex, role);
    _argIndex = 3;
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
    // Throws when a suspending transaction is in progress.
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
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "member_is_active");
      final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "member_del");
      final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "member_expand");
      final int _cursorIndexOfSex_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      // Presized to the number of matching rows.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        _item.setFriendRemark(_cursor.getString(_cursorIndexOfFriendRemark));
        final Long _tmpL_id;
        // NULL key kept as null.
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
          // Stored int back to char.
          _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        // Non-zero means active.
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
        // Same index as the first sex read.
        _item.setSex(_tmpSex_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking keyword search over the active, undeleted members of one group whose role is greater
   * than roleLevel; returns a new list.
   */
  @Override
  public List<GroupMemberOut> searchMembersAboveRole(String groupId, int roleLevel,
      String key) {
    // Same filter as observeMembersAboveRole plus the substring match on remark, nick name or mark
    // name; a null key matches nothing.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // roleLevel is exclusive: 1 keeps roles 2 and above.
    _statement.bindLong(_argIndex, roleLevel);
    _argIndex = 3;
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
    // Blocking query on the calling thread.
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
      // Presized to the number of matching rows.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        final String _tmpFriendRemark;
        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
        _item.setFriendRemark(_tmpFriendRemark);
        final Long _tmpLId;
        // NULL key kept as null.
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
          // Stored int code read first, then cast to its char.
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
        // Non-zero means active.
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
        // Same index as the first sex read.
        _item.setSex(_tmpSex_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed before the pooled query goes back.
      _cursor.close();
      _statement.release();
    }
  }

    /**
     * Blocking keyword search over the active, undeleted members of one group with a role greater
     * than role and member_prohibitedRedpacket equal to 0; the search form of
     * observeRedPacketAllowedMembers.
     */
    @Override
    public List<GroupMemberOut> searchRedPacketAllowedMembers(String groupId, int role, String word) {
        // Flag must be exactly 0; a null word matches nothing and an empty one matches any row
        // with a non-null remark, nick name or mark name.
        String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND member_prohibitedRedpacket=0 AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        // Widening cast only; role is the exclusive threshold.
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
        this.__db.assertNotSuspendingTransaction();
        // Runs on the calling thread.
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
            // Raw ArrayList presized to the row count; it holds only GroupMemberOut items.
            List<GroupMemberOut> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // All row values are declared at the top of each loop pass and each is assigned
                // exactly once below.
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
                // The explicit isNull check gives the same result as getString alone, which
                // already returns null for a NULL cell.
                if (_cursor.isNull(_cursorIndexOfFriendRemark)) {
                    _tmpFriendRemark = null;
                } else {
                    _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
                }
                _item.setFriendRemark(_tmpFriendRemark);
                if (_cursor.isNull(_cursorIndexOfLId)) {
                    _tmpL_id = null;
                } else {
                    // NULL key kept as null; any stored key is boxed.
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
                // Int columns are read without a null check, so a NULL cell becomes 0.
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
                    // NULL kept as null; a stored value is boxed.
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
                    // Stored int code cast to char and boxed; NULL stays null.
                    _tmpFirstUpperCase = Character.valueOf((char) _cursor.getInt(_cursorIndexOfFirstUpperCase));
                }
                _item.setFirstUpperCase(_tmpFirstUpperCase);
                if (_cursor.isNull(_cursorIndexOfPinYin)) {
                    _tmpPinYin = null;
                } else {
                    _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                }
                _item.setPinYin(_tmpPinYin);
                // Non-zero means active.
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
                // Same index as the first sex read, so the value is unchanged.
                _tmpSex_1 = _cursor.getInt(_cursorIndexOfSex_1);
                _item.setSex(_tmpSex_1);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor closed before the pooled query is released.
            _cursor.close();
            _statement.release();
        }
    }

  /**
   * Blocking keyword search over the active, undeleted members of one group with a role greater
   * than roleLevel and member_prohibitedRedpacket equal to 1; the search form of
   * LiveDataGroupMembersRedPackOutList.
   */
  @Override
  public List<GroupMemberOut> searchRedPacketBannedMembers(String groupId, int roleLevel,
      String key) {
    // Flag must be exactly 1; keyword rules match the other searches.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND member_prohibitedRedpacket=1 AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // Exclusive role threshold.
    _statement.bindLong(_argIndex, roleLevel);
    _argIndex = 3;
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
    // Blocking query on the calling thread.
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
      // Presized to the number of matching rows.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        final String _tmpFriendRemark;
        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
        _item.setFriendRemark(_tmpFriendRemark);
        final Long _tmpLId;
        // NULL key kept as null.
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
          // Stored int code cast to its char.
          _tmpFirstUpperCase = (char) _tmp;
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        // Non-zero means active.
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
        // Same index as the first sex read.
        _item.setSex(_tmpSex_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of the group id of every row this member has, with no flag filter, so groups the
   * member was soft-removed from are included; compare readUndeletedGroupIds.
   */
  @Override
  public List<String> readGroupIds(String memberId) {
    // One placeholder; a null member id matches no row and gives an empty list.
    final String _sql = "SELECT member_group_id FROM GroupMember WHERE  member_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (memberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // One entry per row, in no defined order, since the query has no ORDER BY.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // getString returns null for a NULL cell, so such rows add a null entry.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable single GroupMember for one group and member with no flag filter, so it keeps
   * emitting the row after a soft removal; emits null when the row does not exist.
   */
  @Override
  public LiveData<GroupMember> sidebarLiveData(String groupId, String memberId) {
    // Plain SELECT * on one table: no join, so no friend remark is read.
    final String _sql = "SELECT * FROM GroupMember WHERE member_group_id=? AND member_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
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
    // Only GroupMember is watched, because the query reads no other table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GroupMember"}, false, new Callable<GroupMember>() {
      @Override
      public GroupMember call() throws Exception {
        // New cursor per refresh on the bound query.
        final Cursor _cursor = DBUtil.query(GroupMemberDaoImpl.getDatabase(GroupMemberDaoImpl.this), _statement, false, null);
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
          final GroupMember _result;
          // Only the first matching row is mapped.
          if(_cursor.moveToFirst()) {
            _result = new GroupMember();
            final Long _tmpL_id;
            // NULL key kept as null.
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
              // Stored int back to char.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _result.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _result.setPinYin(_tmpPinYin);
            final boolean _tmpActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
            // Non-zero means active.
            _tmpActive = _tmp_1 != 0;
            _result.setActive(_tmpActive);
            final int _tmpDel;
            _tmpDel = _cursor.getInt(_cursorIndexOfDel);
            _result.setDel(_tmpDel);
            final String _tmpExpand;
            _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
            _result.setExpand(_tmpExpand);
          } else {
            // No row: the LiveData emits null.
            _result = null;
          }
          return _result;
        } finally {
          // Cursor closed; bound query kept for later refreshes.
          _cursor.close();
        }
      }

      // Pooled query released when this callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Sets the role of one member of one group; the change reaches every observed list, since all of
   * them filter or order by role.
   */
  @Override
  public void updateMemberInfoRole(String groupId, String memberId, int role) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // Role goes into slot 1, ahead of the two id slots of the WHERE clause.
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
    __db.beginTransaction();
    try {
      // Row count dropped; ids with no row change nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Statement returned in finally after the transaction ends.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Returns the first role-1 member of one group as a GroupMember, or null when the group has
   * none; it applies no active or deleted filter.
   */
  @Override
  public GroupMember getGroupManage(String groupId) {
    // '1' is a text literal compared with member_role; when the column has integer affinity, as
    // Room gives an int field, SQLite converts it to 1 first. With no ORDER BY, which role-1 row
    // comes first is not defined.
    final String _sql = "SELECT * FROM GroupMember WHERE member_role='1' AND member_group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    // Blocking query on the calling thread.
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
      final GroupMember _result;
      // Only the first matching row is mapped.
      if(_cursor.moveToFirst()) {
        _result = new GroupMember();
        final Long _tmpLId;
        // NULL key kept as null.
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
          // Stored int code cast to its char.
          _tmpFirstUpperCase = (char) _tmp;
        }
        _result.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _result.setPinYin(_tmpPinYin);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        // Non-zero means active.
        _tmpActive = _tmp_1 != 0;
        _result.setActive(_tmpActive);
        final int _tmpDel;
        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
        _result.setDel(_tmpDel);
        final String _tmpExpand;
        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
        _result.setExpand(_tmpExpand);
      } else {
        // No role-1 member in this group: the caller gets null.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

    /**
     * Changes every role-1 member of one group to role 3. Example: roles 1, 2 and 3 become 3, 2
     * and 3. Until updateMemberInfoRole gives some member role 1 again, getGroupManage returns
     * null for this group.
     */
    @Override
    public void updateGroupTransfer(String groupId) {
        __db.assertNotSuspendingTransaction();
        // Acquires the shared statement held in the field named Delete, whose SQL is the role
        // update.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            // Row count dropped; a group with no role-1 member changes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returned in finally after the transaction ends.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

  /**
   * Blocking keyword search over the active, undeleted members of one group with a role greater
   * than adminId and mute_status equal to 2; the search form of LiveDataGroupMembersMuteOutList.
   */
  @Override
  public List<GroupMemberOut> searchMutedMembers(final String groupId, final int adminId,
      final String key) {
    // mute_status=2 exactly; searchUnmutedMembers uses 1. Keyword rules match the other searches.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND mute_status=2 AND (friendRemark LIKE '%'||?||'%' OR member_nick_name LIKE '%'||?||'%' OR member_mark_name LIKE '%'||?||'%')  ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // The int named adminId is bound as the exclusive role threshold.
    _statement.bindLong(_argIndex, adminId);
    _argIndex = 3;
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
    // Blocking query on the calling thread.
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
      // Presized to the number of matching rows.
      final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GroupMemberOut _item;
        _item = new GroupMemberOut();
        final String _tmpFriendRemark;
        _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
        _item.setFriendRemark(_tmpFriendRemark);
        final Long _tmpL_id;
        // NULL key kept as null.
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
          // Stored int back to char.
          _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
        }
        _item.setFirstUpperCase(_tmpFirstUpperCase);
        final String _tmpPinYin;
        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        _item.setPinYin(_tmpPinYin);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Non-zero means active.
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
        // Same index as the first sex read.
        _item.setSex(_tmpSex_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable list of active, undeleted members of one group with a role greater than role and
   * mute_status equal to 2, in role then join-time order.
   */
  @Override
  public LiveData<List<GroupMemberOut>> LiveDataGroupMembersMuteOutList(String groupId, int role) {
    // mute_status=2 exactly; LiveDataGroupMembersOutList shows the mute_status 1 members.
    final String _sql = "SELECT  FriendInfo.remark AS friendRemark , * FROM GroupMember LEFT JOIN FriendInfo  ON GroupMember.member_id = FriendInfo.friend_id WHERE member_group_id = ? AND GroupMember.member_is_active = '1' AND member_del = '0' AND member_role>? AND mute_status=2 ORDER BY member_role ASC, join_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // Exclusive role threshold of member_role>?.
    _statement.bindLong(_argIndex, role);
    // Refreshes when either table changes while observed, so updateMemberMuteStatus moves members
    // in and out of this list.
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
          // Rebuilt each refresh.
          final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMemberOut _item;
            final String _tmpFriendRemark;
            _tmpFriendRemark = _cursor.getString(_cursorIndexOfFriendRemark);
            _item = new GroupMemberOut();
            _item.setFriendRemark(_tmpFriendRemark);
            final Long _tmpL_id;
            // NULL key kept as null.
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
              // Stored int back to char.
              _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
            }
            _item.setFirstUpperCase(_tmpFirstUpperCase);
            final String _tmpPinYin;
            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            _item.setPinYin(_tmpPinYin);
            final boolean _tmpActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
            // Non-zero means active.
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
            // Same index as the first sex read.
            _item.setSex(_tmpSex_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor closed; bound query kept.
          _cursor.close();
        }
      }

      // Pooled query released when this callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

    /**
     * Blocking page read of one group's rows, ordered by role only, with no active or deleted
     * filter and no join; items are GroupMemberOut but carry no friend remark.
     */
    @Override
    public List<GroupMemberOut> queryGroupMemberByPage(String groupId, int offset, int limit) {
        // LIMIT ?,? means offset then count: offset 20 and limit 20 return rows 21 to 40. Rows of
        // equal role have no defined order between them.
        final String _sql = "SELECT * FROM GroupMember WHERE member_group_id=? ORDER BY member_role ASC LIMIT ?,?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        // Offset is bound first, into slot 2.
        _statement.bindLong(_argIndex, offset);
        _argIndex = 3;
        // Row count goes into slot 3; in SQLite a negative count means no upper bound.
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        // Blocking query on the calling thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // SELECT * on GroupMember alone has no friendRemark column, so none is looked up and
            // each item keeps its default remark.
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
            // At most limit items; an offset past the last row gives an empty list.
            final List<GroupMemberOut> _result = new ArrayList<GroupMemberOut>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GroupMemberOut _item;
                _item = new GroupMemberOut();
                final Long _tmpL_id;
                // NULL key kept as null.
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
                    // Stored int back to char.
                    _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                }
                _item.setFirstUpperCase(_tmpFirstUpperCase);
                final String _tmpPinYin;
                _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                _item.setPinYin(_tmpPinYin);
                final boolean _tmpActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfActive);
                // Non-zero means active; inactive rows are returned too.
                _tmpActive = _tmp != 0;
                _item.setActive(_tmpActive);
                final int _tmpDel;
                _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                _item.setDel(_tmpDel);
                final String _tmpExpand;
                _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                _item.setExpand(_tmpExpand);
                // Unlike the joined queries, sex is read only once here.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor closed before the pooled query is released.
            _cursor.close();
            _statement.release();
        }
    }
}
