package app.net;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.FriendInfo;

/**
 * Room DAO implementation for the FriendInfo table. Each adapter and shared statement is built
 * once per database and reused on every call.
 */
public final class FriendDaoImpl implements FriendDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<FriendInfo> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<FriendInfo> deletionOrUpdateAdapter;

  public final SharedSQLiteStatement deleteAllStatement;

  public final SharedSQLiteStatement updateFriendStateStatement;

  public final SharedSQLiteStatement updateReceiveTipStatement;

  public final SharedSQLiteStatement blacklistStatement;

  public final SharedSQLiteStatement updateRemarkStatement;

  public final SharedSQLiteStatement updatePrivacyStatement;

  public final SharedSQLiteStatement updateRecallSignStatement;

  public final SharedSQLiteStatement updateBackgroundStatement;

  public final SharedSQLiteStatement updateTopStatement;

  public FriendDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<FriendInfo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any existing row that conflicts on a unique or primary key and
        // then inserts this one. So re-inserting a known friend overwrites the whole row instead
        // of failing. The 32 column names, the 32 placeholders and the bind indexes 1 to 32 below
        // must stay in the same order.
        return "INSERT OR REPLACE INTO `FriendInfo` (`friend_L_id`,`friend_id`,`uniqueId`,`nick_name`,`remark`,`head_url`,`bg_url`,`sex`,`sign`,`birthday`,`address`,`province`,`city`,`area`,`mobile`,`black_state`,`friend_state`,`friend_ScreenshotSwitch`,`receive_tip`,`update_time`,`create_time`,`is_privacy`,`first_upper_case`,`pin_yin`,`is_start`,`is_del`,`is_top`,`is_active`,`expand`,`cache_state`,`cache_time`,`recall_sign`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendInfo value) {
        // Nullable wrapper fields bind SQL NULL when absent. Primitive fields (sex, black_state,
        // friend_state, the screenshot switch, receive_tip, is_privacy, is_del, is_top) always
        // bind a number.
        if (value.getL_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getL_id());
        }
        if (value.getFriendId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFriendId());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUniqueId());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickName());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRemark());
        }
        if (value.getHeadUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHeadUrl());
        }
        if (value.getBgurl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBgurl());
        }
        stmt.bindLong(8, value.getSex());
        if (value.getSign() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSign());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBirthday());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCity());
        }
        if (value.getArea() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getArea());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMobile());
        }
        stmt.bindLong(16, value.getBlackState());
        stmt.bindLong(17, value.getFriendState());
        stmt.bindLong(18, value.getFriendScreenshotSwitch());
        stmt.bindLong(19, value.getReceiveTip());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUpdateTime());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCreateTime());
        }
        stmt.bindLong(22, value.getPrivacySign());
        if (value.getFirstUpperCase() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getFirstUpperCase());
        }
        if (value.getPinYin() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPinYin());
        }
        final int _tmp;
        // Booleans are stored as integers, 1 for true and 0 for false. Code reading the column
        // back has to map 1 to true.
        _tmp = value.isStart() ? 1 : 0;
        stmt.bindLong(25, _tmp);
        stmt.bindLong(26, value.getDel());
        stmt.bindLong(27, value.getTopState());
        final int _tmp_1;
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(28, _tmp_1);
        if (value.getExpand() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getExpand());
        }
        if (value.getCacheState() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getCacheState());
        }
        if (value.getCacheTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getCacheTime());
        }
        if (value.getRecallSign() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getRecallSign());
        }
      }
    };
    this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<FriendInfo>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops on a constraint violation and undoes only this statement's
        // changes. Every column is rewritten from the entity, so fields left null on the object
        // become NULL in the row.
        return "UPDATE OR ABORT `FriendInfo` SET `friend_L_id` = ?,`friend_id` = ?,`uniqueId` = ?,`nick_name` = ?,`remark` = ?,`head_url` = ?,`bg_url` = ?,`sex` = ?,`sign` = ?,`birthday` = ?,`address` = ?,`province` = ?,`city` = ?,`area` = ?,`mobile` = ?,`black_state` = ?,`friend_state` = ?,`friend_ScreenshotSwitch` = ?,`receive_tip` = ?,`update_time` = ?,`create_time` = ?,`is_privacy` = ?,`first_upper_case` = ?,`pin_yin` = ?,`is_start` = ?,`is_del` = ?,`is_top` = ?,`is_active` = ?,`expand` = ?,`cache_state` = ?,`cache_time` = ?,`recall_sign` = ? WHERE `friend_L_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendInfo value) {
        if (value.getL_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getL_id());
        }
        if (value.getFriendId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFriendId());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUniqueId());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickName());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRemark());
        }
        if (value.getHeadUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHeadUrl());
        }
        if (value.getBgurl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBgurl());
        }
        stmt.bindLong(8, value.getSex());
        if (value.getSign() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSign());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBirthday());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCity());
        }
        if (value.getArea() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getArea());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMobile());
        }
        stmt.bindLong(16, value.getBlackState());
        stmt.bindLong(17, value.getFriendState());
        stmt.bindLong(18, value.getFriendScreenshotSwitch());
        stmt.bindLong(19, value.getReceiveTip());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUpdateTime());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCreateTime());
        }
        stmt.bindLong(22, value.getPrivacySign());
        if (value.getFirstUpperCase() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getFirstUpperCase());
        }
        if (value.getPinYin() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPinYin());
        }
        final int _tmp;
        _tmp = value.isStart() ? 1 : 0;
        stmt.bindLong(25, _tmp);
        stmt.bindLong(26, value.getDel());
        stmt.bindLong(27, value.getTopState());
        final int _tmp_1;
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(28, _tmp_1);
        if (value.getExpand() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getExpand());
        }
        if (value.getCacheState() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getCacheState());
        }
        if (value.getCacheTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getCacheTime());
        }
        if (value.getRecallSign() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getRecallSign());
        }
        // Index 33 fills the WHERE clause from the same L_id as index 1, so the row keeps its key.
        // If L_id is null, `friend_L_id = NULL` is never true in SQL, so no row is updated.
        if (value.getL_id() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getL_id());
        }
      }
    };
    // SharedSQLiteStatement compiles its SQL once and hands the same compiled statement to later
    // callers. Its parameters must be rebound on every use.
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every friend row is removed.
        final String _query = "DELETE FROM FriendInfo";
        return _query;
      }
    };
    this.updateFriendStateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE FriendInfo SET friend_state = ? and is_privacy = '0' WHERE friend_id = ?";
        return _query;
      }
    };
    this.updateReceiveTipStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Bind order for these single-column updates: the new value goes at index 1 and friend_id
        // at index 2. A friend_id with no matching row changes nothing and raises no error.
        final String _query = "UPDATE FriendInfo SET receive_tip = ? WHERE friend_id = ?";
        return _query;
      }
    };
    this.blacklistStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The state value is fixed in the SQL, so the only parameter is friend_id at index 1. None
        // of the statements here sets black_state back.
        final String _query = "UPDATE FriendInfo SET black_state = '1' WHERE friend_id = ?";
        return _query;
      }
    };
    this.updateRemarkStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on friend_id, not on friend_L_id. If several rows share one friend_id, all of
        // them get the new remark.
        final String _query = "UPDATE FriendInfo SET remark=? WHERE friend_id=?";
        return _query;
      }
    };
    this.updatePrivacyStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes only is_privacy. Other columns of the row, including friend_state, are left as
        // they are.
        final String _query = "UPDATE FriendInfo SET is_privacy=? WHERE friend_id=?";
        return _query;
      }
    };
    this.updateRecallSignStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // recall_sign is read back as a nullable long, so binding NULL at index 1 clears it.
        final String _query = "UPDATE FriendInfo SET recall_sign=? WHERE friend_id=?";
        return _query;
      }
    };
    this.updateBackgroundStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only bg_url. The update adapter above would instead overwrite every column of
        // the row.
        final String _query = "UPDATE FriendInfo SET bg_url=? WHERE friend_id=?";
        return _query;
      }
    };
    this.updateTopStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // is_top is bound at index 1 and friend_id at index 2, the same order as the other
        // single-column updates.
        final String _query = "UPDATE FriendInfo SET is_top= ? WHERE friend_id=?";
        return _query;
      }
    };
  }

  // Static accessor to the database, used from the DAO's anonymous callables.
  public static RoomDatabase getDatabase(FriendDaoImpl dao) {
    return dao.database;
  }

}
