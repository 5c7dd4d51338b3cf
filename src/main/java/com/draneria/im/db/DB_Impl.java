/*
 * Defines the SQLite schema of eleven tables behind friends, messages, conversations, drafts,
 * groups, group members, conversation state, AT records, new-friend records, group transfers and
 * customer-service entries, and wires it into Room. createOpenHelper builds a RoomOpenHelper
 * delegate whose callbacks create, drop, open and validate those tables. The identity hash written
 * into room_master_table ties a database file to this exact schema. createInvalidationTracker
 * registers the same eleven table names for change notifications, and clearAllTables empties them
 * in one transaction, then checkpoints and vacuums the file. Each DAO accessor builds its
 * implementation on first call and caches it in a volatile field, locking on this instance.
 */
package com.draneria.im.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.net.CustomerServiceDao;
import app.net.CustomerServiceDao2;
import app.net.DraftDao;
import app.net.ConversationDao;
import app.net.GroupDao;
import app.net.GroupDaoImpl;
import app.net.GroupMemberDao;
import app.net.GroupMemberDaoImpl;
import app.net.ATInfoDao;
import app.net.AtInfoQueryDao;
import app.net.NewFriendDao;
import app.net.NewFriendDaoImpl;
import app.net.FriendDao;
import app.net.FriendDaoImpl;
import app.net.MessageDao;
import app.net.MessageDaoImpl;
import app.net.ATInfoDao2;
import app.net.GroupQueryDao;
import app.net.ConversationDao2;
import app.net.ConversationDaoImpl;
import app.net.ConversationStateDao;
import app.net.DraftQueryDao;

/**
 * Schema setup, invalidation tracking, bulk clearing and DAO caching for one database instance.
 * The eleven table names appear in four places: createAllTables, dropAllTables, onValidateSchema
 * and createInvalidationTracker, plus a fifth in clearAllTables. They must stay in step. A table
 * added to only some of them would be created but never validated, or cleared but never observed.
 * Each cache field below is written only inside a synchronized block on this instance and read
 * first without the lock.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DB_Impl extends DB {
  // Caches the DraftDao that draftDao() returns, which is a ConversationDao built over this
  // database. It is null until the first call. It is volatile so that the unlocked null check in
  // the accessor sees a fully constructed instance when another thread published it.
  public volatile DraftDao conversationStateDao;

  // Caches the NewFriendDao that newFriendDao() returns, built as a NewFriendDaoImpl on first
  // call. It is volatile for the same unlocked read in the accessor's fast path.
  public volatile NewFriendDao friendInfoDao;

  // Caches the FriendDao that friendDao() returns, built as a FriendDaoImpl. It stays null until
  // friendDao() first runs, and nothing else in this class assigns it.
  public volatile FriendDao messageDao;

  // Caches the MessageDao that messageDao() returns, built as a MessageDaoImpl. The field name
  // differs from the type it holds. Callers should reach it only through messageDao().
  public volatile MessageDao conversationDao;

  // Caches the ConversationDao2 that conversationDao2() returns, built as a ConversationDaoImpl on
  // first call. It is volatile so a second thread can skip the lock once the first has stored it.
  public volatile ConversationDao2 customerServiceDao;

  // Caches the CustomerServiceDao that customerServiceDao() returns, built as a
  // CustomerServiceDao2. Only customerServiceDao() writes it, under the lock on this instance.
  public volatile CustomerServiceDao draftDao;

  // Caches the ConversationStateDao that conversationStateDao() returns, built as a DraftQueryDao.
  // Note the split with the field named conversationStateDao, which holds the DraftDao instead.
  public volatile ConversationStateDao newFriendInfoDao;

  // Caches the GroupDao that groupDao() returns, built as a GroupDaoImpl. It is null until
  // groupDao() first runs.
  public volatile GroupDao atInfoDao;

  // Caches the GroupMemberDao that groupMemberDao() returns, built as a GroupMemberDaoImpl. The
  // field named groupDao is this one, not the GroupDao cache.
  public volatile GroupMemberDao groupDao;

  // Caches the ATInfoDao that atInfoDao() returns, built as an AtInfoQueryDao on first call.
  public volatile ATInfoDao groupMemberDao;

  // Caches the ATInfoDao2 that atInfoDao2() returns, built as a GroupQueryDao. It is volatile for
  // the accessor's unlocked fast path, like the other caches.
  public volatile ATInfoDao2 groupTransInfoDao;

  // Builds the SupportSQLiteOpenHelper through which every connection to this database is opened.
  // The RoomOpenHelper callback decides at open time whether to create, migrate or validate
  // tables. The helper itself comes from the factory in the configuration, so the open behaviour
  // follows whatever factory the caller configured.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper calls back into this anonymous delegate during the open. The 30 passed to the
    // delegate is the schema version compared with the version stored in the file to decide
    // between creating and upgrading. The first hash string passed after the delegate must equal
    // the identity_hash that createAllTables inserts into room_master_table. Otherwise opening an
    // existing file fails its identity check. The second string is the alternate stored hash that
    // RoomOpenHelper also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(30) {
      // Runs on a fresh file, or after dropAllTables during a destructive migration. Every
      // statement uses IF NOT EXISTS, so running it against a file that already holds some of
      // these tables only adds what is missing. Existing tables keep their old shape, which
      // onValidateSchema then checks.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // FriendInfo gets a surrogate AUTOINCREMENT key, while friend_id is the NOT NULL business
        // key made unique by the next index. The NOT NULL columns here must match the notNull
        // flags in onValidateSchema, or a fresh install would fail its own validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FriendInfo` (`friend_L_id` INTEGER PRIMARY KEY AUTOINCREMENT, `friend_id` TEXT NOT NULL, `uniqueId` TEXT, `nick_name` TEXT, `remark` TEXT, `head_url` TEXT, `bg_url` TEXT, `sex` INTEGER NOT NULL, `sign` TEXT, `birthday` TEXT, `address` TEXT, `province` TEXT, `city` TEXT, `area` TEXT, `mobile` TEXT, `black_state` INTEGER NOT NULL, `friend_state` INTEGER NOT NULL, `friend_ScreenshotSwitch` INTEGER NOT NULL, `receive_tip` INTEGER NOT NULL, `update_time` TEXT, `create_time` TEXT, `is_privacy` INTEGER NOT NULL, `first_upper_case` INTEGER, `pin_yin` TEXT, `is_start` INTEGER NOT NULL, `is_del` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `expand` TEXT, `cache_state` INTEGER, `cache_time` INTEGER, `recall_sign` INTEGER)");
        // Makes friend_id unique. A second insert with the same friend_id is rejected or replaced,
        // depending on the conflict clause the inserting DAO uses.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_FriendInfo_friend_id` ON `FriendInfo` (`friend_id`)");
        // A non-unique index on pin_yin, so many friends may share one value and NULLs are
        // allowed.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_FriendInfo_pin_yin` ON `FriendInfo` (`pin_yin`)");
        // Message rows are keyed by the autoincrementing L_ID, with msg_id as the NOT NULL unique
        // identifier. send_time, read_status, send_status and download_status are NOT NULL
        // INTEGERs, so inserts must always supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`L_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `msg_id` TEXT NOT NULL, `target_id` TEXT, `target_name` TEXT, `target_head_url` TEXT, `send_user_id` TEXT, `send_user_name` TEXT, `send_user_head_url` TEXT, `receive_id` TEXT, `os_type_send` INTEGER, `os_type_receive` INTEGER, `target_type` INTEGER, `message_type` INTEGER NOT NULL, `dest_type` INTEGER NOT NULL, `content` TEXT, `send_time` INTEGER NOT NULL, `receive_time` INTEGER, `is_privacy` INTEGER, `read_status` INTEGER NOT NULL, `send_status` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `reply_id` TEXT, `local_exp` TEXT)");
        // Unique on msg_id, so storing the same message twice hits a conflict on this index rather
        // than creating a duplicate row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_msg_id` ON `Message` (`msg_id`)");
        // A composite non-unique index on (target_id, target_type), used for lookups that filter
        // on both. The column order matters: a query filtering only on target_type cannot use it
        // as a prefix.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Message_target_id_target_type` ON `Message` (`target_id`, `target_type`)");
        // Composite index on (L_ID, receive_time). Because L_ID leads, it serves range scans over
        // the row id with receive_time as a secondary key.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Message_L_ID_receive_time` ON `Message` (`L_ID`, `receive_time`)");
        // Conversation holds one row per target, and its uniqueness comes from the next index
        // rather than from the primary key. The unread_count and top_* columns are NOT NULL, so a
        // new row must set them explicitly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Conversation` (`Conversation_L_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `target_id` TEXT, `target_name` TEXT, `target_head_url` TEXT, `send_user_id` TEXT, `send_user_name` TEXT, `send_user_head_url` TEXT, `target_type` INTEGER, `message_type` INTEGER NOT NULL, `msg_id` TEXT NOT NULL, `msg_json` TEXT, `send_time` INTEGER NOT NULL, `receive_time` INTEGER, `unread_count` INTEGER NOT NULL, `top_state` INTEGER NOT NULL, `top_time` INTEGER NOT NULL, `top_state_priority` INTEGER NOT NULL, `is_active_conversation` INTEGER NOT NULL, `is_disturb` INTEGER NOT NULL, `is_privacy` INTEGER NOT NULL)");
        // Unique on (target_id, target_type). Both columns are nullable, and SQLite treats NULLs
        // as distinct in a unique index. For example, two rows with target_id NULL and target_type
        // 1 can coexist, while two rows with 'abc' and 1 cannot.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Conversation_target_id_target_type` ON `Conversation` (`target_id`, `target_type`)");
        // Draft is the only table keyed by a TEXT primary key instead of an autoincrementing
        // integer. Saving a second draft with the same draftId conflicts on the key rather than
        // adding a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Draft` (`draftId` TEXT NOT NULL, `content` TEXT, `time` INTEGER, `reserved` TEXT, PRIMARY KEY(`draftId`))");
        // The table name is back-quoted throughout because GROUP is an SQL keyword and would not
        // parse bare. Most flag columns are NOT NULL INTEGERs, while the nullable ones (such as
        // group_settingamount or showrandom_gift) map to boxed values that may be absent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`group_L_id` INTEGER PRIMARY KEY AUTOINCREMENT, `group_id` TEXT NOT NULL, `uniqueId` TEXT, `create_user_id` TEXT NOT NULL, `group_name` TEXT NOT NULL, `group_head_url` TEXT NOT NULL, `group_user_role` INTEGER NOT NULL, `group_screenshotSwitch` INTEGER NOT NULL, `group_bg_url` TEXT, `group_is_top` INTEGER NOT NULL, `group_join_type` INTEGER NOT NULL, `group_expire` TEXT, `silence_state` INTEGER NOT NULL, `group_status` INTEGER NOT NULL, `group_need_auth` INTEGER NOT NULL, `group_code_status` INTEGER NOT NULL, `group_viewRedPacketMessageSwitch` INTEGER NOT NULL, `group_level` INTEGER NOT NULL, `group_describe` TEXT, `group_mark_name` TEXT, `group_receive_tip` INTEGER NOT NULL, `show_group_nick_name` INTEGER NOT NULL, `group_create_time` TEXT, `group_first_upper_case` INTEGER, `group_pin_yin` TEXT, `is_active_group` INTEGER NOT NULL, `group_del` INTEGER NOT NULL, `group_expand` TEXT, `group_cache_time` INTEGER NOT NULL, `group_cache_state` INTEGER NOT NULL, `group_merber_protect` INTEGER NOT NULL, `group_settingamount` INTEGER, `group_is_showrandomredpacket` INTEGER, `group_viewRedPacketAmount` TEXT, `group_luckyRedCountSwitch` INTEGER NOT NULL, `group_viewUnaccalimedRedPacket` INTEGER NOT NULL, `group_luckyRedPacketSwitch` INTEGER NOT NULL, `group_sendExclusiveAlipayRedpacket` INTEGER NOT NULL, `group_groupCustomerServiceSwitch` INTEGER NOT NULL, `group_groupNumberSwitch` INTEGER NOT NULL, `group_adminOpenSrp` INTEGER NOT NULL, `ticket_privilege` INTEGER NOT NULL, `privilege_expiration` TEXT, `privilege_state` INTEGER NOT NULL, `showrandom_gift` INTEGER, `lucky_gift_switch` INTEGER, `lucky_blue_ticket_max_amount` TEXT, `show_exclusive_gift` INTEGER, `gift_is_admin_open_srp` INTEGER, `view_gift_message_switch` INTEGER, `view_gift_amount` TEXT, `lucky_gift_count_switch` INTEGER NOT NULL, `red_default_switch` INTEGER NOT NULL, `gift_default_switch` INTEGER NOT NULL, `ticket_color` INTEGER NOT NULL, `red_send_switch` INTEGER NOT NULL, `msg_back_switch` INTEGER NOT NULL, `view_unaccalimed_gift` INTEGER NOT NULL, `view_gift_remark` INTEGER NOT NULL, `invoice_switch` INTEGER NOT NULL, `invoice_num` TEXT)");
        // Unique on group_id, so each group is stored at most once whatever its group_L_id.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Group_group_id` ON `Group` (`group_id`)");
        // GroupMember rows carry member_group_id and member_id as NOT NULL TEXT, plus NOT NULL
        // nick name, head url, role and several flags that every insert must fill.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupMember` (`member_L_id` INTEGER PRIMARY KEY AUTOINCREMENT, `member_group_id` TEXT NOT NULL, `member_id` TEXT NOT NULL, `member_nick_name` TEXT NOT NULL, `member_head_url` TEXT NOT NULL, `member_role` INTEGER NOT NULL, `inviter_user_id` TEXT, `inviter_user_name` TEXT, `inviter_type` INTEGER NOT NULL, `inviter_head` TEXT, `inviter_time` TEXT, `join_time` TEXT, `member_mark_name` TEXT, `show_group_nick_name` INTEGER NOT NULL, `mute_status` INTEGER NOT NULL, `silence_time` TEXT, `sex` INTEGER NOT NULL, `group_is_showExclusiveRedpacket` INTEGER, `member_prohibitedRedpacket` INTEGER NOT NULL, `signature` TEXT, `member_first_upper_case` INTEGER, `member_pin_yin` TEXT, `member_is_active` INTEGER NOT NULL, `member_del` INTEGER NOT NULL, `member_expand` TEXT)");
        // Unique on the pair (member_group_id, member_id). The same user may appear once per
        // group, so user U in groups A and B is two rows, but U twice in A is a conflict.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_GroupMember_member_group_id_member_id` ON `GroupMember` (`member_group_id`, `member_id`)");
        // ConversationState keeps top and deletion flags keyed by target. Unlike Conversation, its
        // target columns are NOT NULL, so the unique index below has no NULL escape.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConversationState` (`state_L_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `state_target_id` TEXT NOT NULL, `state_target_type` INTEGER NOT NULL, `top_state` INTEGER NOT NULL, `top_time` INTEGER NOT NULL, `top_state_priority` INTEGER NOT NULL, `is_del_state` INTEGER NOT NULL)");
        // Unique on (state_target_id, state_target_type). Because both are NOT NULL, exactly one
        // state row can exist per target pair.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ConversationState_state_target_id_state_target_type` ON `ConversationState` (`state_target_id`, `state_target_type`)");
        // ATInfo has no unique constraint beyond its row id, so the same message can be recorded
        // more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ATInfo` (`AT_L_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `at_group_id` TEXT, `at_target_type` INTEGER NOT NULL, `at_group_name` TEXT, `at_message_id` TEXT, `at_message_time` INTEGER NOT NULL, `at_id_str` TEXT)");
        // Non-unique composite index for lookups filtered by group and target type together.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ATInfo_at_group_id_at_target_type` ON `ATInfo` (`at_group_id`, `at_target_type`)");
        // Index on at_message_time for ordering or range queries over time.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ATInfo_at_message_time` ON `ATInfo` (`at_message_time`)");
        // NewFriendInfo has no secondary index, so any lookup other than by New_Friend_L_ID scans
        // the table. create_time, pass_state and type are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewFriendInfo` (`New_Friend_L_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `msg_id` TEXT, `new_friend_id` TEXT, `new_friend_unique_id` TEXT, `new_friend_url` TEXT, `new_friend_name` TEXT, `new_content` TEXT, `create_time` INTEGER NOT NULL, `pass_state` INTEGER NOT NULL, `group_url` TEXT, `group_id` TEXT, `group_name` TEXT, `invite_user_id` TEXT, `type` INTEGER NOT NULL)");
        // GroupTransInfo likewise has only its autoincrementing key. group_trans_state is its only
        // NOT NULL data column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupTransInfo` (`Group_Trans_L_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `group_trans_groupId` TEXT, `group_trans_headUrl` TEXT, `group_trans_remarkName` TEXT, `group_trans_title` TEXT, `group_trans_transferId` TEXT, `group_trans_transUserId` TEXT, `group_trans_userId` TEXT, `group_trans_content` TEXT, `group_trans_msgString` TEXT, `group_trans_state` INTEGER NOT NULL)");
        // CustomerService has an autoincrementing cs_id and otherwise nullable columns.
        // service_target and time are nullable INTEGERs here, unlike most flags elsewhere.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomerService` (`cs_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` TEXT, `target_id` TEXT, `service_target` INTEGER, `time` INTEGER, `reserved` TEXT, `head_url` TEXT, `nickname` TEXT, `msg_content` TEXT)");
        // Unique on target_id, which is nullable. Any number of rows with a NULL target_id may
        // exist, but each non-NULL value appears once.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CustomerService_target_id` ON `CustomerService` (`target_id`)");
        // Room's bookkeeping table. It lives outside the entity tables, so dropAllTables and
        // clearAllTables leave it untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper compares on later opens. INSERT OR REPLACE
        // keeps a single row under the fixed id even if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3cc5c48f46eb8ebf23df8bb5e097d0e6')");
      }

      // Called by RoomOpenHelper when a destructive migration is allowed and chosen. The list must
      // name every table from createAllTables: a table missing here would survive with its old
      // shape and then fail validation. room_master_table is not dropped, because it is rewritten
      // by the create that follows.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `FriendInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `Conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `Draft`");
        _db.execSQL("DROP TABLE IF EXISTS `Group`");
        _db.execSQL("DROP TABLE IF EXISTS `GroupMember`");
        _db.execSQL("DROP TABLE IF EXISTS `ConversationState`");
        _db.execSQL("DROP TABLE IF EXISTS `ATInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `NewFriendInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `GroupTransInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomerService`");
        // mCallbacks is the inherited list of registered callbacks and may be null when none were
        // given. Each one is told about the destructive migration after all tables are gone, so a
        // callback sees an empty schema.
        if (mCallbacks != null) {
          // Iterates by index with the size taken once. Callbacks added while this loop runs are
          // therefore not visited.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once after createAllTables on a brand-new file. It only forwards to the registered
      // callbacks, in list order, and is skipped when the list is null.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation, migration or validation has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database before the tracker is initialised, because the invalidation
        // tracker works through this inherited handle.
        mDatabase = _db;
        // Sets up the invalidation tracker's bookkeeping on this connection, so that writes to the
        // tables named in createInvalidationTracker can notify observers. It runs before user
        // callbacks, so a callback that writes already triggers tracking.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks come last and therefore see a fully tracked database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations. No table here is an FTS virtual table, yet the sync triggers are
      // dropped regardless, so migrations never run with stale ones in place.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected shape of each of the eleven tables with what SQLite reports for the
      // file being opened. Tables are checked in a fixed order, and the first mismatch returns at
      // once with an Expected/Found dump. Later tables are not examined, so fixing one mismatch
      // can reveal the next on the following open. Only after all pass is a valid result returned.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Sized to FriendInfo's 32 columns. Each TableInfo.Column takes a name, a type affinity, a
        // not-null flag, a primary-key position (0 meaning not part of the key) and a default
        // value. These must mirror the CREATE statement exactly.
        final HashMap<String, TableInfo.Column> _columnsFriendInfo = new HashMap<String, TableInfo.Column>(32);
        // friend_L_id is primary-key position 1 but not-null false. The CREATE declares INTEGER
        // PRIMARY KEY without NOT NULL, and SQLite's table info reports it that way, so claiming
        // true here would fail every open.
        _columnsFriendInfo.put("friend_L_id", new TableInfo.Column("friend_L_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // friend_id is not-null true, matching TEXT NOT NULL in the CREATE. Changing one side
        // without the other makes validation fail.
        _columnsFriendInfo.put("friend_id", new TableInfo.Column("friend_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("head_url", new TableInfo.Column("head_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("bg_url", new TableInfo.Column("bg_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // sex is a NOT NULL INTEGER, while neighbouring columns such as sign are nullable TEXT.
        // The flag must follow the CREATE column by column.
        _columnsFriendInfo.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("sign", new TableInfo.Column("sign", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("province", new TableInfo.Column("province", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("area", new TableInfo.Column("area", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("black_state", new TableInfo.Column("black_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("friend_state", new TableInfo.Column("friend_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("friend_ScreenshotSwitch", new TableInfo.Column("friend_ScreenshotSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("receive_tip", new TableInfo.Column("receive_tip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("is_privacy", new TableInfo.Column("is_privacy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // first_upper_case is a nullable INTEGER, unlike the NOT NULL flag columns around it,
        // matching its bare INTEGER declaration.
        _columnsFriendInfo.put("first_upper_case", new TableInfo.Column("first_upper_case", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("pin_yin", new TableInfo.Column("pin_yin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("is_start", new TableInfo.Column("is_start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("is_del", new TableInfo.Column("is_del", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("is_top", new TableInfo.Column("is_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("expand", new TableInfo.Column("expand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("cache_state", new TableInfo.Column("cache_state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("cache_time", new TableInfo.Column("cache_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendInfo.put("recall_sign", new TableInfo.Column("recall_sign", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are declared for any table in this schema, so every foreign-key set is
        // empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFriendInfo = new HashSet<TableInfo.ForeignKey>(0);
        // Sized for the two FriendInfo indices. Each Index entry gives the name, the unique flag
        // and the ordered column list, and all three must match what createAllTables built.
        final HashSet<TableInfo.Index> _indicesFriendInfo = new HashSet<TableInfo.Index>(2);
        _indicesFriendInfo.add(new TableInfo.Index("index_FriendInfo_friend_id", true, Arrays.asList("friend_id")));
        _indicesFriendInfo.add(new TableInfo.Index("index_FriendInfo_pin_yin", false, Arrays.asList("pin_yin")));
        // Bundles the expected columns, foreign keys and indices under the table name, for
        // comparison with the live schema.
        final TableInfo _infoFriendInfo = new TableInfo("FriendInfo", _columnsFriendInfo, _foreignKeysFriendInfo, _indicesFriendInfo);
        // Reads the table's actual columns, foreign keys and indices from the open database.
        final TableInfo _existingFriendInfo = TableInfo.read(_db, "FriendInfo");
        // Any difference in these parts makes the table invalid, for example a missing column, a
        // changed NOT NULL, or an index whose unique flag differs.
        if (!_infoFriendInfo.equals(_existingFriendInfo)) {
          // Returning an invalid result makes RoomOpenHelper stop the open with an error carrying
          // this text. The Expected and Found dumps show which column or index differs.
          return new RoomOpenHelper.ValidationResult(false, "FriendInfo(com.draneria.im.db.table.FriendInfo).\n"
                  + " Expected:\n" + _infoFriendInfo + "\n"
                  + " Found:\n" + _existingFriendInfo);
        }
        // Sized to Message's 23 columns.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(23);
        // L_ID is the primary key at position 1, not-null false, for the same reason as
        // friend_L_id.
        _columnsMessage.put("L_ID", new TableInfo.Column("L_ID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("msg_id", new TableInfo.Column("msg_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("target_name", new TableInfo.Column("target_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("target_head_url", new TableInfo.Column("target_head_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("send_user_id", new TableInfo.Column("send_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("send_user_name", new TableInfo.Column("send_user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("send_user_head_url", new TableInfo.Column("send_user_head_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("receive_id", new TableInfo.Column("receive_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("os_type_send", new TableInfo.Column("os_type_send", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("os_type_receive", new TableInfo.Column("os_type_receive", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("target_type", new TableInfo.Column("target_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // message_type and dest_type are NOT NULL INTEGERs, while target_type above is nullable.
        // The flags must stay in this exact pattern.
        _columnsMessage.put("message_type", new TableInfo.Column("message_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("dest_type", new TableInfo.Column("dest_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("send_time", new TableInfo.Column("send_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("receive_time", new TableInfo.Column("receive_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("is_privacy", new TableInfo.Column("is_privacy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("read_status", new TableInfo.Column("read_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("send_status", new TableInfo.Column("send_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("reply_id", new TableInfo.Column("reply_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("local_exp", new TableInfo.Column("local_exp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        // Sized for Message's three indices. Set membership means their order of addition does not
        // matter, but the column order inside each list does.
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(3);
        _indicesMessage.add(new TableInfo.Index("index_Message_msg_id", true, Arrays.asList("msg_id")));
        _indicesMessage.add(new TableInfo.Index("index_Message_target_id_target_type", false, Arrays.asList("target_id", "target_type")));
        // The column order L_ID then receive_time must match the CREATE INDEX, or validation
        // reports a different index.
        _indicesMessage.add(new TableInfo.Index("index_Message_L_ID_receive_time", false, Arrays.asList("L_ID", "receive_time")));
        // Assembles the expected Message layout for the comparison below.
        final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "Message");
        // A mismatch on Message stops validation here, before Conversation is checked.
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "Message(com.draneria.im.db.table.XMMessage).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Sized to Conversation's 20 columns.
        final HashMap<String, TableInfo.Column> _columnsConversation = new HashMap<String, TableInfo.Column>(20);
        // Conversation_L_ID is the primary key, not-null false as declared.
        _columnsConversation.put("Conversation_L_ID", new TableInfo.Column("Conversation_L_ID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("target_name", new TableInfo.Column("target_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("target_head_url", new TableInfo.Column("target_head_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("send_user_id", new TableInfo.Column("send_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("send_user_name", new TableInfo.Column("send_user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("send_user_head_url", new TableInfo.Column("send_user_head_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("target_type", new TableInfo.Column("target_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // message_type and msg_id are not-null true, matching the NOT NULL in the CREATE, while
        // target_type stays nullable.
        _columnsConversation.put("message_type", new TableInfo.Column("message_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("msg_id", new TableInfo.Column("msg_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("msg_json", new TableInfo.Column("msg_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("send_time", new TableInfo.Column("send_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("receive_time", new TableInfo.Column("receive_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("top_state", new TableInfo.Column("top_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("top_time", new TableInfo.Column("top_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("top_state_priority", new TableInfo.Column("top_state_priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("is_active_conversation", new TableInfo.Column("is_active_conversation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("is_disturb", new TableInfo.Column("is_disturb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("is_privacy", new TableInfo.Column("is_privacy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversation = new HashSet<TableInfo.ForeignKey>(0);
        // Conversation has one index, the unique pair on target_id and target_type.
        final HashSet<TableInfo.Index> _indicesConversation = new HashSet<TableInfo.Index>(1);
        // Unique flag true, matching CREATE UNIQUE INDEX. A file carrying the same columns under a
        // non-unique index would be rejected.
        _indicesConversation.add(new TableInfo.Index("index_Conversation_target_id_target_type", true, Arrays.asList("target_id", "target_type")));
        // Assembles the expected Conversation layout for the comparison below.
        final TableInfo _infoConversation = new TableInfo("Conversation", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final TableInfo _existingConversation = TableInfo.read(_db, "Conversation");
        // Stops validation on a Conversation mismatch.
        if (!_infoConversation.equals(_existingConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "Conversation(com.draneria.im.db.table.ConversationIn).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        // Sized to Draft's 4 columns.
        final HashMap<String, TableInfo.Column> _columnsDraft = new HashMap<String, TableInfo.Column>(4);
        // draftId is both not-null true and primary-key position 1, because the CREATE declares it
        // TEXT NOT NULL and names it in PRIMARY KEY. This is the one primary key here that reports
        // not-null.
        _columnsDraft.put("draftId", new TableInfo.Column("draftId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("reserved", new TableInfo.Column("reserved", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraft = new HashSet<TableInfo.ForeignKey>(0);
        // Draft has no declared indices. The index SQLite creates implicitly for a TEXT primary
        // key is not listed here.
        final HashSet<TableInfo.Index> _indicesDraft = new HashSet<TableInfo.Index>(0);
        // Assembles the expected Draft layout for the comparison below.
        final TableInfo _infoDraft = new TableInfo("Draft", _columnsDraft, _foreignKeysDraft, _indicesDraft);
        final TableInfo _existingDraft = TableInfo.read(_db, "Draft");
        // Stops validation on a Draft mismatch.
        if (!_infoDraft.equals(_existingDraft)) {
          return new RoomOpenHelper.ValidationResult(false, "Draft(com.draneria.im.db.table.DraftEntity).\n"
                  + " Expected:\n" + _infoDraft + "\n"
                  + " Found:\n" + _existingDraft);
        }
        // Sized to Group's 61 columns, the widest table. Adding a field means updating the CREATE
        // string and adding a matching entry here.
        final HashMap<String, TableInfo.Column> _columnsGroup = new HashMap<String, TableInfo.Column>(61);
        // group_L_id is the primary key, not-null false.
        _columnsGroup.put("group_L_id", new TableInfo.Column("group_L_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // group_id is not-null true, like create_user_id, group_name and group_head_url below.
        // Inserts must supply all four.
        _columnsGroup.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("create_user_id", new TableInfo.Column("create_user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_head_url", new TableInfo.Column("group_head_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_user_role", new TableInfo.Column("group_user_role", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_screenshotSwitch", new TableInfo.Column("group_screenshotSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_bg_url", new TableInfo.Column("group_bg_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_is_top", new TableInfo.Column("group_is_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_join_type", new TableInfo.Column("group_join_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_expire", new TableInfo.Column("group_expire", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("silence_state", new TableInfo.Column("silence_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_status", new TableInfo.Column("group_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_need_auth", new TableInfo.Column("group_need_auth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_code_status", new TableInfo.Column("group_code_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_viewRedPacketMessageSwitch", new TableInfo.Column("group_viewRedPacketMessageSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_level", new TableInfo.Column("group_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_describe", new TableInfo.Column("group_describe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_mark_name", new TableInfo.Column("group_mark_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_receive_tip", new TableInfo.Column("group_receive_tip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("show_group_nick_name", new TableInfo.Column("show_group_nick_name", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_create_time", new TableInfo.Column("group_create_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_first_upper_case", new TableInfo.Column("group_first_upper_case", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_pin_yin", new TableInfo.Column("group_pin_yin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("is_active_group", new TableInfo.Column("is_active_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_del", new TableInfo.Column("group_del", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_expand", new TableInfo.Column("group_expand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_cache_time", new TableInfo.Column("group_cache_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_cache_state", new TableInfo.Column("group_cache_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_merber_protect", new TableInfo.Column("group_merber_protect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // group_settingamount and group_is_showrandomredpacket are nullable INTEGERs, not-null
        // false, unlike most switch columns around them.
        _columnsGroup.put("group_settingamount", new TableInfo.Column("group_settingamount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_is_showrandomredpacket", new TableInfo.Column("group_is_showrandomredpacket", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_viewRedPacketAmount", new TableInfo.Column("group_viewRedPacketAmount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_luckyRedCountSwitch", new TableInfo.Column("group_luckyRedCountSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_viewUnaccalimedRedPacket", new TableInfo.Column("group_viewUnaccalimedRedPacket", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_luckyRedPacketSwitch", new TableInfo.Column("group_luckyRedPacketSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_sendExclusiveAlipayRedpacket", new TableInfo.Column("group_sendExclusiveAlipayRedpacket", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_groupCustomerServiceSwitch", new TableInfo.Column("group_groupCustomerServiceSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_groupNumberSwitch", new TableInfo.Column("group_groupNumberSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_adminOpenSrp", new TableInfo.Column("group_adminOpenSrp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("ticket_privilege", new TableInfo.Column("ticket_privilege", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("privilege_expiration", new TableInfo.Column("privilege_expiration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("privilege_state", new TableInfo.Column("privilege_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("showrandom_gift", new TableInfo.Column("showrandom_gift", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("lucky_gift_switch", new TableInfo.Column("lucky_gift_switch", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("lucky_blue_ticket_max_amount", new TableInfo.Column("lucky_blue_ticket_max_amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("show_exclusive_gift", new TableInfo.Column("show_exclusive_gift", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("gift_is_admin_open_srp", new TableInfo.Column("gift_is_admin_open_srp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("view_gift_message_switch", new TableInfo.Column("view_gift_message_switch", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("view_gift_amount", new TableInfo.Column("view_gift_amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("lucky_gift_count_switch", new TableInfo.Column("lucky_gift_count_switch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("red_default_switch", new TableInfo.Column("red_default_switch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("gift_default_switch", new TableInfo.Column("gift_default_switch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("ticket_color", new TableInfo.Column("ticket_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("red_send_switch", new TableInfo.Column("red_send_switch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("msg_back_switch", new TableInfo.Column("msg_back_switch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("view_unaccalimed_gift", new TableInfo.Column("view_unaccalimed_gift", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("view_gift_remark", new TableInfo.Column("view_gift_remark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("invoice_switch", new TableInfo.Column("invoice_switch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("invoice_num", new TableInfo.Column("invoice_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroup = new HashSet<TableInfo.ForeignKey>(0);
        // Group has one index, the unique one on group_id.
        final HashSet<TableInfo.Index> _indicesGroup = new HashSet<TableInfo.Index>(1);
        _indicesGroup.add(new TableInfo.Index("index_Group_group_id", true, Arrays.asList("group_id")));
        // Assembles the expected Group layout for the comparison below.
        final TableInfo _infoGroup = new TableInfo("Group", _columnsGroup, _foreignKeysGroup, _indicesGroup);
        final TableInfo _existingGroup = TableInfo.read(_db, "Group");
        // Stops validation on a Group mismatch.
        if (!_infoGroup.equals(_existingGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "Group(com.draneria.im.db.table.Group).\n"
                  + " Expected:\n" + _infoGroup + "\n"
                  + " Found:\n" + _existingGroup);
        }
        // Sized to GroupMember's 25 columns.
        final HashMap<String, TableInfo.Column> _columnsGroupMember = new HashMap<String, TableInfo.Column>(25);
        // member_L_id is the primary key, not-null false.
        _columnsGroupMember.put("member_L_id", new TableInfo.Column("member_L_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_group_id", new TableInfo.Column("member_group_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_id", new TableInfo.Column("member_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_nick_name", new TableInfo.Column("member_nick_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_head_url", new TableInfo.Column("member_head_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_role", new TableInfo.Column("member_role", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("inviter_user_id", new TableInfo.Column("inviter_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("inviter_user_name", new TableInfo.Column("inviter_user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("inviter_type", new TableInfo.Column("inviter_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("inviter_head", new TableInfo.Column("inviter_head", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("inviter_time", new TableInfo.Column("inviter_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("join_time", new TableInfo.Column("join_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_mark_name", new TableInfo.Column("member_mark_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("show_group_nick_name", new TableInfo.Column("show_group_nick_name", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("mute_status", new TableInfo.Column("mute_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("silence_time", new TableInfo.Column("silence_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // group_is_showExclusiveRedpacket is nullable, while member_prohibitedRedpacket below is
        // NOT NULL, matching the CREATE.
        _columnsGroupMember.put("group_is_showExclusiveRedpacket", new TableInfo.Column("group_is_showExclusiveRedpacket", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_prohibitedRedpacket", new TableInfo.Column("member_prohibitedRedpacket", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_first_upper_case", new TableInfo.Column("member_first_upper_case", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_pin_yin", new TableInfo.Column("member_pin_yin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_is_active", new TableInfo.Column("member_is_active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_del", new TableInfo.Column("member_del", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMember.put("member_expand", new TableInfo.Column("member_expand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMember = new HashSet<TableInfo.ForeignKey>(0);
        // One index: the unique composite on group and member ids.
        final HashSet<TableInfo.Index> _indicesGroupMember = new HashSet<TableInfo.Index>(1);
        // Column order member_group_id then member_id must match the CREATE INDEX, or validation
        // fails.
        _indicesGroupMember.add(new TableInfo.Index("index_GroupMember_member_group_id_member_id", true, Arrays.asList("member_group_id", "member_id")));
        // Assembles the expected GroupMember layout for the comparison below.
        final TableInfo _infoGroupMember = new TableInfo("GroupMember", _columnsGroupMember, _foreignKeysGroupMember, _indicesGroupMember);
        final TableInfo _existingGroupMember = TableInfo.read(_db, "GroupMember");
        // Stops validation on a GroupMember mismatch.
        if (!_infoGroupMember.equals(_existingGroupMember)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupMember(com.draneria.im.db.table.GroupMember).\n"
                  + " Expected:\n" + _infoGroupMember + "\n"
                  + " Found:\n" + _existingGroupMember);
        }
        // Sized to ConversationState's 7 columns.
        final HashMap<String, TableInfo.Column> _columnsConversationState = new HashMap<String, TableInfo.Column>(7);
        // state_L_ID is the primary key, not-null false. All six other columns are not-null true.
        _columnsConversationState.put("state_L_ID", new TableInfo.Column("state_L_ID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("state_target_id", new TableInfo.Column("state_target_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("state_target_type", new TableInfo.Column("state_target_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("top_state", new TableInfo.Column("top_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("top_time", new TableInfo.Column("top_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("top_state_priority", new TableInfo.Column("top_state_priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("is_del_state", new TableInfo.Column("is_del_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationState = new HashSet<TableInfo.Index>(1);
        // Unique composite on the two target columns. Both are NOT NULL, so one row per pair.
        _indicesConversationState.add(new TableInfo.Index("index_ConversationState_state_target_id_state_target_type", true, Arrays.asList("state_target_id", "state_target_type")));
        // Assembles the expected ConversationState layout for the comparison below.
        final TableInfo _infoConversationState = new TableInfo("ConversationState", _columnsConversationState, _foreignKeysConversationState, _indicesConversationState);
        final TableInfo _existingConversationState = TableInfo.read(_db, "ConversationState");
        // Stops validation on a ConversationState mismatch.
        if (!_infoConversationState.equals(_existingConversationState)) {
          return new RoomOpenHelper.ValidationResult(false, "ConversationState(com.draneria.im.db.table.ConversationState).\n"
                  + " Expected:\n" + _infoConversationState + "\n"
                  + " Found:\n" + _existingConversationState);
        }
        // Sized to ATInfo's 7 columns.
        final HashMap<String, TableInfo.Column> _columnsATInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsATInfo.put("AT_L_ID", new TableInfo.Column("AT_L_ID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsATInfo.put("at_group_id", new TableInfo.Column("at_group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // at_target_type and at_message_time are the only NOT NULL data columns in ATInfo.
        _columnsATInfo.put("at_target_type", new TableInfo.Column("at_target_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsATInfo.put("at_group_name", new TableInfo.Column("at_group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsATInfo.put("at_message_id", new TableInfo.Column("at_message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsATInfo.put("at_message_time", new TableInfo.Column("at_message_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsATInfo.put("at_id_str", new TableInfo.Column("at_id_str", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysATInfo = new HashSet<TableInfo.ForeignKey>(0);
        // Two non-unique indices for ATInfo.
        final HashSet<TableInfo.Index> _indicesATInfo = new HashSet<TableInfo.Index>(2);
        // Unique flag false, matching the plain CREATE INDEX.
        _indicesATInfo.add(new TableInfo.Index("index_ATInfo_at_group_id_at_target_type", false, Arrays.asList("at_group_id", "at_target_type")));
        _indicesATInfo.add(new TableInfo.Index("index_ATInfo_at_message_time", false, Arrays.asList("at_message_time")));
        // Assembles the expected ATInfo layout for the comparison below.
        final TableInfo _infoATInfo = new TableInfo("ATInfo", _columnsATInfo, _foreignKeysATInfo, _indicesATInfo);
        final TableInfo _existingATInfo = TableInfo.read(_db, "ATInfo");
        // Stops validation on an ATInfo mismatch.
        if (!_infoATInfo.equals(_existingATInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "ATInfo(com.draneria.im.db.table.ATInfo).\n"
                  + " Expected:\n" + _infoATInfo + "\n"
                  + " Found:\n" + _existingATInfo);
        }
        // Sized to NewFriendInfo's 14 columns.
        final HashMap<String, TableInfo.Column> _columnsNewFriendInfo = new HashMap<String, TableInfo.Column>(14);
        // New_Friend_L_ID is the primary key, not-null false.
        _columnsNewFriendInfo.put("New_Friend_L_ID", new TableInfo.Column("New_Friend_L_ID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("msg_id", new TableInfo.Column("msg_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("new_friend_id", new TableInfo.Column("new_friend_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("new_friend_unique_id", new TableInfo.Column("new_friend_unique_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("new_friend_url", new TableInfo.Column("new_friend_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("new_friend_name", new TableInfo.Column("new_friend_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("new_content", new TableInfo.Column("new_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // create_time is an INTEGER here, whereas FriendInfo stores its create_time as TEXT. Each
        // table is checked against its own declaration.
        _columnsNewFriendInfo.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("pass_state", new TableInfo.Column("pass_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("group_url", new TableInfo.Column("group_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("invite_user_id", new TableInfo.Column("invite_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewFriendInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewFriendInfo = new HashSet<TableInfo.ForeignKey>(0);
        // No indices for NewFriendInfo, so an empty set is expected.
        final HashSet<TableInfo.Index> _indicesNewFriendInfo = new HashSet<TableInfo.Index>(0);
        // Assembles the expected NewFriendInfo layout for the comparison below.
        final TableInfo _infoNewFriendInfo = new TableInfo("NewFriendInfo", _columnsNewFriendInfo, _foreignKeysNewFriendInfo, _indicesNewFriendInfo);
        final TableInfo _existingNewFriendInfo = TableInfo.read(_db, "NewFriendInfo");
        // Stops validation on a NewFriendInfo mismatch.
        if (!_infoNewFriendInfo.equals(_existingNewFriendInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "NewFriendInfo(com.draneria.im.db.table.NewFriendInfo).\n"
                  + " Expected:\n" + _infoNewFriendInfo + "\n"
                  + " Found:\n" + _existingNewFriendInfo);
        }
        // Sized to GroupTransInfo's 11 columns.
        final HashMap<String, TableInfo.Column> _columnsGroupTransInfo = new HashMap<String, TableInfo.Column>(11);
        // Group_Trans_L_ID is the primary key, not-null false.
        _columnsGroupTransInfo.put("Group_Trans_L_ID", new TableInfo.Column("Group_Trans_L_ID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTransInfo.put("group_trans_groupId", new TableInfo.Column("group_trans_groupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTransInfo.put("group_trans_headUrl", new TableInfo.Column("group_trans_headUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTransInfo.put("group_trans_remarkName", new TableInfo.Column("group_trans_remarkName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTransInfo.put("group_trans_title", new TableInfo.Column("group_trans_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTransInfo.put("group_trans_transferId", new TableInfo.Column("group_trans_transferId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTransInfo.put("group_trans_transUserId", new TableInfo.Column("group_trans_transUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTransInfo.put("group_trans_userId", new TableInfo.Column("group_trans_userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTransInfo.put("group_trans_content", new TableInfo.Column("group_trans_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTransInfo.put("group_trans_msgString", new TableInfo.Column("group_trans_msgString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // group_trans_state is the only not-null data column, matching its NOT NULL in the CREATE.
        _columnsGroupTransInfo.put("group_trans_state", new TableInfo.Column("group_trans_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupTransInfo = new HashSet<TableInfo.ForeignKey>(0);
        // No indices for GroupTransInfo.
        final HashSet<TableInfo.Index> _indicesGroupTransInfo = new HashSet<TableInfo.Index>(0);
        // Assembles the expected GroupTransInfo layout for the comparison below.
        final TableInfo _infoGroupTransInfo = new TableInfo("GroupTransInfo", _columnsGroupTransInfo, _foreignKeysGroupTransInfo, _indicesGroupTransInfo);
        final TableInfo _existingGroupTransInfo = TableInfo.read(_db, "GroupTransInfo");
        // Stops validation on a GroupTransInfo mismatch.
        if (!_infoGroupTransInfo.equals(_existingGroupTransInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupTransInfo(com.draneria.im.db.table.GroupTransInfo).\n"
                  + " Expected:\n" + _infoGroupTransInfo + "\n"
                  + " Found:\n" + _existingGroupTransInfo);
        }
        // Sized to CustomerService's 9 columns, all nullable apart from the key's declared form.
        final HashMap<String, TableInfo.Column> _columnsCustomerService = new HashMap<String, TableInfo.Column>(9);
        // cs_id is the primary key, not-null false.
        _columnsCustomerService.put("cs_id", new TableInfo.Column("cs_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerService.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerService.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerService.put("service_target", new TableInfo.Column("service_target", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerService.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerService.put("reserved", new TableInfo.Column("reserved", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerService.put("head_url", new TableInfo.Column("head_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerService.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerService.put("msg_content", new TableInfo.Column("msg_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomerService = new HashSet<TableInfo.ForeignKey>(0);
        // One unique index on target_id.
        final HashSet<TableInfo.Index> _indicesCustomerService = new HashSet<TableInfo.Index>(1);
        // Unique flag true, matching CREATE UNIQUE INDEX on a nullable column.
        _indicesCustomerService.add(new TableInfo.Index("index_CustomerService_target_id", true, Arrays.asList("target_id")));
        // Assembles the expected CustomerService layout for the comparison below.
        final TableInfo _infoCustomerService = new TableInfo("CustomerService", _columnsCustomerService, _foreignKeysCustomerService, _indicesCustomerService);
        final TableInfo _existingCustomerService = TableInfo.read(_db, "CustomerService");
        // CustomerService is checked last. A mismatch here means all ten earlier tables already
        // matched.
        if (!_infoCustomerService.equals(_existingCustomerService)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomerService(com.draneria.im.db.table.CustomerService).\n"
                  + " Expected:\n" + _infoCustomerService + "\n"
                  + " Found:\n" + _existingCustomerService);
        }
        // Reached only when all eleven tables matched, which lets the open proceed to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing runs after migrations. The FTS triggers dropped in onPreMigrate are not recreated
      // because no FTS table exists.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "3cc5c48f46eb8ebf23df8bb5e097d0e6", "9a0367224d839a9798d442714b1e6269");
    // Wraps the context, the file name and the RoomOpenHelper callback into the configuration that
    // the helper factory consumes. The callback is what links the open to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration. The delegate callbacks run when a connection
    // is first requested from this helper, not when it is built here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that notes writes to the listed tables so that observers of those tables
  // are notified.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Empty because no FTS table exists whose shadow table would need mapping to a content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no views.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The eleven names must match the tables in createAllTables. A name missing here would mean
    // writes to that table never reach observers, and a name with no table would break tracker
    // setup at open.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FriendInfo","Message","Conversation","Draft","Group","GroupMember","ConversationState","ATInfo","NewFriendInfo","GroupTransInfo","CustomerService");
  }

  // Empties every entity table while keeping the schema and room_master_table, so the next open
  // still validates. Rows go in one transaction, then the WAL is checkpointed and the file
  // vacuumed to give the space back.
  @Override
  public void clearAllTables() {
    // The inherited main-thread check runs first, because the deletes, the checkpoint and VACUUM
    // can all block on disk work.
    super.assertNotMainThread();
    // A writable connection is required for the deletes and for VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eleven deletes share one transaction. If any statement throws,
      // setTransactionSuccessful is skipped and endTransaction rolls every table back, so no
      // partial clear is left.
      super.beginTransaction();
      // DELETE without WHERE removes rows but keeps the AUTOINCREMENT counters in sqlite_sequence.
      // If FriendInfo last used friend_L_id 57, the next insert after clearing gets 58, not 1.
      _db.execSQL("DELETE FROM `FriendInfo`");
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `Conversation`");
      _db.execSQL("DELETE FROM `Draft`");
      _db.execSQL("DELETE FROM `Group`");
      _db.execSQL("DELETE FROM `GroupMember`");
      _db.execSQL("DELETE FROM `ConversationState`");
      _db.execSQL("DELETE FROM `ATInfo`");
      _db.execSQL("DELETE FROM `NewFriendInfo`");
      _db.execSQL("DELETE FROM `GroupTransInfo`");
      _db.execSQL("DELETE FROM `CustomerService`");
      // Marks the transaction for commit. It is reached only if every delete above succeeded.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not the deletes succeeded. This must happen before the
      // checkpoint and VACUUM, which cannot do their work while this transaction is open.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log content into the main file. The returned cursor
      // is closed at once since only the side effect matters. It runs even after a rollback,
      // because it sits in the finally block.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. If the caller had an outer transaction open, the check
      // skips it, so in that case the file is not compacted.
      if (!_db.inTransaction()) {
        // Rebuilds the database file to release the pages freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The unlocked read returns the cached DAO without locking once it
  // exists. The second null check inside the lock stops two threads that both saw null from each
  // building an instance, so every caller gets the same ConversationDao.
  @Override
  public DraftDao draftDao() {
    if (conversationStateDao != null) {
      return conversationStateDao;
    } else {
      // Locks on this database instance. All eleven accessors share this monitor, so first-time
      // creation of different DAOs is serialised too.
      synchronized(this) {
        if(conversationStateDao == null) {
          // The DAO is given this database so that its queries run through the same helper and
          // invalidation tracker.
          conversationStateDao = new ConversationDao(this);
        }
        return conversationStateDao;
      }
    }
  }

  // Returns the single NewFriendDaoImpl for this instance, built on first call with the same
  // unlocked-check-then-lock pattern.
  @Override
  public NewFriendDao newFriendDao() {
    if (friendInfoDao != null) {
      return friendInfoDao;
    } else {
      synchronized(this) {
        if(friendInfoDao == null) {
          friendInfoDao = new NewFriendDaoImpl(this);
        }
        return friendInfoDao;
      }
    }
  }

  // Returns the single FriendDaoImpl. The result is stored in the field named messageDao, which
  // the unlocked check reads first.
  @Override
  public FriendDao friendDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new FriendDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  // Returns the single MessageDaoImpl, cached in the field named conversationDao and built only
  // when that field is still null inside the lock.
  @Override
  public MessageDao messageDao() {
    if (conversationDao != null) {
      return conversationDao;
    } else {
      synchronized(this) {
        if(conversationDao == null) {
          conversationDao = new MessageDaoImpl(this);
        }
        return conversationDao;
      }
    }
  }

  // Returns the single ConversationDaoImpl as a ConversationDao2, cached in customerServiceDao.
  @Override
  public ConversationDao2 conversationDao2() {
    if (customerServiceDao != null) {
      return customerServiceDao;
    } else {
      synchronized(this) {
        if(customerServiceDao == null) {
          customerServiceDao = new ConversationDaoImpl(this);
        }
        return customerServiceDao;
      }
    }
  }

  // Returns the single CustomerServiceDao2 as the CustomerServiceDao, cached in the field named
  // draftDao.
  @Override
  public CustomerServiceDao customerServiceDao() {
    if (draftDao != null) {
      return draftDao;
    } else {
      synchronized(this) {
        if(draftDao == null) {
          draftDao = new CustomerServiceDao2(this);
        }
        return draftDao;
      }
    }
  }

  // Returns the single DraftQueryDao as the ConversationStateDao, cached in newFriendInfoDao. The
  // inner null check matters because a thread waiting on the lock may find the instance already
  // built.
  @Override
  public ConversationStateDao conversationStateDao() {
    if (newFriendInfoDao != null) {
      return newFriendInfoDao;
    } else {
      synchronized(this) {
        if(newFriendInfoDao == null) {
          newFriendInfoDao = new DraftQueryDao(this);
        }
        return newFriendInfoDao;
      }
    }
  }

  // Returns the single GroupDaoImpl, cached in atInfoDao and built on first call under the lock.
  @Override
  public GroupDao groupDao() {
    if (atInfoDao != null) {
      return atInfoDao;
    } else {
      synchronized(this) {
        if(atInfoDao == null) {
          atInfoDao = new GroupDaoImpl(this);
        }
        return atInfoDao;
      }
    }
  }

  // Returns the single GroupMemberDaoImpl, cached in the field named groupDao.
  @Override
  public GroupMemberDao groupMemberDao() {
    if (groupDao != null) {
      return groupDao;
    } else {
      synchronized(this) {
        if(groupDao == null) {
          groupDao = new GroupMemberDaoImpl(this);
        }
        return groupDao;
      }
    }
  }

  // Returns the single AtInfoQueryDao as the ATInfoDao, cached in groupMemberDao.
  @Override
  public ATInfoDao atInfoDao() {
    if (groupMemberDao != null) {
      return groupMemberDao;
    } else {
      synchronized(this) {
        if(groupMemberDao == null) {
          groupMemberDao = new AtInfoQueryDao(this);
        }
        return groupMemberDao;
      }
    }
  }

  // Returns the single GroupQueryDao as the ATInfoDao2, cached in groupTransInfoDao. As with the
  // other accessors, the instance lives as long as this database object.
  @Override
  public ATInfoDao2 atInfoDao2() {
    if (groupTransInfoDao != null) {
      return groupTransInfoDao;
    } else {
      synchronized(this) {
        if(groupTransInfoDao == null) {
          groupTransInfoDao = new GroupQueryDao(this);
        }
        return groupTransInfoDao;
      }
    }
  }
}
