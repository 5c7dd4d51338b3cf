/*
 * Stores and reads conversation rows in a Room-managed SQLite table named Conversation.
 * ConversationIn objects become bound statement parameters, and cursor rows come back as
 * ConversationIn or ConversationOut objects. The constructor builds an insertion adapter, a
 * deletion adapter and a set of shared update and delete statements, all over one RoomDatabase.
 * Methods using a shared statement acquire it, bind arguments in placeholder order, run it inside
 * a transaction and release it. List reads either run once on the calling thread or sit inside
 * LiveData or an RxJava Single that re-runs one pooled query. Target and message types pass
 * through one MessageTypeConverters instance in both directions, so reads and writes share the
 * same integer mapping.
 */
package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.constant.MsgTargetTypeEnum;
import com.draneria.im.db.table.ConversationIn;
import com.draneria.im.db.table.ConversationOut;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is final and set once in the constructor. Room caches the compiled statements inside
 * the adapters and shared statements, so one instance serves all callers of the same database.
 */
public final class ConversationDaoImpl implements ConversationDao2 {
  /**
   * The adapters, shared statements and queries below are all bound to this database. Write
   * methods also use it to begin and end a transaction around each statement.
   */
  public final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and binds one ConversationIn per execution. insertOne,
   * insertAll and insertList each call it inside their own transaction.
   */
  public final EntityInsertionAdapter<ConversationIn> __insertionAdapterOfConversationIn;

  /**
   * Deletes by the Conversation_L_ID key only. The other fields of the objects passed to delete
   * play no part in which rows go.
   */
  public final EntityDeletionOrUpdateAdapter<ConversationIn> __deletionAdapterOfConversationIn;

  /**
   * Each SharedSQLiteStatement below compiles its SQL from createQuery and is reused across calls.
   * A method must acquire it, bind every placeholder, execute, and release it in a finally block
   * so the next caller can reuse the compiled statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteConversation;

  /**
   * Marks a conversation inactive rather than removing it. The row stays visible to
   * findConversation but drops out of every query filtered on is_active_conversation = '1'.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeactivate;

  /**
   * The new count is the first placeholder, ahead of target id and type, and updateUnreadCount
   * binds in that same order.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateUnreadCount;

  /**
   * Touches active rows only; deactivated rows keep whatever unread count they had.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearUnreadCounts;

  public final SharedSQLiteStatement __preparedStmtOfUpdateTopState;

  public final SharedSQLiteStatement __preparedStmtOfUpdateDisturb;

  public final SharedSQLiteStatement __preparedStmtOfUpdateTargetName;

  public final SharedSQLiteStatement __preparedStmtOfUpdatePrivacy;

  /**
   * Blanks the stored message of one conversation, limited by a send_time cutoff that is bound
   * last.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearMessages;

  /**
   * Converts MsgTargetTypeEnum and the message type to and from nullable Integer column values. A
   * null from targetTypeToInt is bound as SQL NULL, and a NULL column reaches intToTargetType as
   * null, so both directions must agree on the mapping.
   */
  public final MessageTypeConverters typeConverter =new MessageTypeConverters();

  /**
   * Creates the adapters and shared statements but compiles no SQL yet. Each createQuery runs only
   * when its statement is first acquired, so an error in a query string shows up on first use of
   * that method, not here.
   */
  public ConversationDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Supplies the insert SQL and the per-entity binding. The adapter reuses one compiled
    // statement for every entity in a batch insert.
    this.__insertionAdapterOfConversationIn = new EntityInsertionAdapter<ConversationIn>(__db) {
      @Override
      public String createQuery() {
        // Lists twenty columns in a fixed order, and bind below must fill placeholders 1 to 20 in
        // exactly this order. SQLite typing is loose, so a shifted position would store values in
        // the wrong columns without raising an error.
        return "INSERT OR REPLACE INTO `Conversation` (`Conversation_L_ID`,`target_id`,`target_name`,`target_head_url`,`send_user_id`,`send_user_name`,`send_user_head_url`,`target_type`,`message_type`,`msg_id`,`msg_json`,`send_time`,`receive_time`,`unread_count`,`top_state`,`top_time`,`top_state_priority`,`is_active_conversation`,`is_disturb`,`is_privacy`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per entity before the insert executes. Positions are 1-based, as SQLite
      // binding requires.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ConversationIn entity) {
        // The id is a boxed Long, so it may be absent and is then bound as NULL. When the id
        // matches an existing row, OR REPLACE removes that row and writes this entity in its
        // place.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // String fields are bound either as text or as NULL. An empty string stays text and is not
        // turned into NULL.
        if (entity.getTargetId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTargetId());
        }
        if (entity.getTargetName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTargetName());
        }
        if (entity.getTargetHeadUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTargetHeadUrl());
        }
        if (entity.getSendId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSendId());
        }
        if (entity.getSendName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSendName());
        }
        if (entity.getSendHeadUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSendHeadUrl());
        }
        // Target type is converted first. When the converter yields null, column 8 is stored as
        // NULL, and readers later hand that null back to intToTargetType.
        final Integer _tmp = typeConverter.targetTypeToInt(entity.getTargetType());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
        // Message type goes through messageTypeToInt into column 9 on the same null-or-integer
        // path.
        final Integer _tmp_1 = typeConverter.messageTypeToInt(entity.getMessageType());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_1);
        }
        if (entity.getMsgId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getMsgId());
        }
        if (entity.getMsgJson() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getMsgJson());
        }
        // sendTime is a primitive and is bound directly, so this column never receives NULL from
        // this adapter. clearMessages compares against it with <=.
        statement.bindLong(12, entity.getSendTime());
        // receiveTime is boxed, unlike sendTime, and may be stored as NULL. Readers test isNull
        // before getLong so the null survives the round trip.
        if (entity.getReceiveTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getReceiveTime());
        }
        // Unread count, top state, top time and top priority are primitives and are bound as
        // integers with no null checks.
        statement.bindLong(14, entity.getUnreadCount());
        statement.bindLong(15, entity.getTopState());
        statement.bindLong(16, entity.getTopTime());
        statement.bindLong(17, entity.getTopStatePriority());
        // Booleans are stored as 1 or 0. Readers turn any nonzero value back into true, and the
        // SQL filters compare is_active_conversation with '1'.
        final int _tmp_2 = entity.isActive() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        final int _tmp_3 = entity.isDisturb() ? 1 : 0;
        statement.bindLong(19, _tmp_3);
        // The privacy sign is bound as a raw integer, not as a boolean. A value of 2 is stored as
        // 2 and then matches neither the public filter ('0') nor the private one ('1').
        statement.bindLong(20, entity.getPrivacySign());
      }
    };
    // Holds the DELETE statement and binds only the key of each entity passed to delete.
    this.__deletionAdapterOfConversationIn = new EntityDeletionOrUpdateAdapter<ConversationIn>(__db) {
      @Override
      public String createQuery() {
        // Deletes by key alone. An entity whose id is null binds NULL, and NULL = NULL is never
        // true in SQL, so that entity removes nothing and adds zero to the total.
        return "DELETE FROM `Conversation` WHERE `Conversation_L_ID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ConversationIn entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every Conversation row, active or not; deleteAll returns how many were removed.
        final String _query = "delete from Conversation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConversation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold, so the same target id under a different target type is left
        // untouched.
        final String _query = "DELETE FROM Conversation WHERE target_id=? AND target_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeactivate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause does not test the current flag, so an already inactive row still
        // matches and counts as changed.
        final String _query = "UPDATE Conversation SET is_active_conversation='0' WHERE target_id=? AND target_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Conversation SET unread_count= ? WHERE target_id=? AND target_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearUnreadCounts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Needs no arguments; the whole filter is fixed in the SQL.
        final String _query = "UPDATE Conversation SET unread_count=0 WHERE is_active_conversation = '1'";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTopState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates the top_state column of Conversation only. The sorted queries order by
        // ConversationState columns from the join, which this statement does not change.
        final String _query = "UPDATE Conversation SET top_state= ? WHERE target_id=? AND target_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDisturb = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Receives 1 or 0 from the boolean passed to updateDisturb.
        final String _query = "UPDATE Conversation SET is_disturb= ? WHERE target_id=? AND target_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTargetName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new name is the first placeholder, ahead of the two WHERE placeholders.
        final String _query = "UPDATE Conversation SET target_name=? WHERE target_id=? AND target_type=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePrivacy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Setting 1 moves an active conversation out of observePublicConversations and
        // getSortedConversations and into observePrivateConversations; setting 0 moves it back.
        final String _query = "UPDATE Conversation SET is_privacy=? WHERE target_id=? AND target_type=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets msg_json and msg_id to empty strings rather than NULL, and only where send_time is
        // at or before the bound cutoff. With a cutoff of 1000, a row with send_time 1000 is
        // cleared while one with 1001 keeps its message.
        final String _query = "UPDATE Conversation SET msg_json='', msg_id='', msg_id='' WHERE target_id=? AND target_type=? AND send_time<=?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one row in its own transaction. If the insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the write back.
   */
  @Override
  public void insertOne(final ConversationIn conversationIn) {
    // Room check that throws when this blocking call is made from a context tied to a suspending
    // transaction. It runs before the transaction opens, so such a call fails before anything is
    // written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConversationIn.insert(conversationIn);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes all entities in one transaction, so either every row is written or, on an exception,
   * none are. An empty array commits a transaction that changes nothing.
   */
  @Override
  public void insertAll(final ConversationIn... conversationIns) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConversationIn.insert(conversationIns);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The same all-or-nothing batch as insertAll, but over a List. The wildcard lets callers pass
   * lists of ConversationIn subtypes.
   */
  @Override
  public void insertList(final List<? extends ConversationIn> conversationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConversationIn.insert(conversationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs at once on the calling thread and returns a snapshot list of active, non-private
   * conversations in display order. It uses the same SQL as observePublicConversations but does
   * not refresh when the tables change.
   */
  @Override
  public List<ConversationOut> getSortedConversations() {
    // The LEFT JOIN attaches a ConversationState row only when it is pinned (top_state '1') and
    // matches both target id and type. Unmatched rows get NULLs, which ifnull turns into sort key
    // a = 999. Ascending a puts pinned rows first by priority, then ConversationState.top_state,
    // then newest send_time. So a pinned row with priority 2 comes before an unpinned one (999),
    // and two unpinned rows sort by send_time, 5000 before 4000.
    final String _sql = "SELECT *,ConversationState.top_state,ConversationState.top_state_priority,ifnull(ConversationState.top_state_priority,999) as a FROM Conversation LEFT JOIN ConversationState  ON ConversationState.top_state = '1' AND Conversation.target_id = ConversationState.state_target_id AND Conversation.target_type = ConversationState.state_target_type  WHERE is_active_conversation = '1' AND is_privacy = '0' ORDER BY a , ConversationState.top_state DESC , send_time DESC";
    // Takes a pooled query with zero bind arguments. It has to be released in the finally block so
    // the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal. The cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once, before the loop, so each row read is a plain index
      // access. getColumnIndexOrThrow throws if a name is missing from the result, before any row
      // is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Conversation_L_ID");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
      final int _cursorIndexOfTargetName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_name");
      final int _cursorIndexOfTargetHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "target_head_url");
      final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_id");
      final int _cursorIndexOfSendName = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_name");
      final int _cursorIndexOfSendHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_head_url");
      final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfMsgJson = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_json");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
      final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_time");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      // With SELECT * over a join, names such as top_state, top_time and top_state_priority can
      // occur more than once in the result. A lookup by name settles on one of those occurrences.
      final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
      final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
      final int _cursorIndexOfTopStatePriority = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_conversation");
      final int _cursorIndexOfIsDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_disturb");
      final int _cursorIndexOfIsPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
      final int _cursorIndexOfTopState1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
      final int _cursorIndexOfTopTime1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
      final int _cursorIndexOfTopStatePriority1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
      final int _cursorIndexOfTopState2 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
      final int _cursorIndexOfTopStatePriority2 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
      // Pre-sized to the row count so adding items does not grow the list. An empty result yields
      // an empty list, never null.
      final List<ConversationOut> _result = new ArrayList<ConversationOut>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and the loop
      // ends when it returns false.
      while (_cursor.moveToNext()) {
        final ConversationOut _item;
        _item = new ConversationOut();
        final Long _tmpId;
        // The id is read as nullable: a NULL column becomes a null Long rather than 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpTargetId;
        // getString returns null for a NULL column, so text fields carry nulls into the item
        // without extra checks.
        _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
        _item.setTargetId(_tmpTargetId);
        final String _tmpTargetName;
        _tmpTargetName = _cursor.getString(_cursorIndexOfTargetName);
        _item.setTargetName(_tmpTargetName);
        final String _tmpTargetHeadUrl;
        _tmpTargetHeadUrl = _cursor.getString(_cursorIndexOfTargetHeadUrl);
        _item.setTargetHeadUrl(_tmpTargetHeadUrl);
        final String _tmpSendId;
        _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
        _item.setSendId(_tmpSendId);
        final String _tmpSendName;
        _tmpSendName = _cursor.getString(_cursorIndexOfSendName);
        _item.setSendName(_tmpSendName);
        final String _tmpSendHeadUrl;
        _tmpSendHeadUrl = _cursor.getString(_cursorIndexOfSendHeadUrl);
        _item.setSendHeadUrl(_tmpSendHeadUrl);
        final Integer _tmp;
        // The NULL test comes before getInt because getInt cannot tell a NULL from a stored
        // number. This way intToTargetType receives null, not a number, for a missing type.
        if (_cursor.isNull(_cursorIndexOfTargetType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfTargetType);
        }
        final MsgTargetTypeEnum _tmpTargetType;
        _tmpTargetType = typeConverter.intToTargetType(_tmp);
        _item.setTargetType(_tmpTargetType);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMessageType);
        }
        // Message type is converted inline; the converter likewise gets null when the column is
        // NULL.
        _item.setMessageType(typeConverter.intToMessageType(_tmp_1));
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.setMsgId(_tmpMsgId);
        final String _tmpMsgJson;
        _tmpMsgJson = _cursor.getString(_cursorIndexOfMsgJson);
        _item.setMsgJson(_tmpMsgJson);
        final long _tmpSendTime;
        // send_time is read as a primitive long, matching the unconditional bind on insert.
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        _item.setSendTime(_tmpSendTime);
        final Long _tmpReceiveTime;
        // receive_time keeps its null, mirroring the null check on insert.
        if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
          _tmpReceiveTime = null;
        } else {
          _tmpReceiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
        }
        _item.setReceiveTime(_tmpReceiveTime);
        final int _tmpUnreadCount;
        // The counters and top fields are read as primitives, matching how insert binds them
        // without null checks.
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.setUnreadCount(_tmpUnreadCount);
        final int _tmpTopState;
        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
        _item.setTopState(_tmpTopState);
        final long _tmpTopTime;
        _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
        _item.setTopTime(_tmpTopTime);
        final int _tmpTopStatePriority;
        _tmpTopStatePriority = _cursor.getInt(_cursorIndexOfTopStatePriority);
        _item.setTopStatePriority(_tmpTopStatePriority);
        final boolean _tmpIsActive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsActive);
        // Any nonzero stored value becomes true, so the 1/0 encoding written on insert reads back
        // unchanged.
        _tmpIsActive = _tmp_2 != 0;
        _item.setActive(_tmpIsActive);
        final boolean _tmpIsDisturb;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisturb);
        _tmpIsDisturb = _tmp_3 != 0;
        _item.setDisturb(_tmpIsDisturb);
        final int _tmpPrivacySign;
        // Privacy comes back as the raw integer, the same form insert stores.
        _tmpPrivacySign = _cursor.getInt(_cursorIndexOfIsPrivacy);
        _item.setPrivacySign(_tmpPrivacySign);
        final int _tmpTopState1;
        _tmpTopState1 = _cursor.getInt(_cursorIndexOfTopState1);
        _item.setTopState(_tmpTopState1);
        final long _tmpTopTime1;
        _tmpTopTime1 = _cursor.getLong(_cursorIndexOfTopTime1);
        _item.setTopTime(_tmpTopTime1);
        final int _tmpTopStatePriority1;
        _tmpTopStatePriority1 = _cursor.getInt(_cursorIndexOfTopStatePriority1);
        _item.setTopStatePriority(_tmpTopStatePriority1);
        final int _tmpTopState2;
        _tmpTopState2 = _cursor.getInt(_cursorIndexOfTopState2);
        _item.setTopState(_tmpTopState2);
        final int _tmpTopStatePriority2;
        _tmpTopStatePriority2 = _cursor.getInt(_cursorIndexOfTopStatePriority2);
        _item.setTopStatePriority(_tmpTopStatePriority2);
        _result.add(_item);
      }
      // The items do not refer to the cursor, so closing it in finally after the return value is
      // computed leaves the returned list intact.
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when a column lookup throws part
      // way through.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData that re-runs the query whenever Conversation or ConversationState changes. It
   * lists only active rows with is_privacy '1', in the same pinned-then-recent order as the public
   * list.
   */
  @Override
  public LiveData<List<ConversationOut>> observePrivateConversations() {
    final String _sql = "SELECT *,ConversationState.top_state,ConversationState.top_state_priority,ifnull(ConversationState.top_state_priority,999) as a FROM Conversation LEFT JOIN ConversationState  ON ConversationState.top_state = '1' AND Conversation.target_id = ConversationState.state_target_id AND Conversation.target_type = ConversationState.state_target_type  WHERE is_active_conversation = '1' and is_privacy = '1' ORDER BY a , ConversationState.top_state DESC , send_time DESC";
    // Acquired once here and reused for every re-run of call, so it cannot be released inside
    // call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are observed because the sort depends on the joined pin state, not only on
    // Conversation rows. false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Conversation","ConversationState"}, false, new Callable<List<ConversationOut>>() {
      @Override
      public List<ConversationOut> call() throws Exception {
        // Runs whenever the LiveData is active and its tables have been invalidated. Each run
        // opens a new cursor on the shared statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Conversation_L_ID");
          final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
          final int _cursorIndexOfTargetName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_name");
          final int _cursorIndexOfTargetHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "target_head_url");
          final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_id");
          final int _cursorIndexOfSendName = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_name");
          final int _cursorIndexOfSendHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_head_url");
          final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
          final int _cursorIndexOfMsgJson = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_json");
          final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
          final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_time");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
          final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
          final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
          final int _cursorIndexOfTopStatePriority = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_conversation");
          final int _cursorIndexOfIsDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_disturb");
          final int _cursorIndexOfIsPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
          final int _cursorIndexOfTopState1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
          final int _cursorIndexOfTopTime1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
          final int _cursorIndexOfTopStatePriority1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
          final int _cursorIndexOfTopState2 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
          final int _cursorIndexOfTopStatePriority2 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
          // A new list is built on every run, so observers receive a distinct list object for each
          // change.
          final List<ConversationOut> _result = new ArrayList<ConversationOut>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationOut _item;
            _item = new ConversationOut();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpTargetId;
            _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
            _item.setTargetId(_tmpTargetId);
            final String _tmpTargetName;
            _tmpTargetName = _cursor.getString(_cursorIndexOfTargetName);
            _item.setTargetName(_tmpTargetName);
            final String _tmpTargetHeadUrl;
            _tmpTargetHeadUrl = _cursor.getString(_cursorIndexOfTargetHeadUrl);
            _item.setTargetHeadUrl(_tmpTargetHeadUrl);
            final String _tmpSendId;
            _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
            _item.setSendId(_tmpSendId);
            final String _tmpSendName;
            _tmpSendName = _cursor.getString(_cursorIndexOfSendName);
            _item.setSendName(_tmpSendName);
            final String _tmpSendHeadUrl;
            _tmpSendHeadUrl = _cursor.getString(_cursorIndexOfSendHeadUrl);
            _item.setSendHeadUrl(_tmpSendHeadUrl);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfTargetType);
            }
            final MsgTargetTypeEnum _tmpTargetType;
            _tmpTargetType = typeConverter.intToTargetType(_tmp);
            _item.setTargetType(_tmpTargetType);
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfMessageType);
            }
            _item.setMessageType(typeConverter.intToMessageType(_tmp_1));
            final String _tmpMsgId;
            _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            _item.setMsgId(_tmpMsgId);
            final String _tmpMsgJson;
            _tmpMsgJson = _cursor.getString(_cursorIndexOfMsgJson);
            _item.setMsgJson(_tmpMsgJson);
            final long _tmpSendTime;
            _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
            _item.setSendTime(_tmpSendTime);
            final Long _tmpReceiveTime;
            if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
              _tmpReceiveTime = null;
            } else {
              _tmpReceiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
            }
            _item.setReceiveTime(_tmpReceiveTime);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final int _tmpTopState;
            _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
            _item.setTopState(_tmpTopState);
            final long _tmpTopTime;
            _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
            _item.setTopTime(_tmpTopTime);
            final int _tmpTopStatePriority;
            _tmpTopStatePriority = _cursor.getInt(_cursorIndexOfTopStatePriority);
            _item.setTopStatePriority(_tmpTopStatePriority);
            final boolean _tmpIsActive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_2 != 0;
            _item.setActive(_tmpIsActive);
            final boolean _tmpIsDisturb;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisturb);
            _tmpIsDisturb = _tmp_3 != 0;
            _item.setDisturb(_tmpIsDisturb);
            final int _tmpPrivacySign;
            _tmpPrivacySign = _cursor.getInt(_cursorIndexOfIsPrivacy);
            _item.setPrivacySign(_tmpPrivacySign);
            final int _tmpTopState1;
            _tmpTopState1 = _cursor.getInt(_cursorIndexOfTopState1);
            _item.setTopState(_tmpTopState1);
            final long _tmpTopTime1;
            _tmpTopTime1 = _cursor.getLong(_cursorIndexOfTopTime1);
            _item.setTopTime(_tmpTopTime1);
            final int _tmpTopStatePriority1;
            _tmpTopStatePriority1 = _cursor.getInt(_cursorIndexOfTopStatePriority1);
            _item.setTopStatePriority(_tmpTopStatePriority1);
            final int _tmpTopState2;
            _tmpTopState2 = _cursor.getInt(_cursorIndexOfTopState2);
            _item.setTopState(_tmpTopState2);
            final int _tmpTopStatePriority2;
            _tmpTopStatePriority2 = _cursor.getInt(_cursorIndexOfTopStatePriority2);
            _item.setTopStatePriority(_tmpTopStatePriority2);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released when the callable is garbage collected, which cannot
      // happen while the LiveData holding it is still reachable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData form of getSortedConversations. It has the same is_privacy '0' filter and the same
   * ordering, and is refreshed on changes to either table.
   */
  @Override
  public LiveData<List<ConversationOut>> observePublicConversations() {
    // Rows that are inactive stay out of this list even when their privacy flag is 0.
    final String _sql = "SELECT *,ConversationState.top_state,ConversationState.top_state_priority,ifnull(ConversationState.top_state_priority,999) as a FROM Conversation LEFT JOIN ConversationState  ON ConversationState.top_state = '1' AND Conversation.target_id = ConversationState.state_target_id AND Conversation.target_type = ConversationState.state_target_type  WHERE is_active_conversation = '1' and is_privacy = '0' ORDER BY a , ConversationState.top_state DESC , send_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Conversation","ConversationState"}, false, new Callable<List<ConversationOut>>() {
      @Override
      public List<ConversationOut> call() throws Exception {
        // Each invalidation triggers a full re-query and re-mapping of every row; this layer does
        // no row-level diffing.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Conversation_L_ID");
          final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
          final int _cursorIndexOfTargetName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_name");
          final int _cursorIndexOfTargetHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "target_head_url");
          final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_id");
          final int _cursorIndexOfSendName = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_name");
          final int _cursorIndexOfSendHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_head_url");
          final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
          final int _cursorIndexOfMsgJson = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_json");
          final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
          final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_time");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
          final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
          final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
          final int _cursorIndexOfTopStatePriority = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_conversation");
          final int _cursorIndexOfIsDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_disturb");
          final int _cursorIndexOfIsPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
          final int _cursorIndexOfTopState1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
          final int _cursorIndexOfTopTime1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
          final int _cursorIndexOfTopStatePriority1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
          final int _cursorIndexOfTopState2 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
          final int _cursorIndexOfTopStatePriority2 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
          final List<ConversationOut> _result = new ArrayList<ConversationOut>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationOut _item;
            _item = new ConversationOut();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpTargetId;
            _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
            _item.setTargetId(_tmpTargetId);
            final String _tmpTargetName;
            _tmpTargetName = _cursor.getString(_cursorIndexOfTargetName);
            _item.setTargetName(_tmpTargetName);
            final String _tmpTargetHeadUrl;
            _tmpTargetHeadUrl = _cursor.getString(_cursorIndexOfTargetHeadUrl);
            _item.setTargetHeadUrl(_tmpTargetHeadUrl);
            final String _tmpSendId;
            _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
            _item.setSendId(_tmpSendId);
            final String _tmpSendName;
            _tmpSendName = _cursor.getString(_cursorIndexOfSendName);
            _item.setSendName(_tmpSendName);
            final String _tmpSendHeadUrl;
            _tmpSendHeadUrl = _cursor.getString(_cursorIndexOfSendHeadUrl);
            _item.setSendHeadUrl(_tmpSendHeadUrl);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfTargetType);
            }
            final MsgTargetTypeEnum _tmpTargetType;
            _tmpTargetType = typeConverter.intToTargetType(_tmp);
            _item.setTargetType(_tmpTargetType);
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfMessageType);
            }
            _item.setMessageType(typeConverter.intToMessageType(_tmp_1));
            final String _tmpMsgId;
            _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            _item.setMsgId(_tmpMsgId);
            final String _tmpMsgJson;
            _tmpMsgJson = _cursor.getString(_cursorIndexOfMsgJson);
            _item.setMsgJson(_tmpMsgJson);
            final long _tmpSendTime;
            _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
            _item.setSendTime(_tmpSendTime);
            final Long _tmpReceiveTime;
            if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
              _tmpReceiveTime = null;
            } else {
              _tmpReceiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
            }
            _item.setReceiveTime(_tmpReceiveTime);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final int _tmpTopState;
            _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
            _item.setTopState(_tmpTopState);
            final long _tmpTopTime;
            _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
            _item.setTopTime(_tmpTopTime);
            final int _tmpTopStatePriority;
            _tmpTopStatePriority = _cursor.getInt(_cursorIndexOfTopStatePriority);
            _item.setTopStatePriority(_tmpTopStatePriority);
            final boolean _tmpIsActive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_2 != 0;
            _item.setActive(_tmpIsActive);
            final boolean _tmpIsDisturb;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisturb);
            _tmpIsDisturb = _tmp_3 != 0;
            _item.setDisturb(_tmpIsDisturb);
            final int _tmpPrivacySign;
            _tmpPrivacySign = _cursor.getInt(_cursorIndexOfIsPrivacy);
            _item.setPrivacySign(_tmpPrivacySign);
            final int _tmpTopState1;
            _tmpTopState1 = _cursor.getInt(_cursorIndexOfTopState1);
            _item.setTopState(_tmpTopState1);
            final long _tmpTopTime1;
            _tmpTopTime1 = _cursor.getLong(_cursorIndexOfTopTime1);
            _item.setTopTime(_tmpTopTime1);
            final int _tmpTopStatePriority1;
            _tmpTopStatePriority1 = _cursor.getInt(_cursorIndexOfTopStatePriority1);
            _item.setTopStatePriority(_tmpTopStatePriority1);
            final int _tmpTopState2;
            _tmpTopState2 = _cursor.getInt(_cursorIndexOfTopState2);
            _item.setTopState(_tmpTopState2);
            final int _tmpTopStatePriority2;
            _tmpTopStatePriority2 = _cursor.getInt(_cursorIndexOfTopStatePriority2);
            _item.setTopStatePriority(_tmpTopStatePriority2);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with the private list, the statement goes back to Room's pool only from finalize.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a Single that runs the query once per subscription, on whatever thread subscribes. It
   * does not re-run when tables change. Its WHERE clause has no is_privacy test, so it covers
   * private and public rows alike.
   */
  @Override
  public Single<List<ConversationOut>> observeTopConversations() {
    // Also selects ConversationState.top_time, so each pinned result carries the join's pin time
    // next to the other top fields.
    final String _sql = "SELECT *,ConversationState.top_state,ConversationState.top_time,ConversationState.top_state_priority,ifnull(ConversationState.top_state_priority,999) as a FROM Conversation LEFT JOIN ConversationState  ON ConversationState.top_state = '1' AND Conversation.target_id = ConversationState.state_target_id AND Conversation.target_type = ConversationState.state_target_type  WHERE is_active_conversation = '1' ORDER BY a , ConversationState.top_state DESC , send_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each subscription calls the callable again and reuses the single pooled statement acquired
    // above.
    return RxRoom.createSingle(new Callable<List<ConversationOut>>() {
      @Override
      public List<ConversationOut> call() throws Exception {
        // No transaction is opened here. The read sees whatever is committed at the moment of
        // subscription.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Conversation_L_ID");
          final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
          final int _cursorIndexOfTargetName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_name");
          final int _cursorIndexOfTargetHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "target_head_url");
          final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_id");
          final int _cursorIndexOfSendName = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_name");
          final int _cursorIndexOfSendHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_head_url");
          final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
          final int _cursorIndexOfMsgJson = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_json");
          final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
          final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_time");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
          final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
          final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
          final int _cursorIndexOfTopStatePriority = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_conversation");
          final int _cursorIndexOfIsDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_disturb");
          final int _cursorIndexOfIsPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
          final int _cursorIndexOfTopState1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
          final int _cursorIndexOfTopTime1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
          final int _cursorIndexOfTopStatePriority1 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
          final int _cursorIndexOfTopState2 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
          final int _cursorIndexOfTopTime2 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
          final int _cursorIndexOfTopStatePriority2 = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
          final List<ConversationOut> _result = new ArrayList<ConversationOut>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationOut _item;
            _item = new ConversationOut();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpTargetId;
            _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
            _item.setTargetId(_tmpTargetId);
            final String _tmpTargetName;
            _tmpTargetName = _cursor.getString(_cursorIndexOfTargetName);
            _item.setTargetName(_tmpTargetName);
            final String _tmpTargetHeadUrl;
            _tmpTargetHeadUrl = _cursor.getString(_cursorIndexOfTargetHeadUrl);
            _item.setTargetHeadUrl(_tmpTargetHeadUrl);
            final String _tmpSendId;
            _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
            _item.setSendId(_tmpSendId);
            final String _tmpSendName;
            _tmpSendName = _cursor.getString(_cursorIndexOfSendName);
            _item.setSendName(_tmpSendName);
            final String _tmpSendHeadUrl;
            _tmpSendHeadUrl = _cursor.getString(_cursorIndexOfSendHeadUrl);
            _item.setSendHeadUrl(_tmpSendHeadUrl);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfTargetType);
            }
            final MsgTargetTypeEnum _tmpTargetType;
            _tmpTargetType = typeConverter.intToTargetType(_tmp);
            _item.setTargetType(_tmpTargetType);
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfMessageType);
            }
            _item.setMessageType(typeConverter.intToMessageType(_tmp_1));
            final String _tmpMsgId;
            _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            _item.setMsgId(_tmpMsgId);
            final String _tmpMsgJson;
            _tmpMsgJson = _cursor.getString(_cursorIndexOfMsgJson);
            _item.setMsgJson(_tmpMsgJson);
            final long _tmpSendTime;
            _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
            _item.setSendTime(_tmpSendTime);
            final Long _tmpReceiveTime;
            if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
              _tmpReceiveTime = null;
            } else {
              _tmpReceiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
            }
            _item.setReceiveTime(_tmpReceiveTime);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final int _tmpTopState;
            _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
            _item.setTopState(_tmpTopState);
            final long _tmpTopTime;
            _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
            _item.setTopTime(_tmpTopTime);
            final int _tmpTopStatePriority;
            _tmpTopStatePriority = _cursor.getInt(_cursorIndexOfTopStatePriority);
            _item.setTopStatePriority(_tmpTopStatePriority);
            final boolean _tmpIsActive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_2 != 0;
            _item.setActive(_tmpIsActive);
            final boolean _tmpIsDisturb;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisturb);
            _tmpIsDisturb = _tmp_3 != 0;
            _item.setDisturb(_tmpIsDisturb);
            final int _tmpPrivacySign;
            _tmpPrivacySign = _cursor.getInt(_cursorIndexOfIsPrivacy);
            _item.setPrivacySign(_tmpPrivacySign);
            final int _tmpTopState1;
            _tmpTopState1 = _cursor.getInt(_cursorIndexOfTopState1);
            _item.setTopState(_tmpTopState1);
            final long _tmpTopTime1;
            _tmpTopTime1 = _cursor.getLong(_cursorIndexOfTopTime1);
            _item.setTopTime(_tmpTopTime1);
            final int _tmpTopStatePriority1;
            _tmpTopStatePriority1 = _cursor.getInt(_cursorIndexOfTopStatePriority1);
            _item.setTopStatePriority(_tmpTopStatePriority1);
            final int _tmpTopState2;
            _tmpTopState2 = _cursor.getInt(_cursorIndexOfTopState2);
            _item.setTopState(_tmpTopState2);
            final long _tmpTopTime2;
            _tmpTopTime2 = _cursor.getLong(_cursorIndexOfTopTime2);
            _item.setTopTime(_tmpTopTime2);
            final int _tmpTopStatePriority2;
            _tmpTopStatePriority2 = _cursor.getInt(_cursorIndexOfTopStatePriority2);
            _item.setTopStatePriority(_tmpTopStatePriority2);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every subscription shares the one acquired query, which returns to the pool only when this
      // callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData of all active rows as ConversationIn, unordered and without a privacy filter. It
   * watches only Conversation because no join is involved.
   */
  @Override
  public LiveData<List<ConversationIn>> observeActiveConversations() {
    // No ORDER BY, so rows arrive in whatever order SQLite returns them, and callers who need an
    // order must sort.
    final String _sql = "SELECT * FROM Conversation WHERE is_active_conversation = '1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Conversation"}, false, new Callable<List<ConversationIn>>() {
      @Override
      public List<ConversationIn> call() throws Exception {
        // Each run opens a fresh cursor on the statement acquired once above, and closes it before
        // returning.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Conversation_L_ID");
          final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
          final int _cursorIndexOfTargetName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_name");
          final int _cursorIndexOfTargetHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "target_head_url");
          final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_id");
          final int _cursorIndexOfSendName = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_name");
          final int _cursorIndexOfSendHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_head_url");
          final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
          final int _cursorIndexOfMsgJson = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_json");
          final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
          final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_time");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
          final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
          final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
          final int _cursorIndexOfTopStatePriority = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_conversation");
          final int _cursorIndexOfIsDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_disturb");
          final int _cursorIndexOfIsPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
          // Each column name here occurs once, so every field comes straight from the Conversation
          // row, including its own top_state, top_time and priority.
          final List<ConversationIn> _result = new ArrayList<ConversationIn>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationIn _item;
            _item = new ConversationIn();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpTargetId;
            _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
            _item.setTargetId(_tmpTargetId);
            final String _tmpTargetName;
            _tmpTargetName = _cursor.getString(_cursorIndexOfTargetName);
            _item.setTargetName(_tmpTargetName);
            final String _tmpTargetHeadUrl;
            _tmpTargetHeadUrl = _cursor.getString(_cursorIndexOfTargetHeadUrl);
            _item.setTargetHeadUrl(_tmpTargetHeadUrl);
            final String _tmpSendId;
            _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
            _item.setSendId(_tmpSendId);
            final String _tmpSendName;
            _tmpSendName = _cursor.getString(_cursorIndexOfSendName);
            _item.setSendName(_tmpSendName);
            final String _tmpSendHeadUrl;
            _tmpSendHeadUrl = _cursor.getString(_cursorIndexOfSendHeadUrl);
            _item.setSendHeadUrl(_tmpSendHeadUrl);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfTargetType);
            }
            final MsgTargetTypeEnum _tmpTargetType;
            _tmpTargetType = typeConverter.intToTargetType(_tmp);
            _item.setTargetType(_tmpTargetType);
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfMessageType);
            }
            _item.setMessageType(typeConverter.intToMessageType(_tmp_1));
            final String _tmpMsgId;
            _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            _item.setMsgId(_tmpMsgId);
            final String _tmpMsgJson;
            _tmpMsgJson = _cursor.getString(_cursorIndexOfMsgJson);
            _item.setMsgJson(_tmpMsgJson);
            final long _tmpSendTime;
            _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
            _item.setSendTime(_tmpSendTime);
            final Long _tmpReceiveTime;
            if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
              _tmpReceiveTime = null;
            } else {
              _tmpReceiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
            }
            _item.setReceiveTime(_tmpReceiveTime);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final int _tmpTopState;
            _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
            _item.setTopState(_tmpTopState);
            final long _tmpTopTime;
            _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
            _item.setTopTime(_tmpTopTime);
            final int _tmpTopStatePriority;
            _tmpTopStatePriority = _cursor.getInt(_cursorIndexOfTopStatePriority);
            _item.setTopStatePriority(_tmpTopStatePriority);
            final boolean _tmpIsActive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_2 != 0;
            _item.setActive(_tmpIsActive);
            final boolean _tmpIsDisturb;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisturb);
            _tmpIsDisturb = _tmp_3 != 0;
            _item.setDisturb(_tmpIsDisturb);
            final int _tmpPrivacySign;
            _tmpPrivacySign = _cursor.getInt(_cursorIndexOfIsPrivacy);
            _item.setPrivacySign(_tmpPrivacySign);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only when the callable is collected, since every LiveData refresh reuses the
      // statement.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking, one-shot form of observeActiveConversations, with the same SQL and mapping. It
   * returns every active row regardless of privacy.
   */
  @Override
  public List<ConversationIn> getAll() {
    final String _sql = "SELECT * FROM Conversation WHERE is_active_conversation = '1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The same suspending-transaction check as the writes, placed before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Conversation_L_ID");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
      final int _cursorIndexOfTargetName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_name");
      final int _cursorIndexOfTargetHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "target_head_url");
      final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_id");
      final int _cursorIndexOfSendName = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_name");
      final int _cursorIndexOfSendHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_head_url");
      final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfMsgJson = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_json");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
      final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_time");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
      final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
      final int _cursorIndexOfTopStatePriority = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_conversation");
      final int _cursorIndexOfIsDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_disturb");
      final int _cursorIndexOfIsPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
      // An empty table or one with no active rows gives an empty list.
      final List<ConversationIn> _result = new ArrayList<ConversationIn>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConversationIn _item;
        _item = new ConversationIn();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpTargetId;
        _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
        _item.setTargetId(_tmpTargetId);
        final String _tmpTargetName;
        _tmpTargetName = _cursor.getString(_cursorIndexOfTargetName);
        _item.setTargetName(_tmpTargetName);
        final String _tmpTargetHeadUrl;
        _tmpTargetHeadUrl = _cursor.getString(_cursorIndexOfTargetHeadUrl);
        _item.setTargetHeadUrl(_tmpTargetHeadUrl);
        final String _tmpSendId;
        _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
        _item.setSendId(_tmpSendId);
        final String _tmpSendName;
        _tmpSendName = _cursor.getString(_cursorIndexOfSendName);
        _item.setSendName(_tmpSendName);
        final String _tmpSendHeadUrl;
        _tmpSendHeadUrl = _cursor.getString(_cursorIndexOfSendHeadUrl);
        _item.setSendHeadUrl(_tmpSendHeadUrl);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfTargetType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfTargetType);
        }
        final MsgTargetTypeEnum _tmpTargetType;
        _tmpTargetType = typeConverter.intToTargetType(_tmp);
        _item.setTargetType(_tmpTargetType);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMessageType);
        }
        _item.setMessageType(typeConverter.intToMessageType(_tmp_1));
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.setMsgId(_tmpMsgId);
        final String _tmpMsgJson;
        _tmpMsgJson = _cursor.getString(_cursorIndexOfMsgJson);
        _item.setMsgJson(_tmpMsgJson);
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        _item.setSendTime(_tmpSendTime);
        final Long _tmpReceiveTime;
        if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
          _tmpReceiveTime = null;
        } else {
          _tmpReceiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
        }
        _item.setReceiveTime(_tmpReceiveTime);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.setUnreadCount(_tmpUnreadCount);
        final int _tmpTopState;
        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
        _item.setTopState(_tmpTopState);
        final long _tmpTopTime;
        _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
        _item.setTopTime(_tmpTopTime);
        final int _tmpTopStatePriority;
        _tmpTopStatePriority = _cursor.getInt(_cursorIndexOfTopStatePriority);
        _item.setTopStatePriority(_tmpTopStatePriority);
        final boolean _tmpIsActive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_2 != 0;
        _item.setActive(_tmpIsActive);
        final boolean _tmpIsDisturb;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisturb);
        _tmpIsDisturb = _tmp_3 != 0;
        _item.setDisturb(_tmpIsDisturb);
        final int _tmpPrivacySign;
        _tmpPrivacySign = _cursor.getInt(_cursorIndexOfIsPrivacy);
        _item.setPrivacySign(_tmpPrivacySign);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The pooled query is released right away because it is not reused after this call.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one conversation by target id and type with no active or privacy filter, so
   * deactivated and private rows are found too. Returns null when nothing matches.
   */
  @Override
  public ConversationIn findConversation(final String targetId, final MsgTargetTypeEnum type) {
    final String _sql = "SELECT * FROM Conversation WHERE target_id = ? AND target_type = ?";
    // Reserves two bind arguments, filled below as target_id first and target_type second.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null targetId binds NULL, and target_id = NULL is never true in SQL, so that lookup always
    // returns null.
    if (targetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetId);
    }
    _argIndex = 2;
    // The enum goes through targetTypeToInt so the bound value matches how insert stored the
    // column. A null conversion binds NULL and likewise matches nothing.
    final Integer _tmp = typeConverter.targetTypeToInt(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The suspending-transaction check comes after binding but before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Conversation_L_ID");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
      final int _cursorIndexOfTargetName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_name");
      final int _cursorIndexOfTargetHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "target_head_url");
      final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_id");
      final int _cursorIndexOfSendName = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_name");
      final int _cursorIndexOfSendHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "send_user_head_url");
      final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfMsgJson = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_json");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
      final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_time");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
      final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "top_time");
      final int _cursorIndexOfTopStatePriority = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state_priority");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_conversation");
      final int _cursorIndexOfIsDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_disturb");
      final int _cursorIndexOfIsPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "is_privacy");
      final ConversationIn _result;
      // Only the first row is mapped. If several rows share this target id and type, the rest are
      // ignored.
      if (_cursor.moveToFirst()) {
        _result = new ConversationIn();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpTargetId;
        _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
        _result.setTargetId(_tmpTargetId);
        final String _tmpTargetName;
        _tmpTargetName = _cursor.getString(_cursorIndexOfTargetName);
        _result.setTargetName(_tmpTargetName);
        final String _tmpTargetHeadUrl;
        _tmpTargetHeadUrl = _cursor.getString(_cursorIndexOfTargetHeadUrl);
        _result.setTargetHeadUrl(_tmpTargetHeadUrl);
        final String _tmpSendId;
        _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
        _result.setSendId(_tmpSendId);
        final String _tmpSendName;
        _tmpSendName = _cursor.getString(_cursorIndexOfSendName);
        _result.setSendName(_tmpSendName);
        final String _tmpSendHeadUrl;
        _tmpSendHeadUrl = _cursor.getString(_cursorIndexOfSendHeadUrl);
        _result.setSendHeadUrl(_tmpSendHeadUrl);
        // The temporary names shift by one here because _tmp already holds the bound target type.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTargetType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfTargetType);
        }
        final MsgTargetTypeEnum _tmpTargetType;
        _tmpTargetType = typeConverter.intToTargetType(_tmp_1);
        _result.setTargetType(_tmpTargetType);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfMessageType);
        }
        _result.setMessageType(typeConverter.intToMessageType(_tmp_2));
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.setMsgId(_tmpMsgId);
        final String _tmpMsgJson;
        _tmpMsgJson = _cursor.getString(_cursorIndexOfMsgJson);
        _result.setMsgJson(_tmpMsgJson);
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        _result.setSendTime(_tmpSendTime);
        final Long _tmpReceiveTime;
        if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
          _tmpReceiveTime = null;
        } else {
          _tmpReceiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
        }
        _result.setReceiveTime(_tmpReceiveTime);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _result.setUnreadCount(_tmpUnreadCount);
        final int _tmpTopState;
        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
        _result.setTopState(_tmpTopState);
        final long _tmpTopTime;
        _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
        _result.setTopTime(_tmpTopTime);
        final int _tmpTopStatePriority;
        _tmpTopStatePriority = _cursor.getInt(_cursorIndexOfTopStatePriority);
        _result.setTopStatePriority(_tmpTopStatePriority);
        final boolean _tmpIsActive;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_3 != 0;
        _result.setActive(_tmpIsActive);
        final boolean _tmpIsDisturb;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDisturb);
        _tmpIsDisturb = _tmp_4 != 0;
        _result.setDisturb(_tmpIsDisturb);
        final int _tmpPrivacySign;
        _tmpPrivacySign = _cursor.getInt(_cursorIndexOfIsPrivacy);
        _result.setPrivacySign(_tmpPrivacySign);
      } else {
        // No matching row leaves the result null rather than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      // Both cleanup steps run whether or not a row was found.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes each given entity by id inside one transaction and returns the total rows removed. An
   * exception rolls back every deletion in the batch.
   */
  @Override
  public int delete(final List<? extends ConversationIn> conversationList) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the DELETE once per entity and sums the affected counts.
      // Three entities, one of which has no matching row, give 2.
      _total += __deletionAdapterOfConversationIn.handleMultiple(conversationList);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the transaction ends as successful
      // after the count is computed.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every conversation row and returns how many were deleted, which is 0 for an empty
   * table.
   */
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released after it ends, so the statement is held
    // for the whole transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the rows changed by this statement alone.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes the rows for one target id and type and returns the count. It is 0 when none match or
   * targetId is null.
   */
  @Override
  public int deleteConversation(final String targetId, final MsgTargetTypeEnum type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConversation.acquire();
    int _argIndex = 1;
    if (targetId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetId);
    }
    _argIndex = 2;
    // Parameter positions follow the WHERE clause: target_id first, target_type second.
    final Integer _tmp = typeConverter.targetTypeToInt(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    // Binding happens before the transaction opens; only the execute step runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, even when execution throws.
      __preparedStmtOfDeleteConversation.release(_stmt);
    }
  }

  /**
   * Sets the active flag to '0' for one target and returns the rows changed. Calling it twice
   * returns 1 both times, because the WHERE clause matches the row again.
   */
  @Override
  public int deactivateConversation(final String targetId, final MsgTargetTypeEnum type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeactivate.acquire();
    int _argIndex = 1;
    if (targetId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetId);
    }
    _argIndex = 2;
    final Integer _tmp = typeConverter.targetTypeToInt(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      // The returned count lets callers tell a missing target (0) from a deactivated one.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeactivate.release(_stmt);
    }
  }

  /**
   * Overwrites the unread count with the given value rather than adding to it. The affected-row
   * count is discarded, so a missing conversation goes unnoticed by the caller.
   */
  @Override
  public void updateUnreadCount(final String targetId, final MsgTargetTypeEnum type,
      final int count) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnreadCount.acquire();
    int _argIndex = 1;
    // count fills the SET placeholder, which precedes the WHERE placeholders, so it is bound
    // first.
    _stmt.bindLong(_argIndex, count);
    _argIndex = 2;
    if (targetId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetId);
    }
    _argIndex = 3;
    final Integer _tmp = typeConverter.targetTypeToInt(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnreadCount.release(_stmt);
    }
  }

  /**
   * Zeroes unread counts on every active conversation in one statement; no arguments are bound.
   */
  @Override
  public void clearUnreadCounts() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearUnreadCounts.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearUnreadCounts.release(_stmt);
    }
  }

  /**
   * Stores the given top state for one conversation. The affected-row count is dropped, so callers
   * cannot tell whether the target existed.
   */
  @Override
  public void updateTopState(final String targetId, final MsgTargetTypeEnum type,
      final int topState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopState.acquire();
    int _argIndex = 1;
    // The state value is bound as given, with no range check.
    _stmt.bindLong(_argIndex, topState);
    _argIndex = 2;
    if (targetId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetId);
    }
    _argIndex = 3;
    final Integer _tmp = typeConverter.targetTypeToInt(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTopState.release(_stmt);
    }
  }

  /**
   * Sets the do-not-disturb flag for one conversation. true is encoded as 1 and false as 0,
   * matching insert and the readers' nonzero test.
   */
  @Override
  public void updateDisturb(final String targetId, final MsgTargetTypeEnum type,
      final boolean isDisturb) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDisturb.acquire();
    int _argIndex = 1;
    final int _tmp = isDisturb ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (targetId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetId);
    }
    _argIndex = 3;
    final Integer _tmp_1 = typeConverter.targetTypeToInt(type);
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_1);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDisturb.release(_stmt);
    }
  }

  /**
   * Renames one conversation's target. Passing null stores NULL, which readers hand back as a null
   * name.
   */
  @Override
  public void updateTargetName(final String targetId, final MsgTargetTypeEnum type,
      final String targetName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTargetName.acquire();
    int _argIndex = 1;
    // targetName is bound first because its placeholder sits in the SET clause.
    if (targetName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetName);
    }
    _argIndex = 2;
    if (targetId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetId);
    }
    _argIndex = 3;
    final Integer _tmp = typeConverter.targetTypeToInt(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTargetName.release(_stmt);
    }
  }

  /**
   * Stores the raw privacy value. For an active row, 1 shows it only in
   * observePrivateConversations and 0 only in the public lists. Any other value shows it in
   * neither, though it still appears in observeTopConversations, getAll and
   * observeActiveConversations.
   */
  @Override
  public void updatePrivacy(final String targetId, final MsgTargetTypeEnum type, final int isPrivacy) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrivacy.acquire();
    int _argIndex = 1;
    // isPrivacy goes into the SET placeholder ahead of the target id and type.
    _stmt.bindLong(_argIndex, isPrivacy);
    _argIndex = 2;
    if (targetId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetId);
    }
    _argIndex = 3;
    final Integer _tmp = typeConverter.targetTypeToInt(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePrivacy.release(_stmt);
    }
  }

  /**
   * Parameters arrive as time, targetId, type but are bound as targetId, type, time to follow the
   * SQL placeholders. Binding them in parameter order would compare target_id with the time value.
   */
  @Override
  public void clearMessages(final long time, final String targetId, final MsgTargetTypeEnum type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearMessages.acquire();
    int _argIndex = 1;
    if (targetId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetId);
    }
    _argIndex = 2;
    final Integer _tmp = typeConverter.targetTypeToInt(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    // The cutoff fills the last placeholder, the send_time <= ? condition.
    _argIndex = 3;
    _stmt.bindLong(_argIndex, time);
    // The update runs in its own transaction. A conversation whose send_time is later than the
    // cutoff is left as is, and the method gives no signal either way.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearMessages.release(_stmt);
    }
  }
}
