/*
 * Stores and reads GroupTransInfo rows through Room. The constructor prepares an insert adapter
 * and a reusable delete statement on one RoomDatabase, and every public method works against that
 * database. Writes (insert, insertAll, deleteAll) each run in their own transaction, which commits
 * only when the statement succeeds. Reads (getAll, findByTransferId) run a one-shot SELECT on the
 * calling thread and map each column by name into a fresh GroupTransInfo. observeAll wraps the
 * same SELECT in LiveData that re-queries whenever Room's invalidation tracker reports a change to
 * the table.
 */
package app.net;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draneria.im.db.table.GroupTransInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SQL and the column-to-property mapping are written out by hand here, so the column names in
 * each query and each mapper must stay in step with the GroupTransInfo table.
 */
public final class AtInfoQueryDao implements ATInfoDao {
    /**
     * The single RoomDatabase that all statements, queries and transactions here run against.
     */
    public final RoomDatabase database;
    /**
     * Prepared once per DAO; its bind method fills the eleven placeholders in exactly the column
     * order listed in createQuery.
     */
    public final EntityInsertionAdapter<GroupTransInfo> insertionAdapter;
    /**
     * Pooled statement shared by deleteAll calls; each use must acquire it and then release it
     * back.
     */
    public final SharedSQLiteStatement deleteStatement;

    public AtInfoQueryDao(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<GroupTransInfo>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with an existing key or unique value
                // overwrite the stored row instead of raising a constraint error.
                return "INSERT OR REPLACE INTO `GroupTransInfo` (`Group_Trans_L_ID`,`group_trans_groupId`,`group_trans_headUrl`,`group_trans_remarkName`,`group_trans_title`,`group_trans_transferId`,`group_trans_transUserId`,`group_trans_userId`,`group_trans_content`,`group_trans_msgString`,`group_trans_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GroupTransInfo value) {
                // Placeholder indices follow the column list: 1 is the id, 2 to 10 are the text
                // fields and 11 is the state. Each nullable getter binds SQL NULL when it returns
                // null.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                if (value.getGroupId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getGroupId());
                }
                if (value.getHeadUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getHeadUrl());
                }
                if (value.getRemarkName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getRemarkName());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getTitle());
                }
                if (value.getTransferId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTransferId());
                }
                if (value.getTransUserId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getTransUserId());
                }
                if (value.getUserId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getUserId());
                }
                if (value.getContent() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getContent());
                }
                if (value.getMsgString() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getMsgString());
                }
                // State is bound with no null check, so getState must yield a number here.
                statement.bindLong(11, value.getState());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM GroupTransInfo";
            }
        };
    }

    @Override
    public void insert(GroupTransInfo info) {
        // Room rejects this blocking call if the thread is inside a coroutine-suspending
        // transaction, because it could not join that transaction.
        this.database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert does not throw; endTransaction in
        // finally then commits, and otherwise the transaction is rolled back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(info);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(GroupTransInfo... infos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All items share one transaction, so if any insert throws, none of the batch is
            // committed.
            this.insertionAdapter.insert(infos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<GroupTransInfo> getAll() {
        // Taken from Room's query pool with zero arguments; it must be released, which the finally
        // block does after closing the cursor.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM GroupTransInfo", 0);
        this.database.assertNotSuspendingTransaction();
        // false asks for the live cursor rather than a copied one, and null means there is no
        // cancellation signal.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Indices are looked up by column name once per query; a missing column throws
            // IllegalArgumentException rather than misreading data.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "Group_Trans_L_ID");
            int indexOfGroupId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_groupId");
            int indexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(query, "group_trans_headUrl");
            int indexOfRemarkName = CursorUtil.getColumnIndexOrThrow(query, "group_trans_remarkName");
            int indexOfTitle = CursorUtil.getColumnIndexOrThrow(query, "group_trans_title");
            int indexOfTransferId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_transferId");
            int indexOfTransUserId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_transUserId");
            int indexOfUserId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_userId");
            int indexOfContent = CursorUtil.getColumnIndexOrThrow(query, "group_trans_content");
            int indexOfMsgString = CursorUtil.getColumnIndexOrThrow(query, "group_trans_msgString");
            int indexOfState = CursorUtil.getColumnIndexOrThrow(query, "group_trans_state");
            // Sized to the row count; an empty table yields an empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                GroupTransInfo groupTransInfo = new GroupTransInfo();
                // The id is checked with isNull so that a NULL key becomes a null Long instead of
                // 0.
                groupTransInfo.setId(query.isNull(indexOfId) ? null : query.getLong(indexOfId));
                groupTransInfo.setGroupId(query.getString(indexOfGroupId));
                groupTransInfo.setHeadUrl(query.getString(indexOfHeadUrl));
                groupTransInfo.setRemarkName(query.getString(indexOfRemarkName));
                groupTransInfo.setTitle(query.getString(indexOfTitle));
                groupTransInfo.setTransferId(query.getString(indexOfTransferId));
                groupTransInfo.setTransUserId(query.getString(indexOfTransUserId));
                groupTransInfo.setUserId(query.getString(indexOfUserId));
                groupTransInfo.setContent(query.getString(indexOfContent));
                groupTransInfo.setMsgString(query.getString(indexOfMsgString));
                groupTransInfo.setState(query.getInt(indexOfState));
                arrayList.add(groupTransInfo);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query goes back to the pool, both on normal return
            // and on exceptions.
            query.close();
            acquire.release();
        }
    }

    @Override
    public GroupTransInfo findByTransferId(String transferId) {
        GroupTransInfo groupTransInfo;
        // With transferId null the placeholder binds NULL, and since col=NULL is never true in
        // SQL, the method then returns null.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM GroupTransInfo WHERE group_trans_transferId=?", 1);
        if (transferId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, transferId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "Group_Trans_L_ID");
            int indexOfGroupId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_groupId");
            int indexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(query, "group_trans_headUrl");
            int indexOfRemarkName = CursorUtil.getColumnIndexOrThrow(query, "group_trans_remarkName");
            int indexOfTitle = CursorUtil.getColumnIndexOrThrow(query, "group_trans_title");
            int indexOfTransferId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_transferId");
            int indexOfTransUserId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_transUserId");
            int indexOfUserId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_userId");
            int indexOfContent = CursorUtil.getColumnIndexOrThrow(query, "group_trans_content");
            int indexOfMsgString = CursorUtil.getColumnIndexOrThrow(query, "group_trans_msgString");
            int indexOfState = CursorUtil.getColumnIndexOrThrow(query, "group_trans_state");
            // Only the first matching row is mapped; with no ORDER BY, SQLite decides which
            // duplicate comes first. When no row matches, the method returns null.
            if (query.moveToFirst()) {
                groupTransInfo = new GroupTransInfo();
                groupTransInfo.setId(query.isNull(indexOfId) ? null : Long.valueOf(query.getLong(indexOfId)));
                groupTransInfo.setGroupId(query.getString(indexOfGroupId));
                groupTransInfo.setHeadUrl(query.getString(indexOfHeadUrl));
                groupTransInfo.setRemarkName(query.getString(indexOfRemarkName));
                groupTransInfo.setTitle(query.getString(indexOfTitle));
                groupTransInfo.setTransferId(query.getString(indexOfTransferId));
                groupTransInfo.setTransUserId(query.getString(indexOfTransUserId));
                groupTransInfo.setUserId(query.getString(indexOfUserId));
                groupTransInfo.setContent(query.getString(indexOfContent));
                groupTransInfo.setMsgString(query.getString(indexOfMsgString));
                groupTransInfo.setState(query.getInt(indexOfState));
            } else {
                groupTransInfo = null;
            }
            return groupTransInfo;
        } finally {
            // Same cleanup order as getAll, so a mapping exception still frees both the cursor and
            // the query.
            query.close();
            acquire.release();
        }
    }

    @Override

    public LiveData<List<GroupTransInfo>> observeAll() {
        // Unlike getAll, this query object lives as long as the LiveData's callable and is reused
        // on every re-run, so it is not released after each call.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM GroupTransInfo", 0);
        // Room re-invokes call whenever the tracker sees GroupTransInfo change; false means the
        // query is not run inside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"GroupTransInfo"}, false, new Callable<List<GroupTransInfo>>() {

            @Override
            public void finalize() {
                acquire.release();
            }

            @Override
            public List<GroupTransInfo> call() throws Exception {
                // Each re-run opens a new cursor on the same bound query and closes only the
                // cursor in finally.
                Cursor query = DBUtil.query(AtInfoQueryDao.this.database, acquire, false, null);
                try {
                    int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "Group_Trans_L_ID");
                    int indexOfGroupId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_groupId");
                    int indexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(query, "group_trans_headUrl");
                    int indexOfRemarkName = CursorUtil.getColumnIndexOrThrow(query, "group_trans_remarkName");
                    int indexOfTitle = CursorUtil.getColumnIndexOrThrow(query, "group_trans_title");
                    int indexOfTransferId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_transferId");
                    int indexOfTransUserId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_transUserId");
                    int indexOfUserId = CursorUtil.getColumnIndexOrThrow(query, "group_trans_userId");
                    int indexOfContent = CursorUtil.getColumnIndexOrThrow(query, "group_trans_content");
                    int indexOfMsgString = CursorUtil.getColumnIndexOrThrow(query, "group_trans_msgString");
                    int indexOfState = CursorUtil.getColumnIndexOrThrow(query, "group_trans_state");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        GroupTransInfo groupTransInfo = new GroupTransInfo();
                        groupTransInfo.setId(query.isNull(indexOfId) ? null : query.getLong(indexOfId));
                        groupTransInfo.setGroupId(query.getString(indexOfGroupId));
                        groupTransInfo.setHeadUrl(query.getString(indexOfHeadUrl));
                        groupTransInfo.setRemarkName(query.getString(indexOfRemarkName));
                        groupTransInfo.setTitle(query.getString(indexOfTitle));
                        groupTransInfo.setTransferId(query.getString(indexOfTransferId));
                        groupTransInfo.setTransUserId(query.getString(indexOfTransUserId));
                        groupTransInfo.setUserId(query.getString(indexOfUserId));
                        groupTransInfo.setContent(query.getString(indexOfContent));
                        groupTransInfo.setMsgString(query.getString(indexOfMsgString));
                        groupTransInfo.setState(query.getInt(indexOfState));
                        arrayList.add(groupTransInfo);
                    }
                    // A fresh list is built on each run, so observers never share one list between
                    // emissions.
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts and given back in finally
        // after it ends, so later calls can reuse it.
        SupportSQLiteStatement acquire = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            // The count of deleted rows is ignored; on an empty table nothing is deleted and the
            // transaction still commits.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(acquire);
        }
    }
}
