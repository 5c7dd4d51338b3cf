/*
 * Reads and writes rows of the `Group` table through Room. The constructor builds a RoomDatabase
 * handle, two whole-row adapters and twelve reusable one-column statements, and the methods
 * afterwards only read them. Writes bind their arguments and run inside a transaction the method
 * opens, marks successful and ends itself, returning affected-row counts where the signature
 * allows. Blocking reads bind into a pooled RoomSQLiteQuery, copy each cursor row into a new Group
 * by column name, then close the cursor and release the query. The LiveData reads give the same
 * row mapping to Room's invalidation tracker, which runs it again after the table changes.
 */
package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * No field changes after construction, so per-call state lives only in locals, acquired statements
 * and cursors. The blocking methods run SQL on the calling thread and free their resources in
 * finally blocks. The LiveData methods defer the query to the executor behind Room's invalidation
 * tracker and keep their bound query until the Callable is finalized.
 */
public final class GroupDaoImpl implements GroupDao{

    /**
     * Shared by every method and both adapters. It opens and ends transactions, compiles the
     * shared statements, serves cursors through DBUtil.query, and provides the invalidation
     * tracker that makes the LiveData queries run again.
     */
    public final RoomDatabase __db;
    /**
     * Writes whole Group rows with the 61-column INSERT OR REPLACE text below. insertGroup,
     * insertGroupArray and insertGroups all delegate to it. For a batch, Room's insertion adapter
     * binds and executes its one compiled statement once per element.
     */
    public final EntityInsertionAdapter<Group> __insertAdapterOfGroup;
    /**
     * Rewrites a whole stored row matched by group_L_id. Only updateGroup uses it, and the value
     * it returns is the number of rows the UPDATE changed: 0 or 1 when group_L_id is unique.
     */
    public final EntityDeletionOrUpdateAdapter<Group> __updateAdapterOfGroup;
    /**
     * Matches by group_id, not by the group_L_id the update adapter uses. One call therefore
     * removes every stored row carrying that group id, not just one of them.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteGroup;
    /**
     * Sets is_active_group to '0' instead of deleting the row. The row then drops out of
     * getActiveGroups and getActiveGroupsLive, which require '1', but getGroupById and the name
     * searches still return it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeactivateGroup;
    /**
     * Changes only group_join_type. The writers below follow the same shape: the new value at
     * placeholder 1 and the group id at placeholder 2, because SET comes before WHERE in each SQL
     * text.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateJoinType;
    public final SharedSQLiteStatement __preparedStmtOfUpdateHeadUrl;
    /**
     * Touches group_name only. group_pin_yin and group_first_upper_case stay as they were, even
     * though group_pin_yin sets the order of the active-group queries.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateName;
    public final SharedSQLiteStatement __preparedStmtOfUpdateBgUrl;
    public final SharedSQLiteStatement __preparedStmtOfUpdateCodeStatus;
    public final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
    /**
     * Edits group_mark_name only; group_name is left alone, so the LIKE searches on group_name
     * never see the mark name.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateMarkName;
    public final SharedSQLiteStatement __preparedStmtOfUpdateShowNickName;
    /**
     * Writes group_is_top. No query here orders or filters by it; the active lists are sorted by
     * group_pin_yin alone.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateTopState;
    public final SharedSQLiteStatement __preparedStmtOfUpdateUserRole;

    /**
     * Only builds objects: each createQuery supplies SQL text that Room compiles the first time
     * the statement is acquired. A schema mismatch therefore shows up on the first call that uses
     * a statement, not here.
     */
    public GroupDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous subclass that pairs the INSERT text with a binder. Room calls bind once per
        // entity on a reused compiled statement, clearing old bindings between rows.
        this.__insertAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
            @Override
            public String createQuery() {
                // The order of names fixes every index in bind(): the Nth backquoted column takes
                // placeholder N, 61 in all. Adding, removing or moving a column means changing
                // this list, the count of question marks and every bind index together. OR REPLACE
                // means that when a row clashes with a uniqueness constraint of the table, the
                // stored row is deleted and this one inserted, so writing a known group again
                // overwrites it instead of throwing.
                return "INSERT OR REPLACE INTO `Group` (`group_L_id`,`group_id`,`uniqueId`,`create_user_id`,`group_name`,`group_head_url`,`group_user_role`,`group_screenshotSwitch`,`group_bg_url`,`group_is_top`,`group_join_type`,`group_expire`,`silence_state`,`group_status`,`group_need_auth`,`group_code_status`,`group_viewRedPacketMessageSwitch`,`group_level`,`group_describe`,`group_mark_name`,`group_receive_tip`,`show_group_nick_name`,`group_create_time`,`group_first_upper_case`,`group_pin_yin`,`is_active_group`,`group_del`,`group_expand`,`group_cache_time`,`group_cache_state`,`group_merber_protect`,`group_settingamount`,`group_is_showrandomredpacket`,`group_viewRedPacketAmount`,`group_luckyRedCountSwitch`,`group_viewUnaccalimedRedPacket`,`group_luckyRedPacketSwitch`,`group_sendExclusiveAlipayRedpacket`,`group_groupCustomerServiceSwitch`,`group_groupNumberSwitch`,`group_adminOpenSrp`,`ticket_privilege`,`privilege_expiration`,`privilege_state`,`showrandom_gift`,`lucky_gift_switch`,`lucky_blue_ticket_max_amount`,`show_exclusive_gift`,`gift_is_admin_open_srp`,`view_gift_message_switch`,`view_gift_amount`,`lucky_gift_count_switch`,`red_default_switch`,`gift_default_switch`,`ticket_color`,`red_send_switch`,`msg_back_switch`,`view_unaccalimed_gift`,`view_gift_remark`,`invoice_switch`,`invoice_num`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Reference-typed values go through a null check, because bindString and bindLong need
            // a value; null becomes bindNull and the column stores SQL NULL. Values bound directly
            // with bindLong have no such branch, so this adapter always writes a number for them.
            @Override
            public void bind(SupportSQLiteStatement stmt, Group value) {
                // group_L_id is the key the update adapter matches on. A Group with no L_id is
                // stored with NULL written to that column; what the table does with that depends
                // on its schema.
                if (value.getL_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getL_id());
                }
                // The group id every single-column writer and getGroupById match on. A null here
                // stores NULL, which `group_id = ?` can never match later, so such a row is
                // reachable only through the name searches and the active lists.
                if (value.getGroupId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupId());
                }
                if (value.getUniqueId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUniqueId());
                }
                if (value.getCreateUserId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCreateUserId());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getGroupName());
                }
                if (value.getHeadUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHeadUrl());
                }
                // Role and screenshot switch are bound straight from their getters with no null
                // branch, unlike the string columns above, so these two columns always receive an
                // integer from this adapter.
                stmt.bindLong(7, value.getGroupUserRole());
                stmt.bindLong(8, value.getGroupScreenshotSwitch());
                // Background URL, also writable alone through updateBgUrl. A null clears it to
                // NULL here just as a null bgUrl does there.
                if (value.getBgurl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBgurl());
                }
                // The top and join-type values land in group_is_top and group_join_type. The same
                // columns are overwritten alone by updateTop and updateJoinType.
                stmt.bindLong(10, value.getTopState());
                stmt.bindLong(11, value.getJoinType());
                // group_expire is stored as text, not as a number, so any date or duration format
                // is whatever the caller put in the string.
                if (value.getExpire() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getExpire());
                }
                // Six integer columns in a row, positions 13 to 18, bound with no null branch.
                // group_status and group_code_status can also be set alone through updateStatus
                // and updateCodeStatus.
                stmt.bindLong(13, value.getSilenceState());
                stmt.bindLong(14, value.getStatus());
                stmt.bindLong(15, value.getNeedAuth());
                stmt.bindLong(16, value.getGroupCodeStatus());
                stmt.bindLong(17, value.getViewRedPacketMessageSwitch());
                stmt.bindLong(18, value.getLevel());
                // Free-text description and mark name follow the usual null-to-NULL rule.
                // updateMarkName can later replace position 20's column alone.
                if (value.getDescribe() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDescribe());
                }
                if (value.getMarkName() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getMarkName());
                }
                // Receive-tip and show-nickname values are plain integers. show_group_nick_name is
                // also the column updateShowNickName rewrites.
                stmt.bindLong(21, value.getReceiveTip());
                stmt.bindLong(22, value.getShowGroupNickName());
                // The create time is text like group_expire, so it sorts as a string if anything
                // here ever ordered by it.
                if (value.getGroupCreateTime() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getGroupCreateTime());
                }
                // Character is bound through bindLong, so the column stores the char's numeric
                // code: 'A' is written as 65. The read paths turn it back with (char) getInt,
                // giving 'A' again. Null skips the unboxing and stores NULL.
                if (value.getFirstUpperCase() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, value.getFirstUpperCase());
                }
                // group_pin_yin is the sort key of both active-group queries. ASC in SQLite puts
                // rows with a NULL pin yin before every non-null one.
                if (value.getPinYin() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getPinYin());
                }
                // SQLite has no boolean column type, so isActive() is stored as 1 or 0. The
                // readers map any non-zero value back to true, and the active queries look for
                // is_active_group = '1'.
                final int _tmp;
                _tmp = value.isActive() ? 1 : 0;
                stmt.bindLong(26, _tmp);
                // group_del is bound as a plain integer. The active queries keep only rows where
                // it equals '0', and the live searches only those where it equals 0.
                stmt.bindLong(27, value.getDel());
                // The expand field is opaque text to this class: it is stored and read back
                // unchanged and nothing here parses it.
                if (value.getExpand() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getExpand());
                }
                // Cache time and state are plain integers here. The readers fetch them with
                // getInt, so a value beyond int range written by other code would come back
                // truncated.
                stmt.bindLong(29, value.getCacheTime());
                stmt.bindLong(30, value.getCacheState());
                stmt.bindLong(31, value.getMerberProtect());
                // The setting amount is a boxed Integer; null maps to SQL NULL and the readers
                // turn NULL back into a null Integer through isNull, keeping "unset" apart from 0.
                if (value.getGroupSettingAmount() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, value.getGroupSettingAmount());
                }
                // Another nullable integer; the same isNull check on read keeps null distinct from
                // 0.
                if (value.getShowRandomRedpacket() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindLong(33, value.getShowRandomRedpacket());
                }
                // Stored as text although the name suggests a number. view_gift_amount and
                // lucky_blue_ticket_max_amount below follow the same string handling.
                if (value.getViewRedPacketAmount() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getViewRedPacketAmount());
                }
                // Positions 35 to 42 are plain integers bound with no null branch. The readers use
                // getInt for them, so a NULL written by other code would come back as whatever
                // getInt returns for NULL.
                stmt.bindLong(35, value.getLuckyRedCountSwitch());
                stmt.bindLong(36, value.getViewUnaccalimedRedPacket());
                stmt.bindLong(37, value.getLuckyRedPacketSwitch());
                stmt.bindLong(38, value.getSendExclusiveAlipayRedpacket());
                stmt.bindLong(39, value.getGroupCustomerServiceSwitch());
                stmt.bindLong(40, value.getGroupNumberSwitch());
                stmt.bindLong(41, value.getAdminOpenSrp());
                stmt.bindLong(42, value.getTicketPrivilege());
                // The privilege expiration is text with the usual null rule, while privilege_state
                // right after it is a plain integer.
                if (value.getPrivilegeExpiration() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getPrivilegeExpiration());
                }
                stmt.bindLong(44, value.getPrivilegeState());
                // Positions 45, 46, 48, 49 and 50 are nullable Integers. Each gets the same
                // null-to-NULL branch here and the matching isNull check on read.
                if (value.getShowRandomGift() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindLong(45, value.getShowRandomGift());
                }
                if (value.getLuckyGiftSwitch() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindLong(46, value.getLuckyGiftSwitch());
                }
                // Text again, although position 46 before it was numeric. Changing its type means
                // changing both the bind call here and getString in every reader.
                if (value.getLuckyBlueTicketMaxAmount() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, value.getLuckyBlueTicketMaxAmount());
                }
                if (value.getShowExclusiveGift() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindLong(48, value.getShowExclusiveGift());
                }
                if (value.getGiftIsAdminOpenSrp() == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindLong(49, value.getGiftIsAdminOpenSrp());
                }
                if (value.getViewGiftMessageSwitch() == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindLong(50, value.getViewGiftMessageSwitch());
                }
                if (value.getViewGiftAmount() == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.getViewGiftAmount());
                }
                // Positions 52 to 60 are plain integers. group_L_id is not repeated here: the
                // INSERT has exactly 61 placeholders, unlike the UPDATE below, which has 62.
                stmt.bindLong(52, value.getLuckyGiftCountSwitch());
                stmt.bindLong(53, value.getRedDefaultSwitch());
                stmt.bindLong(54, value.getGiftDefaultSwitch());
                stmt.bindLong(55, value.getTicketColor());
                stmt.bindLong(56, value.getRedSendSwitch());
                stmt.bindLong(57, value.getMsgBackSwitch());
                stmt.bindLong(58, value.getViewUnaccalimedGift());
                stmt.bindLong(59, value.getGiftRemarkSwitch());
                stmt.bindLong(60, value.getInvoiceSwitch());
                // Last column, position 61; it must stay aligned with the final name in the INSERT
                // text or Room will raise a bind error for an index past the placeholder count.
                if (value.getInvoiceNum() == null) {
                    stmt.bindNull(61);
                } else {
                    stmt.bindString(61, value.getInvoiceNum());
                }
            }
        };
        // Anonymous update adapter. Room passes each entity to bind and then runs
        // executeUpdateDelete, returning the number of changed rows.
        this.__updateAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
            @Override
            public String createQuery() {
                // Sets all 61 columns, group_L_id included, and matches on group_L_id through
                // placeholder 62. UPDATE OR ABORT stops the statement on a constraint violation,
                // undoes its changes and throws, which then ends updateGroup's transaction without
                // marking it successful.
                return "UPDATE OR ABORT `Group` SET `group_L_id` = ?,`group_id` = ?,`uniqueId` = ?,`create_user_id` = ?,`group_name` = ?,`group_head_url` = ?,`group_user_role` = ?,`group_screenshotSwitch` = ?,`group_bg_url` = ?,`group_is_top` = ?,`group_join_type` = ?,`group_expire` = ?,`silence_state` = ?,`group_status` = ?,`group_need_auth` = ?,`group_code_status` = ?,`group_viewRedPacketMessageSwitch` = ?,`group_level` = ?,`group_describe` = ?,`group_mark_name` = ?,`group_receive_tip` = ?,`show_group_nick_name` = ?,`group_create_time` = ?,`group_first_upper_case` = ?,`group_pin_yin` = ?,`is_active_group` = ?,`group_del` = ?,`group_expand` = ?,`group_cache_time` = ?,`group_cache_state` = ?,`group_merber_protect` = ?,`group_settingamount` = ?,`group_is_showrandomredpacket` = ?,`group_viewRedPacketAmount` = ?,`group_luckyRedCountSwitch` = ?,`group_viewUnaccalimedRedPacket` = ?,`group_luckyRedPacketSwitch` = ?,`group_sendExclusiveAlipayRedpacket` = ?,`group_groupCustomerServiceSwitch` = ?,`group_groupNumberSwitch` = ?,`group_adminOpenSrp` = ?,`ticket_privilege` = ?,`privilege_expiration` = ?,`privilege_state` = ?,`showrandom_gift` = ?,`lucky_gift_switch` = ?,`lucky_blue_ticket_max_amount` = ?,`show_exclusive_gift` = ?,`gift_is_admin_open_srp` = ?,`view_gift_message_switch` = ?,`view_gift_amount` = ?,`lucky_gift_count_switch` = ?,`red_default_switch` = ?,`gift_default_switch` = ?,`ticket_color` = ?,`red_send_switch` = ?,`msg_back_switch` = ?,`view_unaccalimed_gift` = ?,`view_gift_remark` = ?,`invoice_switch` = ?,`invoice_num` = ? WHERE `group_L_id` = ?";
            }

            // Positions 1 to 61 repeat the insert adapter's binding exactly. Only the extra WHERE
            // argument at 62 differs, so both binders must change together when a column is added.
            @Override
            public void bind(SupportSQLiteStatement stmt, Group value) {
                // Writing group_L_id back into itself is harmless: position 1 and position 62 get
                // the same value, so the key never moves through this path.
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
                if (value.getUniqueId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUniqueId());
                }
                if (value.getCreateUserId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCreateUserId());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getGroupName());
                }
                if (value.getHeadUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHeadUrl());
                }
                stmt.bindLong(7, value.getGroupUserRole());
                stmt.bindLong(8, value.getGroupScreenshotSwitch());
                if (value.getBgurl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBgurl());
                }
                stmt.bindLong(10, value.getTopState());
                stmt.bindLong(11, value.getJoinType());
                if (value.getExpire() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getExpire());
                }
                stmt.bindLong(13, value.getSilenceState());
                stmt.bindLong(14, value.getStatus());
                stmt.bindLong(15, value.getNeedAuth());
                stmt.bindLong(16, value.getGroupCodeStatus());
                stmt.bindLong(17, value.getViewRedPacketMessageSwitch());
                stmt.bindLong(18, value.getLevel());
                if (value.getDescribe() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDescribe());
                }
                if (value.getMarkName() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getMarkName());
                }
                stmt.bindLong(21, value.getReceiveTip());
                stmt.bindLong(22, value.getShowGroupNickName());
                if (value.getGroupCreateTime() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getGroupCreateTime());
                }
                if (value.getFirstUpperCase() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, value.getFirstUpperCase());
                }
                if (value.getPinYin() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getPinYin());
                }
                final int _tmp;
                _tmp = value.isActive() ? 1 : 0;
                stmt.bindLong(26, _tmp);
                stmt.bindLong(27, value.getDel());
                if (value.getExpand() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getExpand());
                }
                stmt.bindLong(29, value.getCacheTime());
                stmt.bindLong(30, value.getCacheState());
                stmt.bindLong(31, value.getMerberProtect());
                if (value.getGroupSettingAmount() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, value.getGroupSettingAmount());
                }
                if (value.getShowRandomRedpacket() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindLong(33, value.getShowRandomRedpacket());
                }
                if (value.getViewRedPacketAmount() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getViewRedPacketAmount());
                }
                stmt.bindLong(35, value.getLuckyRedCountSwitch());
                stmt.bindLong(36, value.getViewUnaccalimedRedPacket());
                stmt.bindLong(37, value.getLuckyRedPacketSwitch());
                stmt.bindLong(38, value.getSendExclusiveAlipayRedpacket());
                stmt.bindLong(39, value.getGroupCustomerServiceSwitch());
                stmt.bindLong(40, value.getGroupNumberSwitch());
                stmt.bindLong(41, value.getAdminOpenSrp());
                stmt.bindLong(42, value.getTicketPrivilege());
                if (value.getPrivilegeExpiration() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getPrivilegeExpiration());
                }
                stmt.bindLong(44, value.getPrivilegeState());
                if (value.getShowRandomGift() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindLong(45, value.getShowRandomGift());
                }
                if (value.getLuckyGiftSwitch() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindLong(46, value.getLuckyGiftSwitch());
                }
                if (value.getLuckyBlueTicketMaxAmount() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, value.getLuckyBlueTicketMaxAmount());
                }
                if (value.getShowExclusiveGift() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindLong(48, value.getShowExclusiveGift());
                }
                if (value.getGiftIsAdminOpenSrp() == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindLong(49, value.getGiftIsAdminOpenSrp());
                }
                if (value.getViewGiftMessageSwitch() == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindLong(50, value.getViewGiftMessageSwitch());
                }
                if (value.getViewGiftAmount() == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.getViewGiftAmount());
                }
                stmt.bindLong(52, value.getLuckyGiftCountSwitch());
                stmt.bindLong(53, value.getRedDefaultSwitch());
                stmt.bindLong(54, value.getGiftDefaultSwitch());
                stmt.bindLong(55, value.getTicketColor());
                stmt.bindLong(56, value.getRedSendSwitch());
                stmt.bindLong(57, value.getMsgBackSwitch());
                stmt.bindLong(58, value.getViewUnaccalimedGift());
                stmt.bindLong(59, value.getGiftRemarkSwitch());
                stmt.bindLong(60, value.getInvoiceSwitch());
                if (value.getInvoiceNum() == null) {
                    stmt.bindNull(61);
                } else {
                    stmt.bindString(61, value.getInvoiceNum());
                }
                // WHERE key. For a Group with L_id 7, positions 1 and 62 both get 7 and the row
                // whose group_L_id is 7 is rewritten. With a null L_id, `group_L_id = NULL` is
                // never true in SQL, so no row changes and handle returns 0.
                if (value.getL_id() == null) {
                    stmt.bindNull(62);
                } else {
                    stmt.bindLong(62, value.getL_id());
                }
            }
        };
        // Every SharedSQLiteStatement here overrides only createQuery. Binding happens in the
        // matching method after acquire(), which hands out the one cached compiled statement or,
        // if it is already in use, a fresh one.
        this.__preparedStmtOfDeleteGroup = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A null groupId binds NULL, and `group_id = NULL` matches nothing, so
                // deleteGroup(null) deletes no rows and returns 0.
                final String _query = "DELETE FROM `Group` WHERE group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeactivateGroup = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writes the literal '0'. No other method here sets it back to active; only a full
                // insert or update with isActive() true does.
                final String _query = "UPDATE `Group` SET is_active_group='0' WHERE group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateJoinType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Join type at placeholder 1, group id at 2; updateJoinType binds them in that
                // order.
                final String _query = "UPDATE `Group` SET group_join_type=? WHERE group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateHeadUrl = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The new URL at 1 may be NULL, which clears the column; a NULL id at 2 matches no
                // row.
                final String _query = "UPDATE `Group` SET group_head_url=? WHERE group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Renaming changes what the LIKE searches match, but the pin yin used for ordering
                // keeps its old value.
                final String _query = "UPDATE `Group` SET group_name=? WHERE group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateBgUrl = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same shape as the head URL writer; updateBgUrl is the one of the two that
                // returns the affected-row count.
                final String _query = "UPDATE `Group` SET group_bg_url=? WHERE group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateCodeStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The double space after SET makes no difference to SQLite. The status value comes
                // first even though updateCodeStatus takes the id as its first argument.
                final String _query = "UPDATE `Group` SET  group_code_status=? WHERE group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same layout as the code-status writer, but it targets group_status.
                final String _query = "UPDATE `Group` SET  group_status=? WHERE group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateMarkName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Mark name first, id second, regardless of updateMarkName's argument order.
                final String _query = "UPDATE `Group` SET group_mark_name=? WHERE  group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateShowNickName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Integer at 1 into show_group_nick_name, id at 2; updateShowNickName returns how
                // many rows took it.
                final String _query = "UPDATE `Group` SET show_group_nick_name=? WHERE group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTopState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The space after `=` has no effect. top at 1, id at 2.
                final String _query = "UPDATE `Group` SET group_is_top= ? WHERE group_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateUserRole = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Last single-column writer; its method discards the affected-row count.
                final String _query = "UPDATE `Group` SET group_user_role= ? WHERE group_id=?";
                return _query;
            }
        };
    }


    /**
     * Writes one Group in its own transaction. If the adapter throws, setTransactionSuccessful is
     * skipped and endTransaction in finally rolls the write back before the exception reaches the
     * caller.
     */
    @Override
    public void insertGroup(final Group group) {
        // Room's guard against running a blocking write from inside a coroutine-suspending
        // transaction on the wrong thread; it throws before anything touches the database.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // INSERT OR REPLACE: a clash with a uniqueness constraint replaces the stored row, so
            // this does not fail for a group that is already there.
            __insertAdapterOfGroup.insert(group);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The whole varargs array goes through one transaction: if element 3 of 5 throws, elements 1
     * and 2 are rolled back as well. An empty array inserts nothing and commits an empty
     * transaction.
     */
    @Override
    public void insertGroupArray(final Group... groups) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter reuses one compiled statement for all elements, binding each Group in
            // turn.
            __insertAdapterOfGroup.insert(groups);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * _total starts at 0 and receives a single handle() result, so the return is the number of
     * rows the UPDATE changed: 0 when no row has that group_L_id, or when group_L_id is null.
     */
    @Override
    public int updateGroup(final Group group) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle binds positions 1 to 62 and runs the UPDATE. An OR ABORT failure throws here
            // and skips the success mark.
            _total +=__updateAdapterOfGroup.handle(group);
            __db.setTransactionSuccessful();
            // Returning inside try is fine: finally still runs endTransaction, which commits
            // because the success flag was set on the line before.
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed. Several rows can share a group_id, so the count may be
     * above 1; a null or unknown id gives 0.
     */
    @Override
    public int deleteGroup(final String groupId) {
        __db.assertNotSuspendingTransaction();
        // Taken before the transaction and given back after endTransaction in finally, so the
        // statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroup.acquire();
        int _argIndex = 1;
        // Parameters are 1-based in SQLite; a null id is bound as NULL rather than skipped, since
        // leaving a placeholder unbound from an earlier use could carry a stale value.
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows affected by the DELETE.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Release must follow the last use of _stmt. Releasing while another thread holds the
            // same instance would let the cached statement be handed out twice.
            __preparedStmtOfDeleteGroup.release(_stmt);
        }
    }

    /**
     * Returns how many rows were switched to inactive. Rows already inactive still count, because
     * the UPDATE matches on group_id alone.
     */
    @Override
    public int deactivateGroup(final String groupId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeactivateGroup.acquire();
        int _argIndex = 1;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            // The count includes every row with the id, so a caller testing for a result of 1 may
            // see more.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeactivateGroup.release(_stmt);
        }
    }

    /**
     * Fire-and-forget: the affected-row count from executeUpdateDelete is dropped, so a missing
     * groupId passes silently with no row changed.
     */
    @Override
    public void updateJoinType(final int joinType, final String groupId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateJoinType.acquire();
        int _argIndex = 1;
        // Position 1 is the SET value; the argument order of the SQL, not of the Java signature,
        // decides the indices.
        _stmt.bindLong(_argIndex, joinType);
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            // The result is discarded; callers that need to know whether the row existed must
            // query it first.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateJoinType.release(_stmt);
        }
    }

    /**
     * A null headUrl clears group_head_url to NULL; a null groupId changes nothing.
     */
    @Override
    public void updateHeadUrl(final String headUrl, final String groupId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHeadUrl.acquire();
        int _argIndex = 1;
        if (headUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, headUrl);
        }
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            // Row count is ignored, like updateJoinType.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateHeadUrl.release(_stmt);
        }
    }

    /**
     * The name is stored as given; the pin yin and first-letter columns that drive ordering are
     * left untouched.
     */
    @Override
    public void updateName(final String name, final String groupId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
        int _argIndex = 1;
        // A null name sets group_name to NULL, and such a row can no longer match the LIKE
        // searches, since LIKE against NULL is never true.
        if (name == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, name);
        }
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateName.release(_stmt);
        }
    }

    /**
     * Unlike updateHeadUrl, this returns the affected-row count: 0 tells the caller no row had
     * that id.
     */
    @Override
    public int updateBgUrl(final String bgUrl, final String groupId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBgUrl.acquire();
        int _argIndex = 1;
        if (bgUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bgUrl);
        }
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            // One count per matching row of group_id.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateBgUrl.release(_stmt);
        }
    }

    /**
     * The argument order is (groupId, codeStatus), but the bind order is the reverse because the
     * SET placeholder is first in the SQL.
     */
    @Override
    public void updateCodeStatus(final String groupId, final int codeStatus) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCodeStatus.acquire();
        int _argIndex = 1;
        // codeStatus at 1, groupId at 2.
        _stmt.bindLong(_argIndex, codeStatus);
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCodeStatus.release(_stmt);
        }
    }

    /**
     * Same pattern as updateCodeStatus, against group_status; the row count is discarded.
     */
    @Override
    public void updateStatus(final String groupId, final int status) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        // Status value at 1, id at 2, in SQL order.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    /**
     * Writes group_is_top; the count is not returned.
     */
    @Override
    public void updateTop(final String groupId, final int top) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopState.acquire();
        int _argIndex = 1;
        // Value first, id second.
        _stmt.bindLong(_argIndex, top);
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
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
     * Returns the number of rows renamed. The mark name goes to position 1 although it is the
     * second Java argument.
     */
    @Override
    public int updateMarkName(final String groupId, final String markName) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMarkName.acquire();
        int _argIndex = 1;
        // Null clears the mark name to NULL.
        if (markName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, markName);
        }
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            // Count per matching row.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMarkName.release(_stmt);
        }
    }

    /**
     * Returns how many rows took the new show-nickname value; 0 means no row had that id.
     */
    @Override
    public int updateShowNickName(final String groupId, final int value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShowNickName.acquire();
        int _argIndex = 1;
        // The int is widened to long for binding.
        _stmt.bindLong(_argIndex, value);
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateShowNickName.release(_stmt);
        }
    }

    /**
     * Like updateTop, the result count is discarded.
     */
    @Override
    public void updateUserRole(final String groupId, final int userRole) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserRole.acquire();
        int _argIndex = 1;
        // Role at 1, id at 2.
        _stmt.bindLong(_argIndex, userRole);
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUserRole.release(_stmt);
        }
    }

    /**
     * Blocking read of every row with is_active_group '1' and group_del '0', sorted by
     * group_pin_yin ascending, so rows with a NULL pin yin come first. An empty table gives an
     * empty list, not null.
     */
    @Override
    public List<Group> getActiveGroups() {
        final String _sql = "SELECT * FROM `Group` WHERE is_active_group = '1' AND group_del='0' ORDER BY group_pin_yin ASC";
        // Taken from Room's pool with zero arguments and returned in the finally block at the end.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // maybeCopy false means the live cursor is returned as is; the code reads it to the end
        // and closes it before returning.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so the order of SELECT * does not matter. A column
            // missing from the table throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_L_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfCreateUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user_id");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_head_url");
            final int _cursorIndexOfGroupUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "group_user_role");
            final int _cursorIndexOfGroupScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_screenshotSwitch");
            final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_bg_url");
            final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_top");
            final int _cursorIndexOfJoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_join_type");
            final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expire");
            final int _cursorIndexOfSilenceState = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_state");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_status");
            final int _cursorIndexOfNeedAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "group_need_auth");
            final int _cursorIndexOfGroupCodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_code_status");
            final int _cursorIndexOfViewRedPacketMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketMessageSwitch");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_level");
            final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "group_describe");
            final int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mark_name");
            final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "group_receive_tip");
            final int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
            final int _cursorIndexOfGroupCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_create_time");
            final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "group_first_upper_case");
            final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin_yin");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_group");
            final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_del");
            final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expand");
            final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_time");
            final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_state");
            final int _cursorIndexOfMerberProtect = CursorUtil.getColumnIndexOrThrow(_cursor, "group_merber_protect");
            final int _cursorIndexOfGroupSettingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_settingamount");
            final int _cursorIndexOfShowRandomRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showrandomredpacket");
            final int _cursorIndexOfViewRedPacketAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketAmount");
            final int _cursorIndexOfLuckyRedCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedCountSwitch");
            final int _cursorIndexOfViewUnaccalimedRedPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewUnaccalimedRedPacket");
            final int _cursorIndexOfLuckyRedPacketSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedPacketSwitch");
            final int _cursorIndexOfSendExclusiveAlipayRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sendExclusiveAlipayRedpacket");
            final int _cursorIndexOfGroupCustomerServiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupCustomerServiceSwitch");
            final int _cursorIndexOfGroupNumberSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupNumberSwitch");
            final int _cursorIndexOfAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "group_adminOpenSrp");
            final int _cursorIndexOfTicketPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_privilege");
            final int _cursorIndexOfPrivilegeExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_expiration");
            final int _cursorIndexOfPrivilegeState = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_state");
            final int _cursorIndexOfShowRandomGift = CursorUtil.getColumnIndexOrThrow(_cursor, "showrandom_gift");
            final int _cursorIndexOfLuckyGiftSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_switch");
            final int _cursorIndexOfLuckyBlueTicketMaxAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_blue_ticket_max_amount");
            final int _cursorIndexOfShowExclusiveGift = CursorUtil.getColumnIndexOrThrow(_cursor, "show_exclusive_gift");
            final int _cursorIndexOfGiftIsAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_is_admin_open_srp");
            final int _cursorIndexOfViewGiftMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_message_switch");
            final int _cursorIndexOfViewGiftAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_amount");
            final int _cursorIndexOfLuckyGiftCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_count_switch");
            final int _cursorIndexOfRedDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_default_switch");
            final int _cursorIndexOfGiftDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_default_switch");
            final int _cursorIndexOfTicketColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_color");
            final int _cursorIndexOfRedSendSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_send_switch");
            final int _cursorIndexOfMsgBackSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_back_switch");
            final int _cursorIndexOfViewUnaccalimedGift = CursorUtil.getColumnIndexOrThrow(_cursor, "view_unaccalimed_gift");
            final int _cursorIndexOfGiftRemarkSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_remark");
            final int _cursorIndexOfInvoiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_switch");
            final int _cursorIndexOfInvoiceNum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_num");
            // Presized from getCount, which makes the cursor count every row up front.
            final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
            // Each pass copies one row into a new Group; no Group instance is shared between rows
            // or with any other call.
            while(_cursor.moveToNext()) {
                final Group _item;
                _item = new Group();
                final Long _tmpL_id;
                // L_id is boxed, so NULL stays null instead of turning into 0; the same isNull
                // guard protects every boxed field below.
                if (_cursor.isNull(_cursorIndexOfLId)) {
                    _tmpL_id = null;
                } else {
                    _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                }
                _item.setL_id(_tmpL_id);
                final String _tmpGroupId;
                // getString returns null for a NULL column, so string fields need no isNull check.
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
                final String _tmpUniqueId;
                _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                _item.setUniqueId(_tmpUniqueId);
                final String _tmpCreateUserId;
                _tmpCreateUserId = _cursor.getString(_cursorIndexOfCreateUserId);
                _item.setCreateUserId(_tmpCreateUserId);
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                _item.setGroupName(_tmpGroupName);
                final String _tmpHeadUrl;
                _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                _item.setHeadUrl(_tmpHeadUrl);
                final int _tmpGroupUserRole;
                // Primitive int fields get no isNull check; a NULL column produces whatever getInt
                // gives for NULL.
                _tmpGroupUserRole = _cursor.getInt(_cursorIndexOfGroupUserRole);
                _item.setGroupUserRole(_tmpGroupUserRole);
                final int _tmpGroupScreenshotSwitch;
                _tmpGroupScreenshotSwitch = _cursor.getInt(_cursorIndexOfGroupScreenshotSwitch);
                _item.setGroupScreenshotSwitch(_tmpGroupScreenshotSwitch);
                final String _tmpBgurl;
                _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                _item.setBgurl(_tmpBgurl);
                final int _tmpTopState;
                _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                _item.setTopState(_tmpTopState);
                final int _tmpJoinType;
                _tmpJoinType = _cursor.getInt(_cursorIndexOfJoinType);
                _item.setJoinType(_tmpJoinType);
                final String _tmpExpire;
                _tmpExpire = _cursor.getString(_cursorIndexOfExpire);
                _item.setExpire(_tmpExpire);
                final int _tmpSilenceState;
                _tmpSilenceState = _cursor.getInt(_cursorIndexOfSilenceState);
                _item.setSilenceState(_tmpSilenceState);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final int _tmpNeedAuth;
                _tmpNeedAuth = _cursor.getInt(_cursorIndexOfNeedAuth);
                _item.setNeedAuth(_tmpNeedAuth);
                final int _tmpGroupCodeStatus;
                _tmpGroupCodeStatus = _cursor.getInt(_cursorIndexOfGroupCodeStatus);
                _item.setGroupCodeStatus(_tmpGroupCodeStatus);
                final int _tmpViewRedPacketMessageSwitch;
                _tmpViewRedPacketMessageSwitch = _cursor.getInt(_cursorIndexOfViewRedPacketMessageSwitch);
                _item.setViewRedPacketMessageSwitch(_tmpViewRedPacketMessageSwitch);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final String _tmpDescribe;
                _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
                _item.setDescribe(_tmpDescribe);
                final String _tmpMarkName;
                _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                _item.setMarkName(_tmpMarkName);
                final int _tmpReceiveTip;
                _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                _item.setReceiveTip(_tmpReceiveTip);
                final int _tmpShowGroupNickName;
                _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                _item.setShowGroupNickName(_tmpShowGroupNickName);
                final String _tmpGroupCreateTime;
                _tmpGroupCreateTime = _cursor.getString(_cursorIndexOfGroupCreateTime);
                _item.setGroupCreateTime(_tmpGroupCreateTime);
                // Character field: a stored 65 becomes 'A' through the cast, and NULL becomes
                // null.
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
                // Any non-zero number reads as true: a stored 2 gives true and 0 gives false. The
                // WHERE clause has already kept only rows equal to '1'.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp != 0;
                _item.setActive(_tmpIsActive);
                final int _tmpDel;
                _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                _item.setDel(_tmpDel);
                final String _tmpExpand;
                _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                _item.setExpand(_tmpExpand);
                final int _tmpCacheTime;
                _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                _item.setCacheTime(_tmpCacheTime);
                final int _tmpCacheState;
                _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                _item.setCacheState(_tmpCacheState);
                final int _tmpMerberProtect;
                _tmpMerberProtect = _cursor.getInt(_cursorIndexOfMerberProtect);
                _item.setMerberProtect(_tmpMerberProtect);
                // Boxed integer: NULL is kept as null so callers can tell "unset" from 0.
                final Integer _tmpGroupSettingAmount;
                if (_cursor.isNull(_cursorIndexOfGroupSettingAmount)) {
                    _tmpGroupSettingAmount = null;
                } else {
                    _tmpGroupSettingAmount = _cursor.getInt(_cursorIndexOfGroupSettingAmount);
                }
                _item.setGroupSettingAmount(_tmpGroupSettingAmount);
                final Integer _tmpShowRandomRedpacket;
                if (_cursor.isNull(_cursorIndexOfShowRandomRedpacket)) {
                    _tmpShowRandomRedpacket = null;
                } else {
                    _tmpShowRandomRedpacket = _cursor.getInt(_cursorIndexOfShowRandomRedpacket);
                }
                _item.setShowRandomRedpacket(_tmpShowRandomRedpacket);
                final String _tmpViewRedPacketAmount;
                _tmpViewRedPacketAmount = _cursor.getString(_cursorIndexOfViewRedPacketAmount);
                _item.setViewRedPacketAmount(_tmpViewRedPacketAmount);
                final int _tmpLuckyRedCountSwitch;
                _tmpLuckyRedCountSwitch = _cursor.getInt(_cursorIndexOfLuckyRedCountSwitch);
                _item.setLuckyRedCountSwitch(_tmpLuckyRedCountSwitch);
                final int _tmpViewUnaccalimedRedPacket;
                _tmpViewUnaccalimedRedPacket = _cursor.getInt(_cursorIndexOfViewUnaccalimedRedPacket);
                _item.setViewUnaccalimedRedPacket(_tmpViewUnaccalimedRedPacket);
                final int _tmpLuckyRedPacketSwitch;
                _tmpLuckyRedPacketSwitch = _cursor.getInt(_cursorIndexOfLuckyRedPacketSwitch);
                _item.setLuckyRedPacketSwitch(_tmpLuckyRedPacketSwitch);
                final int _tmpSendExclusiveAlipayRedpacket;
                _tmpSendExclusiveAlipayRedpacket = _cursor.getInt(_cursorIndexOfSendExclusiveAlipayRedpacket);
                _item.setSendExclusiveAlipayRedpacket(_tmpSendExclusiveAlipayRedpacket);
                final int _tmpGroupCustomerServiceSwitch;
                _tmpGroupCustomerServiceSwitch = _cursor.getInt(_cursorIndexOfGroupCustomerServiceSwitch);
                _item.setGroupCustomerServiceSwitch(_tmpGroupCustomerServiceSwitch);
                final int _tmpGroupNumberSwitch;
                _tmpGroupNumberSwitch = _cursor.getInt(_cursorIndexOfGroupNumberSwitch);
                _item.setGroupNumberSwitch(_tmpGroupNumberSwitch);
                final int _tmpAdminOpenSrp;
                _tmpAdminOpenSrp = _cursor.getInt(_cursorIndexOfAdminOpenSrp);
                _item.setAdminOpenSrp(_tmpAdminOpenSrp);
                final int _tmpTicketPrivilege;
                _tmpTicketPrivilege = _cursor.getInt(_cursorIndexOfTicketPrivilege);
                _item.setTicketPrivilege(_tmpTicketPrivilege);
                final String _tmpPrivilegeExpiration;
                _tmpPrivilegeExpiration = _cursor.getString(_cursorIndexOfPrivilegeExpiration);
                _item.setPrivilegeExpiration(_tmpPrivilegeExpiration);
                final int _tmpPrivilegeState;
                _tmpPrivilegeState = _cursor.getInt(_cursorIndexOfPrivilegeState);
                _item.setPrivilegeState(_tmpPrivilegeState);
                // The next five nullable integer columns (45, 46, 48, 49, 50 on the write side)
                // use the same isNull-then-getInt pattern.
                final Integer _tmpShowRandomGift;
                if (_cursor.isNull(_cursorIndexOfShowRandomGift)) {
                    _tmpShowRandomGift = null;
                } else {
                    _tmpShowRandomGift = _cursor.getInt(_cursorIndexOfShowRandomGift);
                }
                _item.setShowRandomGift(_tmpShowRandomGift);
                final Integer _tmpLuckyGiftSwitch;
                if (_cursor.isNull(_cursorIndexOfLuckyGiftSwitch)) {
                    _tmpLuckyGiftSwitch = null;
                } else {
                    _tmpLuckyGiftSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftSwitch);
                }
                _item.setLuckyGiftSwitch(_tmpLuckyGiftSwitch);
                // Read as text to match the bindString on the write side.
                final String _tmpLuckyBlueTicketMaxAmount;
                _tmpLuckyBlueTicketMaxAmount = _cursor.getString(_cursorIndexOfLuckyBlueTicketMaxAmount);
                _item.setLuckyBlueTicketMaxAmount(_tmpLuckyBlueTicketMaxAmount);
                final Integer _tmpShowExclusiveGift;
                if (_cursor.isNull(_cursorIndexOfShowExclusiveGift)) {
                    _tmpShowExclusiveGift = null;
                } else {
                    _tmpShowExclusiveGift = _cursor.getInt(_cursorIndexOfShowExclusiveGift);
                }
                _item.setShowExclusiveGift(_tmpShowExclusiveGift);
                final Integer _tmpGiftIsAdminOpenSrp;
                if (_cursor.isNull(_cursorIndexOfGiftIsAdminOpenSrp)) {
                    _tmpGiftIsAdminOpenSrp = null;
                } else {
                    _tmpGiftIsAdminOpenSrp = _cursor.getInt(_cursorIndexOfGiftIsAdminOpenSrp);
                }
                _item.setGiftIsAdminOpenSrp(_tmpGiftIsAdminOpenSrp);
                final Integer _tmpViewGiftMessageSwitch;
                if (_cursor.isNull(_cursorIndexOfViewGiftMessageSwitch)) {
                    _tmpViewGiftMessageSwitch = null;
                } else {
                    _tmpViewGiftMessageSwitch = _cursor.getInt(_cursorIndexOfViewGiftMessageSwitch);
                }
                _item.setViewGiftMessageSwitch(_tmpViewGiftMessageSwitch);
                final String _tmpViewGiftAmount;
                _tmpViewGiftAmount = _cursor.getString(_cursorIndexOfViewGiftAmount);
                _item.setViewGiftAmount(_tmpViewGiftAmount);
                final int _tmpLuckyGiftCountSwitch;
                _tmpLuckyGiftCountSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftCountSwitch);
                _item.setLuckyGiftCountSwitch(_tmpLuckyGiftCountSwitch);
                final int _tmpRedDefaultSwitch;
                _tmpRedDefaultSwitch = _cursor.getInt(_cursorIndexOfRedDefaultSwitch);
                _item.setRedDefaultSwitch(_tmpRedDefaultSwitch);
                final int _tmpGiftDefaultSwitch;
                _tmpGiftDefaultSwitch = _cursor.getInt(_cursorIndexOfGiftDefaultSwitch);
                _item.setGiftDefaultSwitch(_tmpGiftDefaultSwitch);
                final int _tmpTicketColor;
                _tmpTicketColor = _cursor.getInt(_cursorIndexOfTicketColor);
                _item.setTicketColor(_tmpTicketColor);
                final int _tmpRedSendSwitch;
                _tmpRedSendSwitch = _cursor.getInt(_cursorIndexOfRedSendSwitch);
                _item.setRedSendSwitch(_tmpRedSendSwitch);
                final int _tmpMsgBackSwitch;
                _tmpMsgBackSwitch = _cursor.getInt(_cursorIndexOfMsgBackSwitch);
                _item.setMsgBackSwitch(_tmpMsgBackSwitch);
                final int _tmpViewUnaccalimedGift;
                _tmpViewUnaccalimedGift = _cursor.getInt(_cursorIndexOfViewUnaccalimedGift);
                _item.setViewUnaccalimedGift(_tmpViewUnaccalimedGift);
                final int _tmpGiftRemarkSwitch;
                _tmpGiftRemarkSwitch = _cursor.getInt(_cursorIndexOfGiftRemarkSwitch);
                _item.setGiftRemarkSwitch(_tmpGiftRemarkSwitch);
                final int _tmpInvoiceSwitch;
                _tmpInvoiceSwitch = _cursor.getInt(_cursorIndexOfInvoiceSwitch);
                _item.setInvoiceSwitch(_tmpInvoiceSwitch);
                // The last column; the mapping covers all 61 columns of the INSERT.
                final String _tmpInvoiceNum;
                _tmpInvoiceNum = _cursor.getString(_cursorIndexOfInvoiceNum);
                _item.setInvoiceNum(_tmpInvoiceNum);
                // Rows are added in cursor order, which is the ORDER BY group_pin_yin order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, on success and on
            // exception alike.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row whose group_id equals the argument, or null when none does. A null
     * argument never matches.
     */
    @Override
    public Group getGroupById(final String groupId) {
        final String _sql = "SELECT * FROM `Group` WHERE group_id = ?";
        // One argument slot for the id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Bound before assertNotSuspendingTransaction; binding only fills the pooled query and
            // does not touch the database.
            _statement.bindString(_argIndex, groupId);
        }
        __db.assertNotSuspendingTransaction();
        // No ORDER BY, so when several rows share the id, which one comes first is not fixed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Same by-name lookup as getActiveGroups; a missing column throws before the row is
            // read.
            final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_L_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfCreateUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user_id");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_head_url");
            final int _cursorIndexOfGroupUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "group_user_role");
            final int _cursorIndexOfGroupScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_screenshotSwitch");
            final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_bg_url");
            final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_top");
            final int _cursorIndexOfJoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_join_type");
            final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expire");
            final int _cursorIndexOfSilenceState = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_state");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_status");
            final int _cursorIndexOfNeedAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "group_need_auth");
            final int _cursorIndexOfGroupCodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_code_status");
            final int _cursorIndexOfViewRedPacketMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketMessageSwitch");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_level");
            final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "group_describe");
            final int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mark_name");
            final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "group_receive_tip");
            final int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
            final int _cursorIndexOfGroupCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_create_time");
            final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "group_first_upper_case");
            final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin_yin");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_group");
            final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_del");
            final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expand");
            final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_time");
            final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_state");
            final int _cursorIndexOfMerberProtect = CursorUtil.getColumnIndexOrThrow(_cursor, "group_merber_protect");
            final int _cursorIndexOfGroupSettingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_settingamount");
            final int _cursorIndexOfShowRandomRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showrandomredpacket");
            final int _cursorIndexOfViewRedPacketAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketAmount");
            final int _cursorIndexOfLuckyRedCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedCountSwitch");
            final int _cursorIndexOfViewUnaccalimedRedPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewUnaccalimedRedPacket");
            final int _cursorIndexOfLuckyRedPacketSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedPacketSwitch");
            final int _cursorIndexOfSendExclusiveAlipayRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sendExclusiveAlipayRedpacket");
            final int _cursorIndexOfGroupCustomerServiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupCustomerServiceSwitch");
            final int _cursorIndexOfGroupNumberSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupNumberSwitch");
            final int _cursorIndexOfAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "group_adminOpenSrp");
            final int _cursorIndexOfTicketPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_privilege");
            final int _cursorIndexOfPrivilegeExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_expiration");
            final int _cursorIndexOfPrivilegeState = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_state");
            final int _cursorIndexOfShowRandomGift = CursorUtil.getColumnIndexOrThrow(_cursor, "showrandom_gift");
            final int _cursorIndexOfLuckyGiftSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_switch");
            final int _cursorIndexOfLuckyBlueTicketMaxAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_blue_ticket_max_amount");
            final int _cursorIndexOfShowExclusiveGift = CursorUtil.getColumnIndexOrThrow(_cursor, "show_exclusive_gift");
            final int _cursorIndexOfGiftIsAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_is_admin_open_srp");
            final int _cursorIndexOfViewGiftMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_message_switch");
            final int _cursorIndexOfViewGiftAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_amount");
            final int _cursorIndexOfLuckyGiftCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_count_switch");
            final int _cursorIndexOfRedDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_default_switch");
            final int _cursorIndexOfGiftDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_default_switch");
            final int _cursorIndexOfTicketColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_color");
            final int _cursorIndexOfRedSendSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_send_switch");
            final int _cursorIndexOfMsgBackSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_back_switch");
            final int _cursorIndexOfViewUnaccalimedGift = CursorUtil.getColumnIndexOrThrow(_cursor, "view_unaccalimed_gift");
            final int _cursorIndexOfGiftRemarkSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_remark");
            final int _cursorIndexOfInvoiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_switch");
            final int _cursorIndexOfInvoiceNum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_num");
            final Group _result;
            // Only the first row is read; any further rows with the same group_id are ignored.
            if(_cursor.moveToFirst()) {
                _result = new Group();
                final Long _tmpL_id;
                // Nullable key read through isNull, as in the list readers.
                if (_cursor.isNull(_cursorIndexOfLId)) {
                    _tmpL_id = null;
                } else {
                    _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                }
                _result.setL_id(_tmpL_id);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _result.setGroupId(_tmpGroupId);
                final String _tmpUniqueId;
                _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                _result.setUniqueId(_tmpUniqueId);
                final String _tmpCreateUserId;
                _tmpCreateUserId = _cursor.getString(_cursorIndexOfCreateUserId);
                _result.setCreateUserId(_tmpCreateUserId);
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                _result.setGroupName(_tmpGroupName);
                final String _tmpHeadUrl;
                _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                _result.setHeadUrl(_tmpHeadUrl);
                final int _tmpGroupUserRole;
                _tmpGroupUserRole = _cursor.getInt(_cursorIndexOfGroupUserRole);
                _result.setGroupUserRole(_tmpGroupUserRole);
                final int _tmpGroupScreenshotSwitch;
                _tmpGroupScreenshotSwitch = _cursor.getInt(_cursorIndexOfGroupScreenshotSwitch);
                _result.setGroupScreenshotSwitch(_tmpGroupScreenshotSwitch);
                final String _tmpBgurl;
                _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                _result.setBgurl(_tmpBgurl);
                final int _tmpTopState;
                _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                _result.setTopState(_tmpTopState);
                final int _tmpJoinType;
                _tmpJoinType = _cursor.getInt(_cursorIndexOfJoinType);
                _result.setJoinType(_tmpJoinType);
                final String _tmpExpire;
                _tmpExpire = _cursor.getString(_cursorIndexOfExpire);
                _result.setExpire(_tmpExpire);
                final int _tmpSilenceState;
                _tmpSilenceState = _cursor.getInt(_cursorIndexOfSilenceState);
                _result.setSilenceState(_tmpSilenceState);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final int _tmpNeedAuth;
                _tmpNeedAuth = _cursor.getInt(_cursorIndexOfNeedAuth);
                _result.setNeedAuth(_tmpNeedAuth);
                final int _tmpGroupCodeStatus;
                _tmpGroupCodeStatus = _cursor.getInt(_cursorIndexOfGroupCodeStatus);
                _result.setGroupCodeStatus(_tmpGroupCodeStatus);
                final int _tmpViewRedPacketMessageSwitch;
                _tmpViewRedPacketMessageSwitch = _cursor.getInt(_cursorIndexOfViewRedPacketMessageSwitch);
                _result.setViewRedPacketMessageSwitch(_tmpViewRedPacketMessageSwitch);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(_tmpLevel);
                final String _tmpDescribe;
                _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
                _result.setDescribe(_tmpDescribe);
                final String _tmpMarkName;
                _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                _result.setMarkName(_tmpMarkName);
                final int _tmpReceiveTip;
                _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                _result.setReceiveTip(_tmpReceiveTip);
                final int _tmpShowGroupNickName;
                _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                _result.setShowGroupNickName(_tmpShowGroupNickName);
                final String _tmpGroupCreateTime;
                _tmpGroupCreateTime = _cursor.getString(_cursorIndexOfGroupCreateTime);
                _result.setGroupCreateTime(_tmpGroupCreateTime);
                final Character _tmpFirstUpperCase;
                if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                    _tmpFirstUpperCase = null;
                } else {
                    // The stored character code is turned back into a char.
                    _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                }
                _result.setFirstUpperCase(_tmpFirstUpperCase);
                final String _tmpPinYin;
                _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                _result.setPinYin(_tmpPinYin);
                final boolean _tmpIsActive;
                final int _tmp;
                // Non-zero means active. This query does not filter on that flag, so deactivated
                // groups come back too.
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp != 0;
                _result.setActive(_tmpIsActive);
                final int _tmpDel;
                _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                _result.setDel(_tmpDel);
                final String _tmpExpand;
                _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                _result.setExpand(_tmpExpand);
                final int _tmpCacheTime;
                _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                _result.setCacheTime(_tmpCacheTime);
                final int _tmpCacheState;
                _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                _result.setCacheState(_tmpCacheState);
                final int _tmpMerberProtect;
                _tmpMerberProtect = _cursor.getInt(_cursorIndexOfMerberProtect);
                _result.setMerberProtect(_tmpMerberProtect);
                final Integer _tmpGroupSettingAmount;
                // Boxed integers keep NULL as null.
                if (_cursor.isNull(_cursorIndexOfGroupSettingAmount)) {
                    _tmpGroupSettingAmount = null;
                } else {
                    _tmpGroupSettingAmount = _cursor.getInt(_cursorIndexOfGroupSettingAmount);
                }
                _result.setGroupSettingAmount(_tmpGroupSettingAmount);
                final Integer _tmpShowRandomRedpacket;
                if (_cursor.isNull(_cursorIndexOfShowRandomRedpacket)) {
                    _tmpShowRandomRedpacket = null;
                } else {
                    _tmpShowRandomRedpacket = _cursor.getInt(_cursorIndexOfShowRandomRedpacket);
                }
                _result.setShowRandomRedpacket(_tmpShowRandomRedpacket);
                final String _tmpViewRedPacketAmount;
                _tmpViewRedPacketAmount = _cursor.getString(_cursorIndexOfViewRedPacketAmount);
                _result.setViewRedPacketAmount(_tmpViewRedPacketAmount);
                final int _tmpLuckyRedCountSwitch;
                _tmpLuckyRedCountSwitch = _cursor.getInt(_cursorIndexOfLuckyRedCountSwitch);
                _result.setLuckyRedCountSwitch(_tmpLuckyRedCountSwitch);
                final int _tmpViewUnaccalimedRedPacket;
                _tmpViewUnaccalimedRedPacket = _cursor.getInt(_cursorIndexOfViewUnaccalimedRedPacket);
                _result.setViewUnaccalimedRedPacket(_tmpViewUnaccalimedRedPacket);
                final int _tmpLuckyRedPacketSwitch;
                _tmpLuckyRedPacketSwitch = _cursor.getInt(_cursorIndexOfLuckyRedPacketSwitch);
                _result.setLuckyRedPacketSwitch(_tmpLuckyRedPacketSwitch);
                final int _tmpSendExclusiveAlipayRedpacket;
                _tmpSendExclusiveAlipayRedpacket = _cursor.getInt(_cursorIndexOfSendExclusiveAlipayRedpacket);
                _result.setSendExclusiveAlipayRedpacket(_tmpSendExclusiveAlipayRedpacket);
                final int _tmpGroupCustomerServiceSwitch;
                _tmpGroupCustomerServiceSwitch = _cursor.getInt(_cursorIndexOfGroupCustomerServiceSwitch);
                _result.setGroupCustomerServiceSwitch(_tmpGroupCustomerServiceSwitch);
                final int _tmpGroupNumberSwitch;
                _tmpGroupNumberSwitch = _cursor.getInt(_cursorIndexOfGroupNumberSwitch);
                _result.setGroupNumberSwitch(_tmpGroupNumberSwitch);
                final int _tmpAdminOpenSrp;
                _tmpAdminOpenSrp = _cursor.getInt(_cursorIndexOfAdminOpenSrp);
                _result.setAdminOpenSrp(_tmpAdminOpenSrp);
                final int _tmpTicketPrivilege;
                _tmpTicketPrivilege = _cursor.getInt(_cursorIndexOfTicketPrivilege);
                _result.setTicketPrivilege(_tmpTicketPrivilege);
                final String _tmpPrivilegeExpiration;
                _tmpPrivilegeExpiration = _cursor.getString(_cursorIndexOfPrivilegeExpiration);
                _result.setPrivilegeExpiration(_tmpPrivilegeExpiration);
                final int _tmpPrivilegeState;
                _tmpPrivilegeState = _cursor.getInt(_cursorIndexOfPrivilegeState);
                _result.setPrivilegeState(_tmpPrivilegeState);
                final Integer _tmpShowRandomGift;
                if (_cursor.isNull(_cursorIndexOfShowRandomGift)) {
                    _tmpShowRandomGift = null;
                } else {
                    _tmpShowRandomGift = _cursor.getInt(_cursorIndexOfShowRandomGift);
                }
                _result.setShowRandomGift(_tmpShowRandomGift);
                final Integer _tmpLuckyGiftSwitch;
                if (_cursor.isNull(_cursorIndexOfLuckyGiftSwitch)) {
                    _tmpLuckyGiftSwitch = null;
                } else {
                    _tmpLuckyGiftSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftSwitch);
                }
                _result.setLuckyGiftSwitch(_tmpLuckyGiftSwitch);
                final String _tmpLuckyBlueTicketMaxAmount;
                _tmpLuckyBlueTicketMaxAmount = _cursor.getString(_cursorIndexOfLuckyBlueTicketMaxAmount);
                _result.setLuckyBlueTicketMaxAmount(_tmpLuckyBlueTicketMaxAmount);
                final Integer _tmpShowExclusiveGift;
                if (_cursor.isNull(_cursorIndexOfShowExclusiveGift)) {
                    _tmpShowExclusiveGift = null;
                } else {
                    _tmpShowExclusiveGift = _cursor.getInt(_cursorIndexOfShowExclusiveGift);
                }
                _result.setShowExclusiveGift(_tmpShowExclusiveGift);
                final Integer _tmpGiftIsAdminOpenSrp;
                if (_cursor.isNull(_cursorIndexOfGiftIsAdminOpenSrp)) {
                    _tmpGiftIsAdminOpenSrp = null;
                } else {
                    _tmpGiftIsAdminOpenSrp = _cursor.getInt(_cursorIndexOfGiftIsAdminOpenSrp);
                }
                _result.setGiftIsAdminOpenSrp(_tmpGiftIsAdminOpenSrp);
                final Integer _tmpViewGiftMessageSwitch;
                if (_cursor.isNull(_cursorIndexOfViewGiftMessageSwitch)) {
                    _tmpViewGiftMessageSwitch = null;
                } else {
                    _tmpViewGiftMessageSwitch = _cursor.getInt(_cursorIndexOfViewGiftMessageSwitch);
                }
                _result.setViewGiftMessageSwitch(_tmpViewGiftMessageSwitch);
                final String _tmpViewGiftAmount;
                _tmpViewGiftAmount = _cursor.getString(_cursorIndexOfViewGiftAmount);
                _result.setViewGiftAmount(_tmpViewGiftAmount);
                final int _tmpLuckyGiftCountSwitch;
                _tmpLuckyGiftCountSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftCountSwitch);
                _result.setLuckyGiftCountSwitch(_tmpLuckyGiftCountSwitch);
                final int _tmpRedDefaultSwitch;
                _tmpRedDefaultSwitch = _cursor.getInt(_cursorIndexOfRedDefaultSwitch);
                _result.setRedDefaultSwitch(_tmpRedDefaultSwitch);
                final int _tmpGiftDefaultSwitch;
                _tmpGiftDefaultSwitch = _cursor.getInt(_cursorIndexOfGiftDefaultSwitch);
                _result.setGiftDefaultSwitch(_tmpGiftDefaultSwitch);
                final int _tmpTicketColor;
                _tmpTicketColor = _cursor.getInt(_cursorIndexOfTicketColor);
                _result.setTicketColor(_tmpTicketColor);
                final int _tmpRedSendSwitch;
                _tmpRedSendSwitch = _cursor.getInt(_cursorIndexOfRedSendSwitch);
                _result.setRedSendSwitch(_tmpRedSendSwitch);
                final int _tmpMsgBackSwitch;
                _tmpMsgBackSwitch = _cursor.getInt(_cursorIndexOfMsgBackSwitch);
                _result.setMsgBackSwitch(_tmpMsgBackSwitch);
                final int _tmpViewUnaccalimedGift;
                _tmpViewUnaccalimedGift = _cursor.getInt(_cursorIndexOfViewUnaccalimedGift);
                _result.setViewUnaccalimedGift(_tmpViewUnaccalimedGift);
                final int _tmpGiftRemarkSwitch;
                _tmpGiftRemarkSwitch = _cursor.getInt(_cursorIndexOfGiftRemarkSwitch);
                _result.setGiftRemarkSwitch(_tmpGiftRemarkSwitch);
                final int _tmpInvoiceSwitch;
                _tmpInvoiceSwitch = _cursor.getInt(_cursorIndexOfInvoiceSwitch);
                _result.setInvoiceSwitch(_tmpInvoiceSwitch);
                final String _tmpInvoiceNum;
                _tmpInvoiceNum = _cursor.getString(_cursorIndexOfInvoiceNum);
                _result.setInvoiceNum(_tmpInvoiceNum);
            } else {
                // No matching row: the method returns null rather than throwing.
                _result = null;
            }
            return _result;
        } finally {
            // Closed and released even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a LiveData that reruns the active-group query whenever Room reports the `Group`
     * table changed while the LiveData has observers. Each run yields a new list; Room does not
     * compare it with the previous one before emitting.
     */
    @Override
    public LiveData<List<Group>> getActiveGroupsLive() {
        final String _sql = "SELECT * FROM `Group` WHERE is_active_group = '1' AND group_del='0' ORDER BY group_pin_yin ASC";
        // Acquired once and kept for the lifetime of the returned LiveData; each rerun reuses it,
        // since it has no arguments to change.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table list tells the invalidation tracker which writes trigger a rerun. Passing
        // false means the Callable is not wrapped in a transaction, so each rerun is a plain read.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Group"}, false, new Callable<List<Group>>() {
            @Override
            public List<Group> call() throws Exception {
                // Runs on Room's query executor, not the caller's thread, which is why no
                // assertNotSuspendingTransaction precedes it.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_L_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    final int _cursorIndexOfCreateUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user_id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_head_url");
                    final int _cursorIndexOfGroupUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "group_user_role");
                    final int _cursorIndexOfGroupScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_screenshotSwitch");
                    final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_bg_url");
                    final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_top");
                    final int _cursorIndexOfJoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_join_type");
                    final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expire");
                    final int _cursorIndexOfSilenceState = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_state");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_status");
                    final int _cursorIndexOfNeedAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "group_need_auth");
                    final int _cursorIndexOfGroupCodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_code_status");
                    final int _cursorIndexOfViewRedPacketMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketMessageSwitch");
                    final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_level");
                    final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "group_describe");
                    final int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mark_name");
                    final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "group_receive_tip");
                    final int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
                    final int _cursorIndexOfGroupCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_create_time");
                    final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "group_first_upper_case");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin_yin");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_group");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_del");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expand");
                    final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_time");
                    final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_state");
                    final int _cursorIndexOfMerberProtect = CursorUtil.getColumnIndexOrThrow(_cursor, "group_merber_protect");
                    final int _cursorIndexOfGroupSettingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_settingamount");
                    final int _cursorIndexOfShowRandomRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showrandomredpacket");
                    final int _cursorIndexOfViewRedPacketAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketAmount");
                    final int _cursorIndexOfLuckyRedCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedCountSwitch");
                    final int _cursorIndexOfViewUnaccalimedRedPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewUnaccalimedRedPacket");
                    final int _cursorIndexOfLuckyRedPacketSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedPacketSwitch");
                    final int _cursorIndexOfSendExclusiveAlipayRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sendExclusiveAlipayRedpacket");
                    final int _cursorIndexOfGroupCustomerServiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupCustomerServiceSwitch");
                    final int _cursorIndexOfGroupNumberSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupNumberSwitch");
                    final int _cursorIndexOfAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "group_adminOpenSrp");
                    final int _cursorIndexOfTicketPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_privilege");
                    final int _cursorIndexOfPrivilegeExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_expiration");
                    final int _cursorIndexOfPrivilegeState = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_state");
                    final int _cursorIndexOfShowRandomGift = CursorUtil.getColumnIndexOrThrow(_cursor, "showrandom_gift");
                    final int _cursorIndexOfLuckyGiftSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_switch");
                    final int _cursorIndexOfLuckyBlueTicketMaxAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_blue_ticket_max_amount");
                    final int _cursorIndexOfShowExclusiveGift = CursorUtil.getColumnIndexOrThrow(_cursor, "show_exclusive_gift");
                    final int _cursorIndexOfGiftIsAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_is_admin_open_srp");
                    final int _cursorIndexOfViewGiftMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_message_switch");
                    final int _cursorIndexOfViewGiftAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_amount");
                    final int _cursorIndexOfLuckyGiftCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_count_switch");
                    final int _cursorIndexOfRedDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_default_switch");
                    final int _cursorIndexOfGiftDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_default_switch");
                    final int _cursorIndexOfTicketColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_color");
                    final int _cursorIndexOfRedSendSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_send_switch");
                    final int _cursorIndexOfMsgBackSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_back_switch");
                    final int _cursorIndexOfViewUnaccalimedGift = CursorUtil.getColumnIndexOrThrow(_cursor, "view_unaccalimed_gift");
                    final int _cursorIndexOfGiftRemarkSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_remark");
                    final int _cursorIndexOfInvoiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_switch");
                    final int _cursorIndexOfInvoiceNum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_num");
                    // Presized from the cursor count, as in the blocking version.
                    final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Group _item;
                        _item = new Group();
                        final Long _tmpL_id;
                        // Same null-aware key read as the other list readers.
                        if (_cursor.isNull(_cursorIndexOfLId)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                        }
                        _item.setL_id(_tmpL_id);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        _item.setGroupId(_tmpGroupId);
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpCreateUserId;
                        _tmpCreateUserId = _cursor.getString(_cursorIndexOfCreateUserId);
                        _item.setCreateUserId(_tmpCreateUserId);
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        _item.setGroupName(_tmpGroupName);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                        _item.setHeadUrl(_tmpHeadUrl);
                        final int _tmpGroupUserRole;
                        _tmpGroupUserRole = _cursor.getInt(_cursorIndexOfGroupUserRole);
                        _item.setGroupUserRole(_tmpGroupUserRole);
                        final int _tmpGroupScreenshotSwitch;
                        _tmpGroupScreenshotSwitch = _cursor.getInt(_cursorIndexOfGroupScreenshotSwitch);
                        _item.setGroupScreenshotSwitch(_tmpGroupScreenshotSwitch);
                        final String _tmpBgurl;
                        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                        _item.setBgurl(_tmpBgurl);
                        final int _tmpTopState;
                        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                        _item.setTopState(_tmpTopState);
                        final int _tmpJoinType;
                        _tmpJoinType = _cursor.getInt(_cursorIndexOfJoinType);
                        _item.setJoinType(_tmpJoinType);
                        final String _tmpExpire;
                        _tmpExpire = _cursor.getString(_cursorIndexOfExpire);
                        _item.setExpire(_tmpExpire);
                        final int _tmpSilenceState;
                        _tmpSilenceState = _cursor.getInt(_cursorIndexOfSilenceState);
                        _item.setSilenceState(_tmpSilenceState);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final int _tmpNeedAuth;
                        _tmpNeedAuth = _cursor.getInt(_cursorIndexOfNeedAuth);
                        _item.setNeedAuth(_tmpNeedAuth);
                        final int _tmpGroupCodeStatus;
                        _tmpGroupCodeStatus = _cursor.getInt(_cursorIndexOfGroupCodeStatus);
                        _item.setGroupCodeStatus(_tmpGroupCodeStatus);
                        final int _tmpViewRedPacketMessageSwitch;
                        _tmpViewRedPacketMessageSwitch = _cursor.getInt(_cursorIndexOfViewRedPacketMessageSwitch);
                        _item.setViewRedPacketMessageSwitch(_tmpViewRedPacketMessageSwitch);
                        final int _tmpLevel;
                        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                        _item.setLevel(_tmpLevel);
                        final String _tmpDescribe;
                        _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
                        _item.setDescribe(_tmpDescribe);
                        final String _tmpMarkName;
                        _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                        _item.setMarkName(_tmpMarkName);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                        _item.setReceiveTip(_tmpReceiveTip);
                        final int _tmpShowGroupNickName;
                        _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                        _item.setShowGroupNickName(_tmpShowGroupNickName);
                        final String _tmpGroupCreateTime;
                        _tmpGroupCreateTime = _cursor.getString(_cursorIndexOfGroupCreateTime);
                        _item.setGroupCreateTime(_tmpGroupCreateTime);
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            // Char code back to Character.
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpIsActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                        // Any non-zero value counts as active.
                        _tmpIsActive = _tmp != 0;
                        _item.setActive(_tmpIsActive);
                        final int _tmpDel;
                        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                        _item.setDel(_tmpDel);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _item.setExpand(_tmpExpand);
                        final int _tmpCacheTime;
                        _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                        _item.setCacheTime(_tmpCacheTime);
                        final int _tmpCacheState;
                        _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                        _item.setCacheState(_tmpCacheState);
                        final int _tmpMerberProtect;
                        _tmpMerberProtect = _cursor.getInt(_cursorIndexOfMerberProtect);
                        _item.setMerberProtect(_tmpMerberProtect);
                        final Integer _tmpGroupSettingAmount;
                        if (_cursor.isNull(_cursorIndexOfGroupSettingAmount)) {
                            _tmpGroupSettingAmount = null;
                        } else {
                            _tmpGroupSettingAmount = _cursor.getInt(_cursorIndexOfGroupSettingAmount);
                        }
                        _item.setGroupSettingAmount(_tmpGroupSettingAmount);
                        final Integer _tmpShowRandomRedpacket;
                        if (_cursor.isNull(_cursorIndexOfShowRandomRedpacket)) {
                            _tmpShowRandomRedpacket = null;
                        } else {
                            _tmpShowRandomRedpacket = _cursor.getInt(_cursorIndexOfShowRandomRedpacket);
                        }
                        _item.setShowRandomRedpacket(_tmpShowRandomRedpacket);
                        final String _tmpViewRedPacketAmount;
                        _tmpViewRedPacketAmount = _cursor.getString(_cursorIndexOfViewRedPacketAmount);
                        _item.setViewRedPacketAmount(_tmpViewRedPacketAmount);
                        final int _tmpLuckyRedCountSwitch;
                        _tmpLuckyRedCountSwitch = _cursor.getInt(_cursorIndexOfLuckyRedCountSwitch);
                        _item.setLuckyRedCountSwitch(_tmpLuckyRedCountSwitch);
                        final int _tmpViewUnaccalimedRedPacket;
                        _tmpViewUnaccalimedRedPacket = _cursor.getInt(_cursorIndexOfViewUnaccalimedRedPacket);
                        _item.setViewUnaccalimedRedPacket(_tmpViewUnaccalimedRedPacket);
                        final int _tmpLuckyRedPacketSwitch;
                        _tmpLuckyRedPacketSwitch = _cursor.getInt(_cursorIndexOfLuckyRedPacketSwitch);
                        _item.setLuckyRedPacketSwitch(_tmpLuckyRedPacketSwitch);
                        final int _tmpSendExclusiveAlipayRedpacket;
                        _tmpSendExclusiveAlipayRedpacket = _cursor.getInt(_cursorIndexOfSendExclusiveAlipayRedpacket);
                        _item.setSendExclusiveAlipayRedpacket(_tmpSendExclusiveAlipayRedpacket);
                        final int _tmpGroupCustomerServiceSwitch;
                        _tmpGroupCustomerServiceSwitch = _cursor.getInt(_cursorIndexOfGroupCustomerServiceSwitch);
                        _item.setGroupCustomerServiceSwitch(_tmpGroupCustomerServiceSwitch);
                        final int _tmpGroupNumberSwitch;
                        _tmpGroupNumberSwitch = _cursor.getInt(_cursorIndexOfGroupNumberSwitch);
                        _item.setGroupNumberSwitch(_tmpGroupNumberSwitch);
                        final int _tmpAdminOpenSrp;
                        _tmpAdminOpenSrp = _cursor.getInt(_cursorIndexOfAdminOpenSrp);
                        _item.setAdminOpenSrp(_tmpAdminOpenSrp);
                        final int _tmpTicketPrivilege;
                        _tmpTicketPrivilege = _cursor.getInt(_cursorIndexOfTicketPrivilege);
                        _item.setTicketPrivilege(_tmpTicketPrivilege);
                        final String _tmpPrivilegeExpiration;
                        _tmpPrivilegeExpiration = _cursor.getString(_cursorIndexOfPrivilegeExpiration);
                        _item.setPrivilegeExpiration(_tmpPrivilegeExpiration);
                        final int _tmpPrivilegeState;
                        _tmpPrivilegeState = _cursor.getInt(_cursorIndexOfPrivilegeState);
                        _item.setPrivilegeState(_tmpPrivilegeState);
                        final Integer _tmpShowRandomGift;
                        if (_cursor.isNull(_cursorIndexOfShowRandomGift)) {
                            _tmpShowRandomGift = null;
                        } else {
                            _tmpShowRandomGift = _cursor.getInt(_cursorIndexOfShowRandomGift);
                        }
                        _item.setShowRandomGift(_tmpShowRandomGift);
                        final Integer _tmpLuckyGiftSwitch;
                        if (_cursor.isNull(_cursorIndexOfLuckyGiftSwitch)) {
                            _tmpLuckyGiftSwitch = null;
                        } else {
                            _tmpLuckyGiftSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftSwitch);
                        }
                        _item.setLuckyGiftSwitch(_tmpLuckyGiftSwitch);
                        final String _tmpLuckyBlueTicketMaxAmount;
                        _tmpLuckyBlueTicketMaxAmount = _cursor.getString(_cursorIndexOfLuckyBlueTicketMaxAmount);
                        _item.setLuckyBlueTicketMaxAmount(_tmpLuckyBlueTicketMaxAmount);
                        final Integer _tmpShowExclusiveGift;
                        if (_cursor.isNull(_cursorIndexOfShowExclusiveGift)) {
                            _tmpShowExclusiveGift = null;
                        } else {
                            _tmpShowExclusiveGift = _cursor.getInt(_cursorIndexOfShowExclusiveGift);
                        }
                        _item.setShowExclusiveGift(_tmpShowExclusiveGift);
                        final Integer _tmpGiftIsAdminOpenSrp;
                        if (_cursor.isNull(_cursorIndexOfGiftIsAdminOpenSrp)) {
                            _tmpGiftIsAdminOpenSrp = null;
                        } else {
                            _tmpGiftIsAdminOpenSrp = _cursor.getInt(_cursorIndexOfGiftIsAdminOpenSrp);
                        }
                        _item.setGiftIsAdminOpenSrp(_tmpGiftIsAdminOpenSrp);
                        final Integer _tmpViewGiftMessageSwitch;
                        if (_cursor.isNull(_cursorIndexOfViewGiftMessageSwitch)) {
                            _tmpViewGiftMessageSwitch = null;
                        } else {
                            _tmpViewGiftMessageSwitch = _cursor.getInt(_cursorIndexOfViewGiftMessageSwitch);
                        }
                        _item.setViewGiftMessageSwitch(_tmpViewGiftMessageSwitch);
                        final String _tmpViewGiftAmount;
                        _tmpViewGiftAmount = _cursor.getString(_cursorIndexOfViewGiftAmount);
                        _item.setViewGiftAmount(_tmpViewGiftAmount);
                        final int _tmpLuckyGiftCountSwitch;
                        _tmpLuckyGiftCountSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftCountSwitch);
                        _item.setLuckyGiftCountSwitch(_tmpLuckyGiftCountSwitch);
                        final int _tmpRedDefaultSwitch;
                        _tmpRedDefaultSwitch = _cursor.getInt(_cursorIndexOfRedDefaultSwitch);
                        _item.setRedDefaultSwitch(_tmpRedDefaultSwitch);
                        final int _tmpGiftDefaultSwitch;
                        _tmpGiftDefaultSwitch = _cursor.getInt(_cursorIndexOfGiftDefaultSwitch);
                        _item.setGiftDefaultSwitch(_tmpGiftDefaultSwitch);
                        final int _tmpTicketColor;
                        _tmpTicketColor = _cursor.getInt(_cursorIndexOfTicketColor);
                        _item.setTicketColor(_tmpTicketColor);
                        final int _tmpRedSendSwitch;
                        _tmpRedSendSwitch = _cursor.getInt(_cursorIndexOfRedSendSwitch);
                        _item.setRedSendSwitch(_tmpRedSendSwitch);
                        final int _tmpMsgBackSwitch;
                        _tmpMsgBackSwitch = _cursor.getInt(_cursorIndexOfMsgBackSwitch);
                        _item.setMsgBackSwitch(_tmpMsgBackSwitch);
                        final int _tmpViewUnaccalimedGift;
                        _tmpViewUnaccalimedGift = _cursor.getInt(_cursorIndexOfViewUnaccalimedGift);
                        _item.setViewUnaccalimedGift(_tmpViewUnaccalimedGift);
                        final int _tmpGiftRemarkSwitch;
                        _tmpGiftRemarkSwitch = _cursor.getInt(_cursorIndexOfGiftRemarkSwitch);
                        _item.setGiftRemarkSwitch(_tmpGiftRemarkSwitch);
                        final int _tmpInvoiceSwitch;
                        _tmpInvoiceSwitch = _cursor.getInt(_cursorIndexOfInvoiceSwitch);
                        _item.setInvoiceSwitch(_tmpInvoiceSwitch);
                        final String _tmpInvoiceNum;
                        _tmpInvoiceNum = _cursor.getString(_cursorIndexOfInvoiceNum);
                        _item.setInvoiceNum(_tmpInvoiceNum);
                        // The finished list is what the LiveData emits; an empty table emits an
                        // empty list.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement stays acquired for the next
                    // rerun and is released in finalize below.
                    _cursor.close();
                }
            }

            // Runs when the garbage collector reclaims the Callable, that is, after the LiveData
            // and its tracker hold it no longer; until then the pooled query is not returned.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Live version of getGroupById. It emits null while no row has the id and a fresh Group after
     * each change to the table, even a change to an unrelated row.
     */
    @Override
    public LiveData<Group> getGroupByIdLive(final String groupId) {
        final String _sql = "SELECT * FROM `Group` WHERE group_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            // The id is bound once, so every rerun looks up the same group; a different id needs a
            // new LiveData.
            _statement.bindString(_argIndex, groupId);
        }
        // The whole `Group` table is watched, not just the one row, so a write to any group
        // triggers another read.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Group"}, false, new Callable<Group>() {
            @Override
            public Group call() throws Exception {
                // Executed off the caller's thread by Room's executor.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_L_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    final int _cursorIndexOfCreateUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user_id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_head_url");
                    final int _cursorIndexOfGroupUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "group_user_role");
                    final int _cursorIndexOfGroupScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_screenshotSwitch");
                    final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_bg_url");
                    final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_top");
                    final int _cursorIndexOfJoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_join_type");
                    final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expire");
                    final int _cursorIndexOfSilenceState = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_state");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_status");
                    final int _cursorIndexOfNeedAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "group_need_auth");
                    final int _cursorIndexOfGroupCodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_code_status");
                    final int _cursorIndexOfViewRedPacketMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketMessageSwitch");
                    final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_level");
                    final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "group_describe");
                    final int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mark_name");
                    final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "group_receive_tip");
                    final int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
                    final int _cursorIndexOfGroupCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_create_time");
                    final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "group_first_upper_case");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin_yin");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_group");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_del");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expand");
                    final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_time");
                    final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_state");
                    final int _cursorIndexOfMerberProtect = CursorUtil.getColumnIndexOrThrow(_cursor, "group_merber_protect");
                    final int _cursorIndexOfGroupSettingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_settingamount");
                    final int _cursorIndexOfShowRandomRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showrandomredpacket");
                    final int _cursorIndexOfViewRedPacketAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketAmount");
                    final int _cursorIndexOfLuckyRedCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedCountSwitch");
                    final int _cursorIndexOfViewUnaccalimedRedPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewUnaccalimedRedPacket");
                    final int _cursorIndexOfLuckyRedPacketSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedPacketSwitch");
                    final int _cursorIndexOfSendExclusiveAlipayRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sendExclusiveAlipayRedpacket");
                    final int _cursorIndexOfGroupCustomerServiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupCustomerServiceSwitch");
                    final int _cursorIndexOfGroupNumberSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupNumberSwitch");
                    final int _cursorIndexOfAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "group_adminOpenSrp");
                    final int _cursorIndexOfTicketPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_privilege");
                    final int _cursorIndexOfPrivilegeExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_expiration");
                    final int _cursorIndexOfPrivilegeState = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_state");
                    final int _cursorIndexOfShowRandomGift = CursorUtil.getColumnIndexOrThrow(_cursor, "showrandom_gift");
                    final int _cursorIndexOfLuckyGiftSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_switch");
                    final int _cursorIndexOfLuckyBlueTicketMaxAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_blue_ticket_max_amount");
                    final int _cursorIndexOfShowExclusiveGift = CursorUtil.getColumnIndexOrThrow(_cursor, "show_exclusive_gift");
                    final int _cursorIndexOfGiftIsAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_is_admin_open_srp");
                    final int _cursorIndexOfViewGiftMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_message_switch");
                    final int _cursorIndexOfViewGiftAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_amount");
                    final int _cursorIndexOfLuckyGiftCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_count_switch");
                    final int _cursorIndexOfRedDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_default_switch");
                    final int _cursorIndexOfGiftDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_default_switch");
                    final int _cursorIndexOfTicketColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_color");
                    final int _cursorIndexOfRedSendSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_send_switch");
                    final int _cursorIndexOfMsgBackSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_back_switch");
                    final int _cursorIndexOfViewUnaccalimedGift = CursorUtil.getColumnIndexOrThrow(_cursor, "view_unaccalimed_gift");
                    final int _cursorIndexOfGiftRemarkSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_remark");
                    final int _cursorIndexOfInvoiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_switch");
                    final int _cursorIndexOfInvoiceNum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_num");
                    final Group _result;
                    // Only the first matching row is mapped, as in getGroupById.
                    if(_cursor.moveToFirst()) {
                        _result = new Group();
                        final Long _tmpL_id;
                        if (_cursor.isNull(_cursorIndexOfLId)) {
                            _tmpL_id = null;
                        } else {
                            _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                        }
                        _result.setL_id(_tmpL_id);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        _result.setGroupId(_tmpGroupId);
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _result.setUniqueId(_tmpUniqueId);
                        final String _tmpCreateUserId;
                        _tmpCreateUserId = _cursor.getString(_cursorIndexOfCreateUserId);
                        _result.setCreateUserId(_tmpCreateUserId);
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        _result.setGroupName(_tmpGroupName);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                        _result.setHeadUrl(_tmpHeadUrl);
                        final int _tmpGroupUserRole;
                        _tmpGroupUserRole = _cursor.getInt(_cursorIndexOfGroupUserRole);
                        _result.setGroupUserRole(_tmpGroupUserRole);
                        final int _tmpGroupScreenshotSwitch;
                        _tmpGroupScreenshotSwitch = _cursor.getInt(_cursorIndexOfGroupScreenshotSwitch);
                        _result.setGroupScreenshotSwitch(_tmpGroupScreenshotSwitch);
                        final String _tmpBgurl;
                        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                        _result.setBgurl(_tmpBgurl);
                        final int _tmpTopState;
                        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                        _result.setTopState(_tmpTopState);
                        final int _tmpJoinType;
                        _tmpJoinType = _cursor.getInt(_cursorIndexOfJoinType);
                        _result.setJoinType(_tmpJoinType);
                        final String _tmpExpire;
                        _tmpExpire = _cursor.getString(_cursorIndexOfExpire);
                        _result.setExpire(_tmpExpire);
                        final int _tmpSilenceState;
                        _tmpSilenceState = _cursor.getInt(_cursorIndexOfSilenceState);
                        _result.setSilenceState(_tmpSilenceState);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _result.setStatus(_tmpStatus);
                        final int _tmpNeedAuth;
                        _tmpNeedAuth = _cursor.getInt(_cursorIndexOfNeedAuth);
                        _result.setNeedAuth(_tmpNeedAuth);
                        final int _tmpGroupCodeStatus;
                        _tmpGroupCodeStatus = _cursor.getInt(_cursorIndexOfGroupCodeStatus);
                        _result.setGroupCodeStatus(_tmpGroupCodeStatus);
                        final int _tmpViewRedPacketMessageSwitch;
                        _tmpViewRedPacketMessageSwitch = _cursor.getInt(_cursorIndexOfViewRedPacketMessageSwitch);
                        _result.setViewRedPacketMessageSwitch(_tmpViewRedPacketMessageSwitch);
                        final int _tmpLevel;
                        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                        _result.setLevel(_tmpLevel);
                        final String _tmpDescribe;
                        _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
                        _result.setDescribe(_tmpDescribe);
                        final String _tmpMarkName;
                        _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                        _result.setMarkName(_tmpMarkName);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                        _result.setReceiveTip(_tmpReceiveTip);
                        final int _tmpShowGroupNickName;
                        _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                        _result.setShowGroupNickName(_tmpShowGroupNickName);
                        final String _tmpGroupCreateTime;
                        _tmpGroupCreateTime = _cursor.getString(_cursorIndexOfGroupCreateTime);
                        _result.setGroupCreateTime(_tmpGroupCreateTime);
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            // Same char-code conversion as the other readers.
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _result.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _result.setPinYin(_tmpPinYin);
                        final boolean _tmpIsActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                        // Non-zero reads as true.
                        _tmpIsActive = _tmp != 0;
                        _result.setActive(_tmpIsActive);
                        final int _tmpDel;
                        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                        _result.setDel(_tmpDel);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _result.setExpand(_tmpExpand);
                        final int _tmpCacheTime;
                        _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                        _result.setCacheTime(_tmpCacheTime);
                        final int _tmpCacheState;
                        _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                        _result.setCacheState(_tmpCacheState);
                        final int _tmpMerberProtect;
                        _tmpMerberProtect = _cursor.getInt(_cursorIndexOfMerberProtect);
                        _result.setMerberProtect(_tmpMerberProtect);
                        final Integer _tmpGroupSettingAmount;
                        if (_cursor.isNull(_cursorIndexOfGroupSettingAmount)) {
                            _tmpGroupSettingAmount = null;
                        } else {
                            _tmpGroupSettingAmount = _cursor.getInt(_cursorIndexOfGroupSettingAmount);
                        }
                        _result.setGroupSettingAmount(_tmpGroupSettingAmount);
                        final Integer _tmpShowRandomRedpacket;
                        if (_cursor.isNull(_cursorIndexOfShowRandomRedpacket)) {
                            _tmpShowRandomRedpacket = null;
                        } else {
                            _tmpShowRandomRedpacket = _cursor.getInt(_cursorIndexOfShowRandomRedpacket);
                        }
                        _result.setShowRandomRedpacket(_tmpShowRandomRedpacket);
                        final String _tmpViewRedPacketAmount;
                        _tmpViewRedPacketAmount = _cursor.getString(_cursorIndexOfViewRedPacketAmount);
                        _result.setViewRedPacketAmount(_tmpViewRedPacketAmount);
                        final int _tmpLuckyRedCountSwitch;
                        _tmpLuckyRedCountSwitch = _cursor.getInt(_cursorIndexOfLuckyRedCountSwitch);
                        _result.setLuckyRedCountSwitch(_tmpLuckyRedCountSwitch);
                        final int _tmpViewUnaccalimedRedPacket;
                        _tmpViewUnaccalimedRedPacket = _cursor.getInt(_cursorIndexOfViewUnaccalimedRedPacket);
                        _result.setViewUnaccalimedRedPacket(_tmpViewUnaccalimedRedPacket);
                        final int _tmpLuckyRedPacketSwitch;
                        _tmpLuckyRedPacketSwitch = _cursor.getInt(_cursorIndexOfLuckyRedPacketSwitch);
                        _result.setLuckyRedPacketSwitch(_tmpLuckyRedPacketSwitch);
                        final int _tmpSendExclusiveAlipayRedpacket;
                        _tmpSendExclusiveAlipayRedpacket = _cursor.getInt(_cursorIndexOfSendExclusiveAlipayRedpacket);
                        _result.setSendExclusiveAlipayRedpacket(_tmpSendExclusiveAlipayRedpacket);
                        final int _tmpGroupCustomerServiceSwitch;
                        _tmpGroupCustomerServiceSwitch = _cursor.getInt(_cursorIndexOfGroupCustomerServiceSwitch);
                        _result.setGroupCustomerServiceSwitch(_tmpGroupCustomerServiceSwitch);
                        final int _tmpGroupNumberSwitch;
                        _tmpGroupNumberSwitch = _cursor.getInt(_cursorIndexOfGroupNumberSwitch);
                        _result.setGroupNumberSwitch(_tmpGroupNumberSwitch);
                        final int _tmpAdminOpenSrp;
                        _tmpAdminOpenSrp = _cursor.getInt(_cursorIndexOfAdminOpenSrp);
                        _result.setAdminOpenSrp(_tmpAdminOpenSrp);
                        final int _tmpTicketPrivilege;
                        _tmpTicketPrivilege = _cursor.getInt(_cursorIndexOfTicketPrivilege);
                        _result.setTicketPrivilege(_tmpTicketPrivilege);
                        final String _tmpPrivilegeExpiration;
                        _tmpPrivilegeExpiration = _cursor.getString(_cursorIndexOfPrivilegeExpiration);
                        _result.setPrivilegeExpiration(_tmpPrivilegeExpiration);
                        final int _tmpPrivilegeState;
                        _tmpPrivilegeState = _cursor.getInt(_cursorIndexOfPrivilegeState);
                        _result.setPrivilegeState(_tmpPrivilegeState);
                        final Integer _tmpShowRandomGift;
                        if (_cursor.isNull(_cursorIndexOfShowRandomGift)) {
                            _tmpShowRandomGift = null;
                        } else {
                            _tmpShowRandomGift = _cursor.getInt(_cursorIndexOfShowRandomGift);
                        }
                        _result.setShowRandomGift(_tmpShowRandomGift);
                        final Integer _tmpLuckyGiftSwitch;
                        if (_cursor.isNull(_cursorIndexOfLuckyGiftSwitch)) {
                            _tmpLuckyGiftSwitch = null;
                        } else {
                            _tmpLuckyGiftSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftSwitch);
                        }
                        _result.setLuckyGiftSwitch(_tmpLuckyGiftSwitch);
                        final String _tmpLuckyBlueTicketMaxAmount;
                        _tmpLuckyBlueTicketMaxAmount = _cursor.getString(_cursorIndexOfLuckyBlueTicketMaxAmount);
                        _result.setLuckyBlueTicketMaxAmount(_tmpLuckyBlueTicketMaxAmount);
                        final Integer _tmpShowExclusiveGift;
                        if (_cursor.isNull(_cursorIndexOfShowExclusiveGift)) {
                            _tmpShowExclusiveGift = null;
                        } else {
                            _tmpShowExclusiveGift = _cursor.getInt(_cursorIndexOfShowExclusiveGift);
                        }
                        _result.setShowExclusiveGift(_tmpShowExclusiveGift);
                        final Integer _tmpGiftIsAdminOpenSrp;
                        if (_cursor.isNull(_cursorIndexOfGiftIsAdminOpenSrp)) {
                            _tmpGiftIsAdminOpenSrp = null;
                        } else {
                            _tmpGiftIsAdminOpenSrp = _cursor.getInt(_cursorIndexOfGiftIsAdminOpenSrp);
                        }
                        _result.setGiftIsAdminOpenSrp(_tmpGiftIsAdminOpenSrp);
                        final Integer _tmpViewGiftMessageSwitch;
                        if (_cursor.isNull(_cursorIndexOfViewGiftMessageSwitch)) {
                            _tmpViewGiftMessageSwitch = null;
                        } else {
                            _tmpViewGiftMessageSwitch = _cursor.getInt(_cursorIndexOfViewGiftMessageSwitch);
                        }
                        _result.setViewGiftMessageSwitch(_tmpViewGiftMessageSwitch);
                        final String _tmpViewGiftAmount;
                        _tmpViewGiftAmount = _cursor.getString(_cursorIndexOfViewGiftAmount);
                        _result.setViewGiftAmount(_tmpViewGiftAmount);
                        final int _tmpLuckyGiftCountSwitch;
                        _tmpLuckyGiftCountSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftCountSwitch);
                        _result.setLuckyGiftCountSwitch(_tmpLuckyGiftCountSwitch);
                        final int _tmpRedDefaultSwitch;
                        _tmpRedDefaultSwitch = _cursor.getInt(_cursorIndexOfRedDefaultSwitch);
                        _result.setRedDefaultSwitch(_tmpRedDefaultSwitch);
                        final int _tmpGiftDefaultSwitch;
                        _tmpGiftDefaultSwitch = _cursor.getInt(_cursorIndexOfGiftDefaultSwitch);
                        _result.setGiftDefaultSwitch(_tmpGiftDefaultSwitch);
                        final int _tmpTicketColor;
                        _tmpTicketColor = _cursor.getInt(_cursorIndexOfTicketColor);
                        _result.setTicketColor(_tmpTicketColor);
                        final int _tmpRedSendSwitch;
                        _tmpRedSendSwitch = _cursor.getInt(_cursorIndexOfRedSendSwitch);
                        _result.setRedSendSwitch(_tmpRedSendSwitch);
                        final int _tmpMsgBackSwitch;
                        _tmpMsgBackSwitch = _cursor.getInt(_cursorIndexOfMsgBackSwitch);
                        _result.setMsgBackSwitch(_tmpMsgBackSwitch);
                        final int _tmpViewUnaccalimedGift;
                        _tmpViewUnaccalimedGift = _cursor.getInt(_cursorIndexOfViewUnaccalimedGift);
                        _result.setViewUnaccalimedGift(_tmpViewUnaccalimedGift);
                        final int _tmpGiftRemarkSwitch;
                        _tmpGiftRemarkSwitch = _cursor.getInt(_cursorIndexOfGiftRemarkSwitch);
                        _result.setGiftRemarkSwitch(_tmpGiftRemarkSwitch);
                        final int _tmpInvoiceSwitch;
                        _tmpInvoiceSwitch = _cursor.getInt(_cursorIndexOfInvoiceSwitch);
                        _result.setInvoiceSwitch(_tmpInvoiceSwitch);
                        final String _tmpInvoiceNum;
                        _tmpInvoiceNum = _cursor.getString(_cursorIndexOfInvoiceNum);
                        _result.setInvoiceNum(_tmpInvoiceNum);
                    } else {
                        // A null value is emitted when the group is missing or has been deleted.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Close only; the bound query survives for the next rerun.
                    _cursor.close();
                }
            }

            // Returns the bound query to Room's pool once the Callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts rows whose group_name contains the argument as a substring. The % and _ characters in
     * the argument act as wildcards, and SQLite's LIKE ignores case only for ASCII letters.
     */
    @Override
    public int countGroupsByName(final String name) {
        // COUNT(group_id) skips rows whose group_id is NULL. The pattern is built in SQL: for "ab"
        // it becomes '%ab%', which matches "xabc". A null argument makes the whole pattern NULL,
        // so no row matches and the count is 0.
        final String _sql = "SELECT COUNT(group_id) FROM `Group` WHERE group_name LIKE '%'||? ||'%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate without GROUP BY yields exactly one row; the else branch is reached
            // only if the cursor comes back empty.
            if(_cursor.moveToFirst()) {
                // Column 0 is the only column, the COUNT value.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking substring search on group_name. It does not filter on group_del or is_active_group,
     * so deleted and deactivated groups are included, unlike searchGroupsLive and
     * searchGroupsLimit.
     */
    @Override
    public List<Group> searchGroups(final String groupName) {
        // No ORDER BY, so the list order is whatever SQLite returns.
        final String _sql = "SELECT * FROM `Group` WHERE group_name LIKE '%'||? ||'%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (groupName == null) {
            _statement.bindNull(_argIndex);
        } else {
            // A null groupName yields a NULL pattern and an empty list.
            _statement.bindString(_argIndex, groupName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // By-name column lookup; a renamed column would throw here.
            final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_L_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfCreateUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user_id");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_head_url");
            final int _cursorIndexOfGroupUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "group_user_role");
            final int _cursorIndexOfGroupScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_screenshotSwitch");
            final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_bg_url");
            final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_top");
            final int _cursorIndexOfJoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_join_type");
            final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expire");
            final int _cursorIndexOfSilenceState = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_state");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_status");
            final int _cursorIndexOfNeedAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "group_need_auth");
            final int _cursorIndexOfGroupCodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_code_status");
            final int _cursorIndexOfViewRedPacketMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketMessageSwitch");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_level");
            final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "group_describe");
            final int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mark_name");
            final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "group_receive_tip");
            final int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
            final int _cursorIndexOfGroupCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_create_time");
            final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "group_first_upper_case");
            final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin_yin");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_group");
            final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_del");
            final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expand");
            final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_time");
            final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_state");
            final int _cursorIndexOfMerberProtect = CursorUtil.getColumnIndexOrThrow(_cursor, "group_merber_protect");
            final int _cursorIndexOfGroupSettingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_settingamount");
            final int _cursorIndexOfShowRandomRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showrandomredpacket");
            final int _cursorIndexOfViewRedPacketAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketAmount");
            final int _cursorIndexOfLuckyRedCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedCountSwitch");
            final int _cursorIndexOfViewUnaccalimedRedPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewUnaccalimedRedPacket");
            final int _cursorIndexOfLuckyRedPacketSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedPacketSwitch");
            final int _cursorIndexOfSendExclusiveAlipayRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sendExclusiveAlipayRedpacket");
            final int _cursorIndexOfGroupCustomerServiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupCustomerServiceSwitch");
            final int _cursorIndexOfGroupNumberSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupNumberSwitch");
            final int _cursorIndexOfAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "group_adminOpenSrp");
            final int _cursorIndexOfTicketPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_privilege");
            final int _cursorIndexOfPrivilegeExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_expiration");
            final int _cursorIndexOfPrivilegeState = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_state");
            final int _cursorIndexOfShowRandomGift = CursorUtil.getColumnIndexOrThrow(_cursor, "showrandom_gift");
            final int _cursorIndexOfLuckyGiftSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_switch");
            final int _cursorIndexOfLuckyBlueTicketMaxAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_blue_ticket_max_amount");
            final int _cursorIndexOfShowExclusiveGift = CursorUtil.getColumnIndexOrThrow(_cursor, "show_exclusive_gift");
            final int _cursorIndexOfGiftIsAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_is_admin_open_srp");
            final int _cursorIndexOfViewGiftMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_message_switch");
            final int _cursorIndexOfViewGiftAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_amount");
            final int _cursorIndexOfLuckyGiftCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_count_switch");
            final int _cursorIndexOfRedDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_default_switch");
            final int _cursorIndexOfGiftDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_default_switch");
            final int _cursorIndexOfTicketColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_color");
            final int _cursorIndexOfRedSendSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_send_switch");
            final int _cursorIndexOfMsgBackSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_back_switch");
            final int _cursorIndexOfViewUnaccalimedGift = CursorUtil.getColumnIndexOrThrow(_cursor, "view_unaccalimed_gift");
            final int _cursorIndexOfGiftRemarkSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_remark");
            final int _cursorIndexOfInvoiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_switch");
            final int _cursorIndexOfInvoiceNum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_num");
            // Presized to the match count.
            final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Group _item;
                _item = new Group();
                final Long _tmpL_id;
                // Null-aware key read.
                if (_cursor.isNull(_cursorIndexOfLId)) {
                    _tmpL_id = null;
                } else {
                    _tmpL_id = _cursor.getLong(_cursorIndexOfLId);
                }
                _item.setL_id(_tmpL_id);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
                final String _tmpUniqueId;
                _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                _item.setUniqueId(_tmpUniqueId);
                final String _tmpCreateUserId;
                _tmpCreateUserId = _cursor.getString(_cursorIndexOfCreateUserId);
                _item.setCreateUserId(_tmpCreateUserId);
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                _item.setGroupName(_tmpGroupName);
                final String _tmpHeadUrl;
                _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                _item.setHeadUrl(_tmpHeadUrl);
                final int _tmpGroupUserRole;
                _tmpGroupUserRole = _cursor.getInt(_cursorIndexOfGroupUserRole);
                _item.setGroupUserRole(_tmpGroupUserRole);
                final int _tmpGroupScreenshotSwitch;
                _tmpGroupScreenshotSwitch = _cursor.getInt(_cursorIndexOfGroupScreenshotSwitch);
                _item.setGroupScreenshotSwitch(_tmpGroupScreenshotSwitch);
                final String _tmpBgurl;
                _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                _item.setBgurl(_tmpBgurl);
                final int _tmpTopState;
                _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                _item.setTopState(_tmpTopState);
                final int _tmpJoinType;
                _tmpJoinType = _cursor.getInt(_cursorIndexOfJoinType);
                _item.setJoinType(_tmpJoinType);
                final String _tmpExpire;
                _tmpExpire = _cursor.getString(_cursorIndexOfExpire);
                _item.setExpire(_tmpExpire);
                final int _tmpSilenceState;
                _tmpSilenceState = _cursor.getInt(_cursorIndexOfSilenceState);
                _item.setSilenceState(_tmpSilenceState);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final int _tmpNeedAuth;
                _tmpNeedAuth = _cursor.getInt(_cursorIndexOfNeedAuth);
                _item.setNeedAuth(_tmpNeedAuth);
                final int _tmpGroupCodeStatus;
                _tmpGroupCodeStatus = _cursor.getInt(_cursorIndexOfGroupCodeStatus);
                _item.setGroupCodeStatus(_tmpGroupCodeStatus);
                final int _tmpViewRedPacketMessageSwitch;
                _tmpViewRedPacketMessageSwitch = _cursor.getInt(_cursorIndexOfViewRedPacketMessageSwitch);
                _item.setViewRedPacketMessageSwitch(_tmpViewRedPacketMessageSwitch);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final String _tmpDescribe;
                _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
                _item.setDescribe(_tmpDescribe);
                final String _tmpMarkName;
                _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                _item.setMarkName(_tmpMarkName);
                final int _tmpReceiveTip;
                _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                _item.setReceiveTip(_tmpReceiveTip);
                final int _tmpShowGroupNickName;
                _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                _item.setShowGroupNickName(_tmpShowGroupNickName);
                final String _tmpGroupCreateTime;
                _tmpGroupCreateTime = _cursor.getString(_cursorIndexOfGroupCreateTime);
                _item.setGroupCreateTime(_tmpGroupCreateTime);
                final Character _tmpFirstUpperCase;
                if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                    _tmpFirstUpperCase = null;
                } else {
                    // Stored character code back to a char.
                    _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                }
                _item.setFirstUpperCase(_tmpFirstUpperCase);
                final String _tmpPinYin;
                _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                _item.setPinYin(_tmpPinYin);
                final boolean _tmpIsActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                // Non-zero is active; not filtered by the WHERE clause here.
                _tmpIsActive = _tmp != 0;
                _item.setActive(_tmpIsActive);
                final int _tmpDel;
                _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                _item.setDel(_tmpDel);
                final String _tmpExpand;
                _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                _item.setExpand(_tmpExpand);
                final int _tmpCacheTime;
                _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                _item.setCacheTime(_tmpCacheTime);
                final int _tmpCacheState;
                _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                _item.setCacheState(_tmpCacheState);
                final int _tmpMerberProtect;
                _tmpMerberProtect = _cursor.getInt(_cursorIndexOfMerberProtect);
                _item.setMerberProtect(_tmpMerberProtect);
                final Integer _tmpGroupSettingAmount;
                if (_cursor.isNull(_cursorIndexOfGroupSettingAmount)) {
                    _tmpGroupSettingAmount = null;
                } else {
                    _tmpGroupSettingAmount = _cursor.getInt(_cursorIndexOfGroupSettingAmount);
                }
                _item.setGroupSettingAmount(_tmpGroupSettingAmount);
                final Integer _tmpShowRandomRedpacket;
                if (_cursor.isNull(_cursorIndexOfShowRandomRedpacket)) {
                    _tmpShowRandomRedpacket = null;
                } else {
                    _tmpShowRandomRedpacket = _cursor.getInt(_cursorIndexOfShowRandomRedpacket);
                }
                _item.setShowRandomRedpacket(_tmpShowRandomRedpacket);
                final String _tmpViewRedPacketAmount;
                _tmpViewRedPacketAmount = _cursor.getString(_cursorIndexOfViewRedPacketAmount);
                _item.setViewRedPacketAmount(_tmpViewRedPacketAmount);
                final int _tmpLuckyRedCountSwitch;
                _tmpLuckyRedCountSwitch = _cursor.getInt(_cursorIndexOfLuckyRedCountSwitch);
                _item.setLuckyRedCountSwitch(_tmpLuckyRedCountSwitch);
                final int _tmpViewUnaccalimedRedPacket;
                _tmpViewUnaccalimedRedPacket = _cursor.getInt(_cursorIndexOfViewUnaccalimedRedPacket);
                _item.setViewUnaccalimedRedPacket(_tmpViewUnaccalimedRedPacket);
                final int _tmpLuckyRedPacketSwitch;
                _tmpLuckyRedPacketSwitch = _cursor.getInt(_cursorIndexOfLuckyRedPacketSwitch);
                _item.setLuckyRedPacketSwitch(_tmpLuckyRedPacketSwitch);
                final int _tmpSendExclusiveAlipayRedpacket;
                _tmpSendExclusiveAlipayRedpacket = _cursor.getInt(_cursorIndexOfSendExclusiveAlipayRedpacket);
                _item.setSendExclusiveAlipayRedpacket(_tmpSendExclusiveAlipayRedpacket);
                final int _tmpGroupCustomerServiceSwitch;
                _tmpGroupCustomerServiceSwitch = _cursor.getInt(_cursorIndexOfGroupCustomerServiceSwitch);
                _item.setGroupCustomerServiceSwitch(_tmpGroupCustomerServiceSwitch);
                final int _tmpGroupNumberSwitch;
                _tmpGroupNumberSwitch = _cursor.getInt(_cursorIndexOfGroupNumberSwitch);
                _item.setGroupNumberSwitch(_tmpGroupNumberSwitch);
                final int _tmpAdminOpenSrp;
                _tmpAdminOpenSrp = _cursor.getInt(_cursorIndexOfAdminOpenSrp);
                _item.setAdminOpenSrp(_tmpAdminOpenSrp);
                final int _tmpTicketPrivilege;
                _tmpTicketPrivilege = _cursor.getInt(_cursorIndexOfTicketPrivilege);
                _item.setTicketPrivilege(_tmpTicketPrivilege);
                final String _tmpPrivilegeExpiration;
                _tmpPrivilegeExpiration = _cursor.getString(_cursorIndexOfPrivilegeExpiration);
                _item.setPrivilegeExpiration(_tmpPrivilegeExpiration);
                final int _tmpPrivilegeState;
                _tmpPrivilegeState = _cursor.getInt(_cursorIndexOfPrivilegeState);
                _item.setPrivilegeState(_tmpPrivilegeState);
                final Integer _tmpShowRandomGift;
                if (_cursor.isNull(_cursorIndexOfShowRandomGift)) {
                    _tmpShowRandomGift = null;
                } else {
                    _tmpShowRandomGift = _cursor.getInt(_cursorIndexOfShowRandomGift);
                }
                _item.setShowRandomGift(_tmpShowRandomGift);
                final Integer _tmpLuckyGiftSwitch;
                if (_cursor.isNull(_cursorIndexOfLuckyGiftSwitch)) {
                    _tmpLuckyGiftSwitch = null;
                } else {
                    _tmpLuckyGiftSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftSwitch);
                }
                _item.setLuckyGiftSwitch(_tmpLuckyGiftSwitch);
                final String _tmpLuckyBlueTicketMaxAmount;
                _tmpLuckyBlueTicketMaxAmount = _cursor.getString(_cursorIndexOfLuckyBlueTicketMaxAmount);
                _item.setLuckyBlueTicketMaxAmount(_tmpLuckyBlueTicketMaxAmount);
                final Integer _tmpShowExclusiveGift;
                if (_cursor.isNull(_cursorIndexOfShowExclusiveGift)) {
                    _tmpShowExclusiveGift = null;
                } else {
                    _tmpShowExclusiveGift = _cursor.getInt(_cursorIndexOfShowExclusiveGift);
                }
                _item.setShowExclusiveGift(_tmpShowExclusiveGift);
                final Integer _tmpGiftIsAdminOpenSrp;
                if (_cursor.isNull(_cursorIndexOfGiftIsAdminOpenSrp)) {
                    _tmpGiftIsAdminOpenSrp = null;
                } else {
                    _tmpGiftIsAdminOpenSrp = _cursor.getInt(_cursorIndexOfGiftIsAdminOpenSrp);
                }
                _item.setGiftIsAdminOpenSrp(_tmpGiftIsAdminOpenSrp);
                final Integer _tmpViewGiftMessageSwitch;
                if (_cursor.isNull(_cursorIndexOfViewGiftMessageSwitch)) {
                    _tmpViewGiftMessageSwitch = null;
                } else {
                    _tmpViewGiftMessageSwitch = _cursor.getInt(_cursorIndexOfViewGiftMessageSwitch);
                }
                _item.setViewGiftMessageSwitch(_tmpViewGiftMessageSwitch);
                final String _tmpViewGiftAmount;
                _tmpViewGiftAmount = _cursor.getString(_cursorIndexOfViewGiftAmount);
                _item.setViewGiftAmount(_tmpViewGiftAmount);
                final int _tmpLuckyGiftCountSwitch;
                _tmpLuckyGiftCountSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftCountSwitch);
                _item.setLuckyGiftCountSwitch(_tmpLuckyGiftCountSwitch);
                final int _tmpRedDefaultSwitch;
                _tmpRedDefaultSwitch = _cursor.getInt(_cursorIndexOfRedDefaultSwitch);
                _item.setRedDefaultSwitch(_tmpRedDefaultSwitch);
                final int _tmpGiftDefaultSwitch;
                _tmpGiftDefaultSwitch = _cursor.getInt(_cursorIndexOfGiftDefaultSwitch);
                _item.setGiftDefaultSwitch(_tmpGiftDefaultSwitch);
                final int _tmpTicketColor;
                _tmpTicketColor = _cursor.getInt(_cursorIndexOfTicketColor);
                _item.setTicketColor(_tmpTicketColor);
                final int _tmpRedSendSwitch;
                _tmpRedSendSwitch = _cursor.getInt(_cursorIndexOfRedSendSwitch);
                _item.setRedSendSwitch(_tmpRedSendSwitch);
                final int _tmpMsgBackSwitch;
                _tmpMsgBackSwitch = _cursor.getInt(_cursorIndexOfMsgBackSwitch);
                _item.setMsgBackSwitch(_tmpMsgBackSwitch);
                final int _tmpViewUnaccalimedGift;
                _tmpViewUnaccalimedGift = _cursor.getInt(_cursorIndexOfViewUnaccalimedGift);
                _item.setViewUnaccalimedGift(_tmpViewUnaccalimedGift);
                final int _tmpGiftRemarkSwitch;
                _tmpGiftRemarkSwitch = _cursor.getInt(_cursorIndexOfGiftRemarkSwitch);
                _item.setGiftRemarkSwitch(_tmpGiftRemarkSwitch);
                final int _tmpInvoiceSwitch;
                _tmpInvoiceSwitch = _cursor.getInt(_cursorIndexOfInvoiceSwitch);
                _item.setInvoiceSwitch(_tmpInvoiceSwitch);
                final String _tmpInvoiceNum;
                _tmpInvoiceNum = _cursor.getString(_cursorIndexOfInvoiceNum);
                _item.setInvoiceNum(_tmpInvoiceNum);
                // Rows are kept in cursor order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * List form of insertGroupArray: all elements are inserted in one transaction, so a failure on
     * any element rolls back the ones before it. An empty list commits nothing.
     */
    @Override
    public void insertGroups(final List<? extends Group> groups) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each element gets INSERT OR REPLACE, so an element clashing with an earlier one, or
            // with a stored row, replaces it.
            __insertAdapterOfGroup.insert(groups);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Live substring search that drops rows with group_del other than 0 but keeps deactivated
     * ones. It runs again after any write to the table.
     */
    @Override
    public LiveData<List<Group>> searchGroupsLive(final String groupName) {
        // group_del is compared with the integer 0 here, while the active-group queries compare it
        // with the text '0'.
        final String _sql = "SELECT * FROM `Group` WHERE group_name LIKE '%'||? ||'%' AND group_del=0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (groupName == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Bound once; a new search term needs a new LiveData.
            _statement.bindString(_argIndex, groupName);
        }
        // Watches the whole `Group` table and is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Group"}, false, new Callable<List<Group>>() {
            @Override
            public List<Group> call() throws Exception {
                // Runs on Room's executor.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_L_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    final int _cursorIndexOfCreateUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user_id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_head_url");
                    final int _cursorIndexOfGroupUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "group_user_role");
                    final int _cursorIndexOfGroupScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_screenshotSwitch");
                    final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_bg_url");
                    final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_top");
                    final int _cursorIndexOfJoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_join_type");
                    final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expire");
                    final int _cursorIndexOfSilenceState = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_state");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_status");
                    final int _cursorIndexOfNeedAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "group_need_auth");
                    final int _cursorIndexOfGroupCodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_code_status");
                    final int _cursorIndexOfViewRedPacketMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketMessageSwitch");
                    final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_level");
                    final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "group_describe");
                    final int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mark_name");
                    final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "group_receive_tip");
                    final int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
                    final int _cursorIndexOfGroupCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_create_time");
                    final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "group_first_upper_case");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin_yin");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_group");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_del");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expand");
                    final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_time");
                    final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_state");
                    final int _cursorIndexOfMerberProtect = CursorUtil.getColumnIndexOrThrow(_cursor, "group_merber_protect");
                    final int _cursorIndexOfGroupSettingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_settingamount");
                    final int _cursorIndexOfShowRandomRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showrandomredpacket");
                    final int _cursorIndexOfViewRedPacketAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketAmount");
                    final int _cursorIndexOfLuckyRedCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedCountSwitch");
                    final int _cursorIndexOfViewUnaccalimedRedPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewUnaccalimedRedPacket");
                    final int _cursorIndexOfLuckyRedPacketSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedPacketSwitch");
                    final int _cursorIndexOfSendExclusiveAlipayRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sendExclusiveAlipayRedpacket");
                    final int _cursorIndexOfGroupCustomerServiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupCustomerServiceSwitch");
                    final int _cursorIndexOfGroupNumberSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupNumberSwitch");
                    final int _cursorIndexOfAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "group_adminOpenSrp");
                    final int _cursorIndexOfTicketPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_privilege");
                    final int _cursorIndexOfPrivilegeExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_expiration");
                    final int _cursorIndexOfPrivilegeState = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_state");
                    final int _cursorIndexOfShowRandomGift = CursorUtil.getColumnIndexOrThrow(_cursor, "showrandom_gift");
                    final int _cursorIndexOfLuckyGiftSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_switch");
                    final int _cursorIndexOfLuckyBlueTicketMaxAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_blue_ticket_max_amount");
                    final int _cursorIndexOfShowExclusiveGift = CursorUtil.getColumnIndexOrThrow(_cursor, "show_exclusive_gift");
                    final int _cursorIndexOfGiftIsAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_is_admin_open_srp");
                    final int _cursorIndexOfViewGiftMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_message_switch");
                    final int _cursorIndexOfViewGiftAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_amount");
                    final int _cursorIndexOfLuckyGiftCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_count_switch");
                    final int _cursorIndexOfRedDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_default_switch");
                    final int _cursorIndexOfGiftDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_default_switch");
                    final int _cursorIndexOfTicketColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_color");
                    final int _cursorIndexOfRedSendSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_send_switch");
                    final int _cursorIndexOfMsgBackSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_back_switch");
                    final int _cursorIndexOfViewUnaccalimedGift = CursorUtil.getColumnIndexOrThrow(_cursor, "view_unaccalimed_gift");
                    final int _cursorIndexOfGiftRemarkSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_remark");
                    final int _cursorIndexOfInvoiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_switch");
                    final int _cursorIndexOfInvoiceNum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_num");
                    // Presized from the cursor.
                    final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Group _item;
                        _item = new Group();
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
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpCreateUserId;
                        _tmpCreateUserId = _cursor.getString(_cursorIndexOfCreateUserId);
                        _item.setCreateUserId(_tmpCreateUserId);
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        _item.setGroupName(_tmpGroupName);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                        _item.setHeadUrl(_tmpHeadUrl);
                        final int _tmpGroupUserRole;
                        _tmpGroupUserRole = _cursor.getInt(_cursorIndexOfGroupUserRole);
                        _item.setGroupUserRole(_tmpGroupUserRole);
                        final int _tmpGroupScreenshotSwitch;
                        _tmpGroupScreenshotSwitch = _cursor.getInt(_cursorIndexOfGroupScreenshotSwitch);
                        _item.setGroupScreenshotSwitch(_tmpGroupScreenshotSwitch);
                        final String _tmpBgurl;
                        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                        _item.setBgurl(_tmpBgurl);
                        final int _tmpTopState;
                        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                        _item.setTopState(_tmpTopState);
                        final int _tmpJoinType;
                        _tmpJoinType = _cursor.getInt(_cursorIndexOfJoinType);
                        _item.setJoinType(_tmpJoinType);
                        final String _tmpExpire;
                        _tmpExpire = _cursor.getString(_cursorIndexOfExpire);
                        _item.setExpire(_tmpExpire);
                        final int _tmpSilenceState;
                        _tmpSilenceState = _cursor.getInt(_cursorIndexOfSilenceState);
                        _item.setSilenceState(_tmpSilenceState);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final int _tmpNeedAuth;
                        _tmpNeedAuth = _cursor.getInt(_cursorIndexOfNeedAuth);
                        _item.setNeedAuth(_tmpNeedAuth);
                        final int _tmpGroupCodeStatus;
                        _tmpGroupCodeStatus = _cursor.getInt(_cursorIndexOfGroupCodeStatus);
                        _item.setGroupCodeStatus(_tmpGroupCodeStatus);
                        final int _tmpViewRedPacketMessageSwitch;
                        _tmpViewRedPacketMessageSwitch = _cursor.getInt(_cursorIndexOfViewRedPacketMessageSwitch);
                        _item.setViewRedPacketMessageSwitch(_tmpViewRedPacketMessageSwitch);
                        final int _tmpLevel;
                        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                        _item.setLevel(_tmpLevel);
                        final String _tmpDescribe;
                        _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
                        _item.setDescribe(_tmpDescribe);
                        final String _tmpMarkName;
                        _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                        _item.setMarkName(_tmpMarkName);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                        _item.setReceiveTip(_tmpReceiveTip);
                        final int _tmpShowGroupNickName;
                        _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                        _item.setShowGroupNickName(_tmpShowGroupNickName);
                        final String _tmpGroupCreateTime;
                        _tmpGroupCreateTime = _cursor.getString(_cursorIndexOfGroupCreateTime);
                        _item.setGroupCreateTime(_tmpGroupCreateTime);
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            // Char code back to Character.
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpIsActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                        // Non-zero is active.
                        _tmpIsActive = _tmp != 0;
                        _item.setActive(_tmpIsActive);
                        final int _tmpDel;
                        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                        _item.setDel(_tmpDel);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _item.setExpand(_tmpExpand);
                        final int _tmpCacheTime;
                        _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                        _item.setCacheTime(_tmpCacheTime);
                        final int _tmpCacheState;
                        _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                        _item.setCacheState(_tmpCacheState);
                        final int _tmpMerberProtect;
                        _tmpMerberProtect = _cursor.getInt(_cursorIndexOfMerberProtect);
                        _item.setMerberProtect(_tmpMerberProtect);
                        final Integer _tmpGroupSettingAmount;
                        if (_cursor.isNull(_cursorIndexOfGroupSettingAmount)) {
                            _tmpGroupSettingAmount = null;
                        } else {
                            _tmpGroupSettingAmount = _cursor.getInt(_cursorIndexOfGroupSettingAmount);
                        }
                        _item.setGroupSettingAmount(_tmpGroupSettingAmount);
                        final Integer _tmpShowRandomRedpacket;
                        if (_cursor.isNull(_cursorIndexOfShowRandomRedpacket)) {
                            _tmpShowRandomRedpacket = null;
                        } else {
                            _tmpShowRandomRedpacket = _cursor.getInt(_cursorIndexOfShowRandomRedpacket);
                        }
                        _item.setShowRandomRedpacket(_tmpShowRandomRedpacket);
                        final String _tmpViewRedPacketAmount;
                        _tmpViewRedPacketAmount = _cursor.getString(_cursorIndexOfViewRedPacketAmount);
                        _item.setViewRedPacketAmount(_tmpViewRedPacketAmount);
                        final int _tmpLuckyRedCountSwitch;
                        _tmpLuckyRedCountSwitch = _cursor.getInt(_cursorIndexOfLuckyRedCountSwitch);
                        _item.setLuckyRedCountSwitch(_tmpLuckyRedCountSwitch);
                        final int _tmpViewUnaccalimedRedPacket;
                        _tmpViewUnaccalimedRedPacket = _cursor.getInt(_cursorIndexOfViewUnaccalimedRedPacket);
                        _item.setViewUnaccalimedRedPacket(_tmpViewUnaccalimedRedPacket);
                        final int _tmpLuckyRedPacketSwitch;
                        _tmpLuckyRedPacketSwitch = _cursor.getInt(_cursorIndexOfLuckyRedPacketSwitch);
                        _item.setLuckyRedPacketSwitch(_tmpLuckyRedPacketSwitch);
                        final int _tmpSendExclusiveAlipayRedpacket;
                        _tmpSendExclusiveAlipayRedpacket = _cursor.getInt(_cursorIndexOfSendExclusiveAlipayRedpacket);
                        _item.setSendExclusiveAlipayRedpacket(_tmpSendExclusiveAlipayRedpacket);
                        final int _tmpGroupCustomerServiceSwitch;
                        _tmpGroupCustomerServiceSwitch = _cursor.getInt(_cursorIndexOfGroupCustomerServiceSwitch);
                        _item.setGroupCustomerServiceSwitch(_tmpGroupCustomerServiceSwitch);
                        final int _tmpGroupNumberSwitch;
                        _tmpGroupNumberSwitch = _cursor.getInt(_cursorIndexOfGroupNumberSwitch);
                        _item.setGroupNumberSwitch(_tmpGroupNumberSwitch);
                        final int _tmpAdminOpenSrp;
                        _tmpAdminOpenSrp = _cursor.getInt(_cursorIndexOfAdminOpenSrp);
                        _item.setAdminOpenSrp(_tmpAdminOpenSrp);
                        final int _tmpTicketPrivilege;
                        _tmpTicketPrivilege = _cursor.getInt(_cursorIndexOfTicketPrivilege);
                        _item.setTicketPrivilege(_tmpTicketPrivilege);
                        final String _tmpPrivilegeExpiration;
                        _tmpPrivilegeExpiration = _cursor.getString(_cursorIndexOfPrivilegeExpiration);
                        _item.setPrivilegeExpiration(_tmpPrivilegeExpiration);
                        final int _tmpPrivilegeState;
                        _tmpPrivilegeState = _cursor.getInt(_cursorIndexOfPrivilegeState);
                        _item.setPrivilegeState(_tmpPrivilegeState);
                        final Integer _tmpShowRandomGift;
                        if (_cursor.isNull(_cursorIndexOfShowRandomGift)) {
                            _tmpShowRandomGift = null;
                        } else {
                            _tmpShowRandomGift = _cursor.getInt(_cursorIndexOfShowRandomGift);
                        }
                        _item.setShowRandomGift(_tmpShowRandomGift);
                        final Integer _tmpLuckyGiftSwitch;
                        if (_cursor.isNull(_cursorIndexOfLuckyGiftSwitch)) {
                            _tmpLuckyGiftSwitch = null;
                        } else {
                            _tmpLuckyGiftSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftSwitch);
                        }
                        _item.setLuckyGiftSwitch(_tmpLuckyGiftSwitch);
                        final String _tmpLuckyBlueTicketMaxAmount;
                        _tmpLuckyBlueTicketMaxAmount = _cursor.getString(_cursorIndexOfLuckyBlueTicketMaxAmount);
                        _item.setLuckyBlueTicketMaxAmount(_tmpLuckyBlueTicketMaxAmount);
                        final Integer _tmpShowExclusiveGift;
                        if (_cursor.isNull(_cursorIndexOfShowExclusiveGift)) {
                            _tmpShowExclusiveGift = null;
                        } else {
                            _tmpShowExclusiveGift = _cursor.getInt(_cursorIndexOfShowExclusiveGift);
                        }
                        _item.setShowExclusiveGift(_tmpShowExclusiveGift);
                        final Integer _tmpGiftIsAdminOpenSrp;
                        if (_cursor.isNull(_cursorIndexOfGiftIsAdminOpenSrp)) {
                            _tmpGiftIsAdminOpenSrp = null;
                        } else {
                            _tmpGiftIsAdminOpenSrp = _cursor.getInt(_cursorIndexOfGiftIsAdminOpenSrp);
                        }
                        _item.setGiftIsAdminOpenSrp(_tmpGiftIsAdminOpenSrp);
                        final Integer _tmpViewGiftMessageSwitch;
                        if (_cursor.isNull(_cursorIndexOfViewGiftMessageSwitch)) {
                            _tmpViewGiftMessageSwitch = null;
                        } else {
                            _tmpViewGiftMessageSwitch = _cursor.getInt(_cursorIndexOfViewGiftMessageSwitch);
                        }
                        _item.setViewGiftMessageSwitch(_tmpViewGiftMessageSwitch);
                        final String _tmpViewGiftAmount;
                        _tmpViewGiftAmount = _cursor.getString(_cursorIndexOfViewGiftAmount);
                        _item.setViewGiftAmount(_tmpViewGiftAmount);
                        final int _tmpLuckyGiftCountSwitch;
                        _tmpLuckyGiftCountSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftCountSwitch);
                        _item.setLuckyGiftCountSwitch(_tmpLuckyGiftCountSwitch);
                        final int _tmpRedDefaultSwitch;
                        _tmpRedDefaultSwitch = _cursor.getInt(_cursorIndexOfRedDefaultSwitch);
                        _item.setRedDefaultSwitch(_tmpRedDefaultSwitch);
                        final int _tmpGiftDefaultSwitch;
                        _tmpGiftDefaultSwitch = _cursor.getInt(_cursorIndexOfGiftDefaultSwitch);
                        _item.setGiftDefaultSwitch(_tmpGiftDefaultSwitch);
                        final int _tmpTicketColor;
                        _tmpTicketColor = _cursor.getInt(_cursorIndexOfTicketColor);
                        _item.setTicketColor(_tmpTicketColor);
                        final int _tmpRedSendSwitch;
                        _tmpRedSendSwitch = _cursor.getInt(_cursorIndexOfRedSendSwitch);
                        _item.setRedSendSwitch(_tmpRedSendSwitch);
                        final int _tmpMsgBackSwitch;
                        _tmpMsgBackSwitch = _cursor.getInt(_cursorIndexOfMsgBackSwitch);
                        _item.setMsgBackSwitch(_tmpMsgBackSwitch);
                        final int _tmpViewUnaccalimedGift;
                        _tmpViewUnaccalimedGift = _cursor.getInt(_cursorIndexOfViewUnaccalimedGift);
                        _item.setViewUnaccalimedGift(_tmpViewUnaccalimedGift);
                        final int _tmpGiftRemarkSwitch;
                        _tmpGiftRemarkSwitch = _cursor.getInt(_cursorIndexOfGiftRemarkSwitch);
                        _item.setGiftRemarkSwitch(_tmpGiftRemarkSwitch);
                        final int _tmpInvoiceSwitch;
                        _tmpInvoiceSwitch = _cursor.getInt(_cursorIndexOfInvoiceSwitch);
                        _item.setInvoiceSwitch(_tmpInvoiceSwitch);
                        final String _tmpInvoiceNum;
                        _tmpInvoiceNum = _cursor.getString(_cursorIndexOfInvoiceNum);
                        _item.setInvoiceNum(_tmpInvoiceNum);
                        _result.add(_item);
                    }
                    // Emits a new list on each rerun; no match gives an empty list.
                    return _result;
                } finally {
                    // The query stays acquired for the next rerun.
                    _cursor.close();
                }
            }

            // The pooled query goes back only when the Callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Like searchGroupsLive, but capped at limit rows. LIMIT 0, ? means offset 0 and at most limit
     * rows: with limit 20 and 35 matches it emits 20. A limit of 0 emits an empty list, and SQLite
     * treats a negative limit as no cap. With no ORDER BY, which rows fall inside the cap is not
     * fixed.
     */
    @Override
    public LiveData<List<Group>> searchGroupsLimit(final String groupName, final int limit) {
        final String _sql = "SELECT * FROM `Group` WHERE group_name LIKE '%'||? ||'%' AND group_del=0 LIMIT 0 ,?";
        // Two argument slots: the search term at 1 and the row cap at 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupName);
        }
        _argIndex = 2;
        // The cap is bound once together with the term; both stay fixed across reruns.
        _statement.bindLong(_argIndex, limit);
        // Same table watch as the other live queries; any write to `Group` reruns the capped
        // search.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Group"}, false, new Callable<List<Group>>() {
            @Override
            public List<Group> call() throws Exception {
                // Executed on Room's executor.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfLId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_L_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    final int _cursorIndexOfCreateUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user_id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                    final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_head_url");
                    final int _cursorIndexOfGroupUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "group_user_role");
                    final int _cursorIndexOfGroupScreenshotSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_screenshotSwitch");
                    final int _cursorIndexOfBgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_bg_url");
                    final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_top");
                    final int _cursorIndexOfJoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_join_type");
                    final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expire");
                    final int _cursorIndexOfSilenceState = CursorUtil.getColumnIndexOrThrow(_cursor, "silence_state");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_status");
                    final int _cursorIndexOfNeedAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "group_need_auth");
                    final int _cursorIndexOfGroupCodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_code_status");
                    final int _cursorIndexOfViewRedPacketMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketMessageSwitch");
                    final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_level");
                    final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "group_describe");
                    final int _cursorIndexOfMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mark_name");
                    final int _cursorIndexOfReceiveTip = CursorUtil.getColumnIndexOrThrow(_cursor, "group_receive_tip");
                    final int _cursorIndexOfShowGroupNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "show_group_nick_name");
                    final int _cursorIndexOfGroupCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_create_time");
                    final int _cursorIndexOfFirstUpperCase = CursorUtil.getColumnIndexOrThrow(_cursor, "group_first_upper_case");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin_yin");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_group");
                    final int _cursorIndexOfDel = CursorUtil.getColumnIndexOrThrow(_cursor, "group_del");
                    final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "group_expand");
                    final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_time");
                    final int _cursorIndexOfCacheState = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cache_state");
                    final int _cursorIndexOfMerberProtect = CursorUtil.getColumnIndexOrThrow(_cursor, "group_merber_protect");
                    final int _cursorIndexOfGroupSettingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_settingamount");
                    final int _cursorIndexOfShowRandomRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_is_showrandomredpacket");
                    final int _cursorIndexOfViewRedPacketAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewRedPacketAmount");
                    final int _cursorIndexOfLuckyRedCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedCountSwitch");
                    final int _cursorIndexOfViewUnaccalimedRedPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_viewUnaccalimedRedPacket");
                    final int _cursorIndexOfLuckyRedPacketSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_luckyRedPacketSwitch");
                    final int _cursorIndexOfSendExclusiveAlipayRedpacket = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sendExclusiveAlipayRedpacket");
                    final int _cursorIndexOfGroupCustomerServiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupCustomerServiceSwitch");
                    final int _cursorIndexOfGroupNumberSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "group_groupNumberSwitch");
                    final int _cursorIndexOfAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "group_adminOpenSrp");
                    final int _cursorIndexOfTicketPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_privilege");
                    final int _cursorIndexOfPrivilegeExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_expiration");
                    final int _cursorIndexOfPrivilegeState = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_state");
                    final int _cursorIndexOfShowRandomGift = CursorUtil.getColumnIndexOrThrow(_cursor, "showrandom_gift");
                    final int _cursorIndexOfLuckyGiftSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_switch");
                    final int _cursorIndexOfLuckyBlueTicketMaxAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_blue_ticket_max_amount");
                    final int _cursorIndexOfShowExclusiveGift = CursorUtil.getColumnIndexOrThrow(_cursor, "show_exclusive_gift");
                    final int _cursorIndexOfGiftIsAdminOpenSrp = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_is_admin_open_srp");
                    final int _cursorIndexOfViewGiftMessageSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_message_switch");
                    final int _cursorIndexOfViewGiftAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_amount");
                    final int _cursorIndexOfLuckyGiftCountSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "lucky_gift_count_switch");
                    final int _cursorIndexOfRedDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_default_switch");
                    final int _cursorIndexOfGiftDefaultSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_default_switch");
                    final int _cursorIndexOfTicketColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_color");
                    final int _cursorIndexOfRedSendSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "red_send_switch");
                    final int _cursorIndexOfMsgBackSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_back_switch");
                    final int _cursorIndexOfViewUnaccalimedGift = CursorUtil.getColumnIndexOrThrow(_cursor, "view_unaccalimed_gift");
                    final int _cursorIndexOfGiftRemarkSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "view_gift_remark");
                    final int _cursorIndexOfInvoiceSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_switch");
                    final int _cursorIndexOfInvoiceNum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_num");
                    // The presize is at most limit, because the cursor already holds only the
                    // capped rows.
                    final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Group _item;
                        _item = new Group();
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
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpCreateUserId;
                        _tmpCreateUserId = _cursor.getString(_cursorIndexOfCreateUserId);
                        _item.setCreateUserId(_tmpCreateUserId);
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        _item.setGroupName(_tmpGroupName);
                        final String _tmpHeadUrl;
                        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                        _item.setHeadUrl(_tmpHeadUrl);
                        final int _tmpGroupUserRole;
                        _tmpGroupUserRole = _cursor.getInt(_cursorIndexOfGroupUserRole);
                        _item.setGroupUserRole(_tmpGroupUserRole);
                        final int _tmpGroupScreenshotSwitch;
                        _tmpGroupScreenshotSwitch = _cursor.getInt(_cursorIndexOfGroupScreenshotSwitch);
                        _item.setGroupScreenshotSwitch(_tmpGroupScreenshotSwitch);
                        final String _tmpBgurl;
                        _tmpBgurl = _cursor.getString(_cursorIndexOfBgurl);
                        _item.setBgurl(_tmpBgurl);
                        final int _tmpTopState;
                        _tmpTopState = _cursor.getInt(_cursorIndexOfTopState);
                        _item.setTopState(_tmpTopState);
                        final int _tmpJoinType;
                        _tmpJoinType = _cursor.getInt(_cursorIndexOfJoinType);
                        _item.setJoinType(_tmpJoinType);
                        final String _tmpExpire;
                        _tmpExpire = _cursor.getString(_cursorIndexOfExpire);
                        _item.setExpire(_tmpExpire);
                        final int _tmpSilenceState;
                        _tmpSilenceState = _cursor.getInt(_cursorIndexOfSilenceState);
                        _item.setSilenceState(_tmpSilenceState);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final int _tmpNeedAuth;
                        _tmpNeedAuth = _cursor.getInt(_cursorIndexOfNeedAuth);
                        _item.setNeedAuth(_tmpNeedAuth);
                        final int _tmpGroupCodeStatus;
                        _tmpGroupCodeStatus = _cursor.getInt(_cursorIndexOfGroupCodeStatus);
                        _item.setGroupCodeStatus(_tmpGroupCodeStatus);
                        final int _tmpViewRedPacketMessageSwitch;
                        _tmpViewRedPacketMessageSwitch = _cursor.getInt(_cursorIndexOfViewRedPacketMessageSwitch);
                        _item.setViewRedPacketMessageSwitch(_tmpViewRedPacketMessageSwitch);
                        final int _tmpLevel;
                        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                        _item.setLevel(_tmpLevel);
                        final String _tmpDescribe;
                        _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
                        _item.setDescribe(_tmpDescribe);
                        final String _tmpMarkName;
                        _tmpMarkName = _cursor.getString(_cursorIndexOfMarkName);
                        _item.setMarkName(_tmpMarkName);
                        final int _tmpReceiveTip;
                        _tmpReceiveTip = _cursor.getInt(_cursorIndexOfReceiveTip);
                        _item.setReceiveTip(_tmpReceiveTip);
                        final int _tmpShowGroupNickName;
                        _tmpShowGroupNickName = _cursor.getInt(_cursorIndexOfShowGroupNickName);
                        _item.setShowGroupNickName(_tmpShowGroupNickName);
                        final String _tmpGroupCreateTime;
                        _tmpGroupCreateTime = _cursor.getString(_cursorIndexOfGroupCreateTime);
                        _item.setGroupCreateTime(_tmpGroupCreateTime);
                        final Character _tmpFirstUpperCase;
                        if (_cursor.isNull(_cursorIndexOfFirstUpperCase)) {
                            _tmpFirstUpperCase = null;
                        } else {
                            // Char code conversion as elsewhere.
                            _tmpFirstUpperCase = (char) _cursor.getInt(_cursorIndexOfFirstUpperCase);
                        }
                        _item.setFirstUpperCase(_tmpFirstUpperCase);
                        final String _tmpPinYin;
                        _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        _item.setPinYin(_tmpPinYin);
                        final boolean _tmpIsActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                        // Non-zero is active; this query does not filter on it.
                        _tmpIsActive = _tmp != 0;
                        _item.setActive(_tmpIsActive);
                        final int _tmpDel;
                        _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                        _item.setDel(_tmpDel);
                        final String _tmpExpand;
                        _tmpExpand = _cursor.getString(_cursorIndexOfExpand);
                        _item.setExpand(_tmpExpand);
                        final int _tmpCacheTime;
                        _tmpCacheTime = _cursor.getInt(_cursorIndexOfCacheTime);
                        _item.setCacheTime(_tmpCacheTime);
                        final int _tmpCacheState;
                        _tmpCacheState = _cursor.getInt(_cursorIndexOfCacheState);
                        _item.setCacheState(_tmpCacheState);
                        final int _tmpMerberProtect;
                        _tmpMerberProtect = _cursor.getInt(_cursorIndexOfMerberProtect);
                        _item.setMerberProtect(_tmpMerberProtect);
                        final Integer _tmpGroupSettingAmount;
                        if (_cursor.isNull(_cursorIndexOfGroupSettingAmount)) {
                            _tmpGroupSettingAmount = null;
                        } else {
                            _tmpGroupSettingAmount = _cursor.getInt(_cursorIndexOfGroupSettingAmount);
                        }
                        _item.setGroupSettingAmount(_tmpGroupSettingAmount);
                        final Integer _tmpShowRandomRedpacket;
                        if (_cursor.isNull(_cursorIndexOfShowRandomRedpacket)) {
                            _tmpShowRandomRedpacket = null;
                        } else {
                            _tmpShowRandomRedpacket = _cursor.getInt(_cursorIndexOfShowRandomRedpacket);
                        }
                        _item.setShowRandomRedpacket(_tmpShowRandomRedpacket);
                        final String _tmpViewRedPacketAmount;
                        _tmpViewRedPacketAmount = _cursor.getString(_cursorIndexOfViewRedPacketAmount);
                        _item.setViewRedPacketAmount(_tmpViewRedPacketAmount);
                        final int _tmpLuckyRedCountSwitch;
                        _tmpLuckyRedCountSwitch = _cursor.getInt(_cursorIndexOfLuckyRedCountSwitch);
                        _item.setLuckyRedCountSwitch(_tmpLuckyRedCountSwitch);
                        final int _tmpViewUnaccalimedRedPacket;
                        _tmpViewUnaccalimedRedPacket = _cursor.getInt(_cursorIndexOfViewUnaccalimedRedPacket);
                        _item.setViewUnaccalimedRedPacket(_tmpViewUnaccalimedRedPacket);
                        final int _tmpLuckyRedPacketSwitch;
                        _tmpLuckyRedPacketSwitch = _cursor.getInt(_cursorIndexOfLuckyRedPacketSwitch);
                        _item.setLuckyRedPacketSwitch(_tmpLuckyRedPacketSwitch);
                        final int _tmpSendExclusiveAlipayRedpacket;
                        _tmpSendExclusiveAlipayRedpacket = _cursor.getInt(_cursorIndexOfSendExclusiveAlipayRedpacket);
                        _item.setSendExclusiveAlipayRedpacket(_tmpSendExclusiveAlipayRedpacket);
                        final int _tmpGroupCustomerServiceSwitch;
                        _tmpGroupCustomerServiceSwitch = _cursor.getInt(_cursorIndexOfGroupCustomerServiceSwitch);
                        _item.setGroupCustomerServiceSwitch(_tmpGroupCustomerServiceSwitch);
                        final int _tmpGroupNumberSwitch;
                        _tmpGroupNumberSwitch = _cursor.getInt(_cursorIndexOfGroupNumberSwitch);
                        _item.setGroupNumberSwitch(_tmpGroupNumberSwitch);
                        final int _tmpAdminOpenSrp;
                        _tmpAdminOpenSrp = _cursor.getInt(_cursorIndexOfAdminOpenSrp);
                        _item.setAdminOpenSrp(_tmpAdminOpenSrp);
                        final int _tmpTicketPrivilege;
                        _tmpTicketPrivilege = _cursor.getInt(_cursorIndexOfTicketPrivilege);
                        _item.setTicketPrivilege(_tmpTicketPrivilege);
                        final String _tmpPrivilegeExpiration;
                        _tmpPrivilegeExpiration = _cursor.getString(_cursorIndexOfPrivilegeExpiration);
                        _item.setPrivilegeExpiration(_tmpPrivilegeExpiration);
                        final int _tmpPrivilegeState;
                        _tmpPrivilegeState = _cursor.getInt(_cursorIndexOfPrivilegeState);
                        _item.setPrivilegeState(_tmpPrivilegeState);
                        final Integer _tmpShowRandomGift;
                        if (_cursor.isNull(_cursorIndexOfShowRandomGift)) {
                            _tmpShowRandomGift = null;
                        } else {
                            _tmpShowRandomGift = _cursor.getInt(_cursorIndexOfShowRandomGift);
                        }
                        _item.setShowRandomGift(_tmpShowRandomGift);
                        final Integer _tmpLuckyGiftSwitch;
                        if (_cursor.isNull(_cursorIndexOfLuckyGiftSwitch)) {
                            _tmpLuckyGiftSwitch = null;
                        } else {
                            _tmpLuckyGiftSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftSwitch);
                        }
                        _item.setLuckyGiftSwitch(_tmpLuckyGiftSwitch);
                        final String _tmpLuckyBlueTicketMaxAmount;
                        _tmpLuckyBlueTicketMaxAmount = _cursor.getString(_cursorIndexOfLuckyBlueTicketMaxAmount);
                        _item.setLuckyBlueTicketMaxAmount(_tmpLuckyBlueTicketMaxAmount);
                        final Integer _tmpShowExclusiveGift;
                        if (_cursor.isNull(_cursorIndexOfShowExclusiveGift)) {
                            _tmpShowExclusiveGift = null;
                        } else {
                            _tmpShowExclusiveGift = _cursor.getInt(_cursorIndexOfShowExclusiveGift);
                        }
                        _item.setShowExclusiveGift(_tmpShowExclusiveGift);
                        final Integer _tmpGiftIsAdminOpenSrp;
                        if (_cursor.isNull(_cursorIndexOfGiftIsAdminOpenSrp)) {
                            _tmpGiftIsAdminOpenSrp = null;
                        } else {
                            _tmpGiftIsAdminOpenSrp = _cursor.getInt(_cursorIndexOfGiftIsAdminOpenSrp);
                        }
                        _item.setGiftIsAdminOpenSrp(_tmpGiftIsAdminOpenSrp);
                        final Integer _tmpViewGiftMessageSwitch;
                        if (_cursor.isNull(_cursorIndexOfViewGiftMessageSwitch)) {
                            _tmpViewGiftMessageSwitch = null;
                        } else {
                            _tmpViewGiftMessageSwitch = _cursor.getInt(_cursorIndexOfViewGiftMessageSwitch);
                        }
                        _item.setViewGiftMessageSwitch(_tmpViewGiftMessageSwitch);
                        final String _tmpViewGiftAmount;
                        _tmpViewGiftAmount = _cursor.getString(_cursorIndexOfViewGiftAmount);
                        _item.setViewGiftAmount(_tmpViewGiftAmount);
                        final int _tmpLuckyGiftCountSwitch;
                        _tmpLuckyGiftCountSwitch = _cursor.getInt(_cursorIndexOfLuckyGiftCountSwitch);
                        _item.setLuckyGiftCountSwitch(_tmpLuckyGiftCountSwitch);
                        final int _tmpRedDefaultSwitch;
                        _tmpRedDefaultSwitch = _cursor.getInt(_cursorIndexOfRedDefaultSwitch);
                        _item.setRedDefaultSwitch(_tmpRedDefaultSwitch);
                        final int _tmpGiftDefaultSwitch;
                        _tmpGiftDefaultSwitch = _cursor.getInt(_cursorIndexOfGiftDefaultSwitch);
                        _item.setGiftDefaultSwitch(_tmpGiftDefaultSwitch);
                        final int _tmpTicketColor;
                        _tmpTicketColor = _cursor.getInt(_cursorIndexOfTicketColor);
                        _item.setTicketColor(_tmpTicketColor);
                        final int _tmpRedSendSwitch;
                        _tmpRedSendSwitch = _cursor.getInt(_cursorIndexOfRedSendSwitch);
                        _item.setRedSendSwitch(_tmpRedSendSwitch);
                        final int _tmpMsgBackSwitch;
                        _tmpMsgBackSwitch = _cursor.getInt(_cursorIndexOfMsgBackSwitch);
                        _item.setMsgBackSwitch(_tmpMsgBackSwitch);
                        final int _tmpViewUnaccalimedGift;
                        _tmpViewUnaccalimedGift = _cursor.getInt(_cursorIndexOfViewUnaccalimedGift);
                        _item.setViewUnaccalimedGift(_tmpViewUnaccalimedGift);
                        final int _tmpGiftRemarkSwitch;
                        _tmpGiftRemarkSwitch = _cursor.getInt(_cursorIndexOfGiftRemarkSwitch);
                        _item.setGiftRemarkSwitch(_tmpGiftRemarkSwitch);
                        final int _tmpInvoiceSwitch;
                        _tmpInvoiceSwitch = _cursor.getInt(_cursorIndexOfInvoiceSwitch);
                        _item.setInvoiceSwitch(_tmpInvoiceSwitch);
                        final String _tmpInvoiceNum;
                        _tmpInvoiceNum = _cursor.getString(_cursorIndexOfInvoiceNum);
                        _item.setInvoiceNum(_tmpInvoiceNum);
                        _result.add(_item);
                    }
                    // The capped list is what the LiveData emits.
                    return _result;
                } finally {
                    // Close only; the bound term and cap stay for the next run.
                    _cursor.close();
                }
            }

            // Releases the two-argument query to Room's pool once the Callable is
            // garbage-collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
