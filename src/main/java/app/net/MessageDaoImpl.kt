/*
 * Reads and writes rows of the Message table. Each query method passes its SQL and named arguments
 * to a small helper. rows gives an immediate list, first gives one row, live gives LiveData and
 * single gives an Rx Single. All four turn cursor rows into messages with read. Updates and
 * deletes by SQL go through execute, while inserts and entity deletes go through the two adapters
 * inside inTransaction.
 */
package app.net

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.sqlite.db.SupportSQLiteStatement
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage
import io.reactivex.Single

/**
 * The Message table's DAO as Room builds it from [MessageDao] (see [RoomDaoSupport]). LiveData
 * results rerun when the table changes; Single results run on each subscription.
 */
class MessageDaoImpl(database: RoomDatabase) : RoomDaoSupport(database), MessageDao {

    /**
     * INSERT OR REPLACE means a message that clashes with an existing row on a unique key replaces
     * that row instead of failing.
     */
    private val insertionAdapter = object : EntityInsertionAdapter<XMMessage>(database) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `Message` (`L_ID`,`msg_id`,`target_id`,`target_name`,`target_head_url`,`send_user_id`,`send_user_name`,`send_user_head_url`,`receive_id`,`os_type_send`,`os_type_receive`,`target_type`,`message_type`,`dest_type`,`content`,`send_time`,`receive_time`,`is_privacy`,`read_status`,`send_status`,`download_status`,`reply_id`,`local_exp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // The 23 values are bound in the same order as the 23 columns of the INSERT, so a column
        // added or moved in one list must change in the other at the same position.
        override fun bind(stmt: SupportSQLiteStatement, m: XMMessage) = bindAll(
            stmt, listOf(
                m.id, m.msgId, m.targetId, m.targetName, m.targetHeadUrl, m.sendId, m.sendName,
                m.sendHeadUrl, m.receiveId, m.sendOsType, m.receiveOsType, m.targetType,
                m.messageType, m.destType, m.body, m.sendTime, m.receiveTime, m.privacySign,
                m.readStatus, m.sendStatus, m.downloadStatus, m.replyId, m.localExp
            )
        )
    }

    private val deletionAdapter = object : EntityDeletionOrUpdateAdapter<XMMessage>(database) {
        // Entities are deleted by their local L_ID alone, so a message without its stored L_ID
        // matches no row.
        override fun createQuery() = "DELETE FROM `Message` WHERE `L_ID` = ?"

        override fun bind(stmt: SupportSQLiteStatement, m: XMMessage) = bindAll(stmt, listOf(m.id))
    }

    /**
     * Walks the cursor with moveToNext until it runs out, so a query that matches nothing gives an
     * empty list rather than null.
     */
    private fun rows(sql: String, vararg args: Pair<String, Any?>): MutableList<XMMessage> =
        query(sql, mapOf(*args)) { c -> ArrayList<XMMessage>().apply { while (c.moveToNext()) add(read(c)) } }

    /**
     * The whole query runs and the first row is kept. With no rows the result is null.
     */
    private fun first(sql: String, vararg args: Pair<String, Any?>): XMMessage? = rows(sql, *args).firstOrNull()

    private fun live(sql: String, vararg args: Pair<String, Any?>): LiveData<List<XMMessage>> =
        database.invalidationTracker.createLiveData(arrayOf("Message"), false) { rows(sql, *args) }

    private fun single(sql: String, vararg args: Pair<String, Any?>): Single<List<XMMessage>> =
        RxRoom.createSingle { rows(sql, *args) }

    /**
     * Columns are read by name, so extra columns a query selects are ignored.
     */
    private fun read(c: Cursor): XMMessage = XMMessage().apply {
        id = c.longOf("L_ID")
        // A null msg_id becomes an empty string.
        msgId = c.stringOf("msg_id") ?: ""
        targetId = c.stringOf("target_id")
        targetName = c.stringOf("target_name")
        targetHeadUrl = c.stringOf("target_head_url")
        sendId = c.stringOf("send_user_id")
        sendName = c.stringOf("send_user_name")
        sendHeadUrl = c.stringOf("send_user_head_url")
        receiveId = c.stringOf("receive_id")
        sendOsType = converters.intToOsType(c.intOf("os_type_send"))
        receiveOsType = converters.intToOsType(c.intOf("os_type_receive"))
        targetType = converters.intToTargetType(c.intOf("target_type"))
        // Enum fields are set only when the stored number converts. Otherwise the new XMMessage
        // keeps its own default.
        converters.intToMessageType(c.intOf("message_type"))?.let { messageType = it }
        converters.intToDestType(c.intOf("dest_type"))?.let { destType = it }
        body = c.stringOf("content")
        // A null send_time becomes 0.
        sendTime = c.longOf("send_time") ?: 0L
        receiveTime = c.longOf("receive_time")
        privacySign = c.intOf("is_privacy")
        converters.intToReadType(c.intOf("read_status"))?.let { readStatus = it }
        converters.intToSendType(c.intOf("send_status"))?.let { sendStatus = it }
        converters.intToDownloadType(c.intOf("download_status"))?.let { downloadStatus = it }
        replyId = c.stringOf("reply_id")
        localExp = c.stringOf("local_exp")
    }

    override fun countMessages(targetId: String, targetType: MsgTargetTypeEnum) =
        count("SELECT COUNT(*) FROM Message WHERE target_id =:targetId AND target_type = :targetType", "targetId" to targetId, "targetType" to targetType)

    override fun countReadMessages(targetId: String, targetType: MsgTargetTypeEnum) =
        count("SELECT COUNT(*) FROM Message WHERE target_id =:targetId AND target_type = :targetType AND read_status=2", "targetId" to targetId, "targetType" to targetType)

    override fun getRecentMessagesPaged(targetId: String, targetType: MsgTargetTypeEnum, index: Int) =
        single("SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index", "targetId" to targetId, "targetType" to targetType, "index" to index)

    override fun getMessagesBeforeTime(targetId: String, targetType: MsgTargetTypeEnum, L_ID: Long, receiveTime: Long, index: Int) =
        single("SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType AND L_ID!=:L_ID AND receive_time <= :receiveTime ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index", "targetId" to targetId, "targetType" to targetType, "L_ID" to L_ID, "receiveTime" to receiveTime, "index" to index)

    override fun getMessagesSince(targetId: String, targetType: MsgTargetTypeEnum, msgTime: Long, MsgLId: Long) =
        single("SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType AND receive_time >= :msgTime AND L_ID >= :MsgLId  ORDER BY receive_time DESC, L_ID DESC ", "targetId" to targetId, "targetType" to targetType, "msgTime" to msgTime, "MsgLId" to MsgLId)

    override fun getUserMessagesPaged(targetId: String, targetType: MsgTargetTypeEnum, index: Int, sendUserId: String) =
        single("SELECT * FROM Message WHERE target_id =:targetId AND send_user_id=:sendUserId AND target_type = :targetType AND is_privacy=0 AND (message_type=101001 OR message_type=101002 OR message_type=101003 OR message_type=101004 OR message_type=102001 OR message_type=102005 OR message_type=111001 OR message_type=111005) ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index", "targetId" to targetId, "sendUserId" to sendUserId, "targetType" to targetType, "index" to index)

    override fun getUserChatPage(targetId: String, targetType: MsgTargetTypeEnum, L_ID: Long, receiveTime: Long, index: Int, sendUserId: String) =
        single("SELECT * FROM Message WHERE target_id =:targetId AND send_user_id=:sendUserId AND target_type = :targetType AND L_ID!=:L_ID AND receive_time <= :receiveTime AND is_privacy=0 AND (message_type=101001 OR message_type=102001 OR message_type=102005) ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index", "targetId" to targetId, "sendUserId" to sendUserId, "targetType" to targetType, "L_ID" to L_ID, "receiveTime" to receiveTime, "index" to index)

    override fun searchTextMessagesBefore(targetId: String, targetType: MsgTargetTypeEnum, L_ID: Long, receiveTime: Long, index: Int, key: String) =
        single("SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType AND L_ID!=:L_ID AND receive_time <= :receiveTime AND message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key||'%' ESCAPE '/' ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index", "targetId" to targetId, "targetType" to targetType, "L_ID" to L_ID, "receiveTime" to receiveTime, "key" to key, "index" to index)

    override fun searchTextMessagesPaged(targetId: String, targetType: MsgTargetTypeEnum, index: Int, key: String) =
        single(SEARCH_IN_TARGET, "targetId" to targetId, "targetType" to targetType, "key" to key, "index" to index)

    override fun searchTextMessagesList(targetId: String, targetType: MsgTargetTypeEnum, index: Int, key: String): List<XMMessage>? =
        rows(SEARCH_IN_TARGET, "targetId" to targetId, "targetType" to targetType, "key" to key, "index" to index)

    override fun searchTextMessages(key: String): List<XMMessage> = rows(SEARCH_ALL, "key" to key)

    override fun searchTextMessagesLimit(key: String, count: Int): List<XMMessage> =
        rows("SELECT * FROM Message WHERE(target_type=1 OR target_type=2) AND  message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key ||'%' ESCAPE '/' LIMIT 0 ,:count", "key" to key, "count" to count)

    override fun observeTextMessages(key: String) = live(SEARCH_ALL, "key" to key)

    override fun countTextMessagesByKey(key: String) =
        count("SELECT COUNT(msg_id) FROM Message WHERE (target_type=1 OR target_type=2) AND  message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key ||'%' ESCAPE '/'", "key" to key)

    override fun getMessagesByType(messageType: MessageTypeEnum): List<XMMessage> =
        rows("SELECT * FROM Message WHERE message_type=:messageType", "messageType" to messageType)

    override fun changeTransferState(transferId: String, readStatus: MessageReadTypeEnum, messageType: MessageTypeEnum) {
        // Finds a transfer by searching content for the literal text transferOrderNo followed by
        // the id, not by a column. Every matching row of that message type is updated.
        execute("UPDATE Message SET read_status =:readStatus WHERE message_type = :messageType AND content LIKE '%transferOrderNo%'||:transferId||'%' ESCAPE '/'", "readStatus" to readStatus, "messageType" to messageType, "transferId" to transferId)
    }

    override fun queryTransferByTransferId(transferId: String, messageType: MessageTypeEnum) =
        first("SELECT * FROM Message WHERE message_type = :messageType AND content LIKE '%transferOrderNo%'||:transferId||'%' ESCAPE '/'", "messageType" to messageType, "transferId" to transferId)

    override fun changeRedPackageStates(transferId: List<String>, readStatus: MessageReadTypeEnum, messageTypes: Array<MessageTypeEnum>, endStatus: MessageReadTypeEnum) {
        // Rows whose read_status already equals endStatus are left alone. For example, a red
        // packet already at the end state is not set back to readStatus.
        execute(STATES_IN, "readStatus" to readStatus, "messageTypes" to messageTypes, "transferId" to transferId, "endStatus" to endStatus)
    }

    override fun changeRedPackageState(transferId: String, readStatus: MessageReadTypeEnum, messageTypes: Array<MessageTypeEnum>, endStatus: MessageReadTypeEnum) {
        execute(STATE_ONE, "readStatus" to readStatus, "messageTypes" to messageTypes, "transferId" to transferId, "endStatus" to endStatus)
    }

    override fun changeBlueTicketStates(transferId: List<String>, readStatus: MessageReadTypeEnum, messageTypes: Array<MessageTypeEnum>, endStatus: MessageReadTypeEnum) {
        // This runs the same SQL as changeRedPackageStates; only the arguments the caller passes
        // differ.
        execute(STATES_IN, "readStatus" to readStatus, "messageTypes" to messageTypes, "transferId" to transferId, "endStatus" to endStatus)
    }

    override fun changeBlueTicketState(transferId: String, readStatus: MessageReadTypeEnum, messageTypes: Array<MessageTypeEnum>, endStatus: MessageReadTypeEnum) {
        // Uses the same single-id SQL as changeRedPackageState.
        execute(STATE_ONE, "readStatus" to readStatus, "messageTypes" to messageTypes, "transferId" to transferId, "endStatus" to endStatus)
    }

    override fun getAllMessagesLive() = live("SELECT * FROM Message")

    override fun getAllMessagesPaged() = single("SELECT * FROM Message")

    override fun getAll(): List<XMMessage>? = rows("SELECT * FROM Message")

    override fun getMessagesGroupedByDate(targetId: String, targetType: MsgTargetTypeEnum): List<XMMessage>? =
        rows("SELECT *,strftime('%Y-%m-%d', datetime(send_time / 1000, 'unixepoch')) AS formatted_date,msg_id AS earliest_msg_id FROM Message WHERE target_id = :targetId AND target_type = :targetType GROUP BY formatted_date ORDER BY send_time ASC;", "targetId" to targetId, "targetType" to targetType)

    override fun deleteMessageById(msgid: String) = execute("DELETE FROM Message WHERE msg_id=:msgid", "msgid" to msgid)

    /**
     * Returns the row id SQLite assigns to the inserted or replaced row.
     */
    override fun insertMessage(message: XMMessage?) = inTransaction { insertionAdapter.insertAndReturnId(message) }

    override fun insertMessages(messages: List<XMMessage>) = inTransaction { insertionAdapter.insert(messages) }

    override fun insertMessageArray(vararg messages: XMMessage) = inTransaction { insertionAdapter.insert(messages) }

    /**
     * Each message is deleted by its L_ID through the deletion adapter. Messages with no matching
     * row change nothing.
     */
    override fun delete(messages: List<XMMessage>) = inTransaction { deletionAdapter.handleMultiple(messages) }

    override fun getMessageById(msgId: String) = first("SELECT * FROM Message WHERE  msg_id = :msgId", "msgId" to msgId)

    override fun updateMessageContent(id: String, body: String?) {
        execute("UPDATE Message SET content =:body WHERE msg_id = :id", "body" to body, "id" to id)
    }

    override fun updateSendStatus(id: String, status: MessageSendTypeEnum) {
        execute("UPDATE Message SET  send_status =:status WHERE msg_id = :id", "status" to status, "id" to id)
    }

    override fun updateMessageTypeAndContent(msgId: String, messageType: MessageTypeEnum, content: String) {
        execute("UPDATE Message SET message_type=:messageType,content=:content WHERE msg_id=:msgId", "messageType" to messageType, "content" to content, "msgId" to msgId)
    }

    override fun deleteAllMessages() = execute("DELETE FROM Message")

    override fun deleteMessagesByTarget(targetId: String, targetType: MsgTargetTypeEnum) =
        execute("DELETE FROM Message WHERE target_id=:targetId AND target_type = :targetType", "targetId" to targetId, "targetType" to targetType)

    override fun deleteOtherMessages(targetId: String, msgId: String, targetType: MsgTargetTypeEnum) =
        execute("DELETE FROM Message WHERE target_id=:targetId AND target_type = :targetType AND msg_id <> :msgId", "targetId" to targetId, "targetType" to targetType, "msgId" to msgId)

    override fun deleteUserMessages(targetId: String, sendUserId: String, targetType: MsgTargetTypeEnum) =
        execute("DELETE FROM Message WHERE target_id=:targetId AND send_user_id=:sendUserId AND target_type = :targetType", "targetId" to targetId, "sendUserId" to sendUserId, "targetType" to targetType)

    override fun deleteMessagesBefore(cacheTime: Long, targetId: String, targetType: MsgTargetTypeEnum) {
        // The cutoff is inclusive, so a message sent exactly at cacheTime is deleted too.
        execute("DELETE FROM Message WHERE send_time<=:cacheTime AND target_id=:targetId AND target_type=:targetType", "cacheTime" to cacheTime, "targetId" to targetId, "targetType" to targetType)
    }

    override fun getLatestMessage(targetId: String, targetType: MsgTargetTypeEnum) =
        first("SELECT * FROM Message WHERE target_id=:targetId AND target_type=:targetType ORDER BY receive_time DESC LIMIT 1", "targetId" to targetId, "targetType" to targetType)

    override fun getMessagesByTypes(targetId: String, targetType: MsgTargetTypeEnum, messageTypes: Array<MessageTypeEnum>): List<XMMessage>? =
        rows("SELECT * FROM Message WHERE target_id=:targetId AND target_type=:targetType AND message_type IN (:messageTypes) ORDER BY send_time ASC", "targetId" to targetId, "targetType" to targetType, "messageTypes" to messageTypes)

    override fun updateReadStateByIds(id: List<String>, readState: MessageReadTypeEnum) {
        // Matches on msg_id values, not on the local L_ID.
        execute("UPDATE Message SET read_status =:readState WHERE msg_id in (:id)", "readState" to readState, "id" to id)
    }

    private companion object {
        /**
         * Shared by the Single and list search methods so both use the same filter and paging.
         */
        const val SEARCH_IN_TARGET =
            "SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType AND message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key||'%' ESCAPE '/' ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index"
        /**
         * Searches every row whose target_type is 1 or 2, not one conversation, and has no ORDER
         * BY or LIMIT.
         */
        const val SEARCH_ALL =
            "SELECT * FROM Message WHERE (target_type=1 OR target_type=2) AND  message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key ||'%' ESCAPE '/'"
        /**
         * Red packet and blue ticket rows are found by their local_exp value matching one of the
         * given ids.
         */
        const val STATES_IN =
            "UPDATE Message SET read_status =:readStatus WHERE message_type IN (:messageTypes) AND local_exp IN (:transferId) AND read_status<> :endStatus "
        const val STATE_ONE =
            "UPDATE Message SET read_status =:readStatus WHERE message_type IN (:messageTypes) AND local_exp = :transferId AND read_status<> :endStatus "
    }
}
