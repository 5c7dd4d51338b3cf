/*
 * Room DAO for the Message table, which stores chat messages keyed by msg_id. Most reads are
 * scoped to a conversation by target_id plus target_type. Paged reads sort newest first by
 * receive_time and use L_ID as the tie-breaker. Text searches require content to contain the
 * literal "msgString" followed by the key. Status updates match an id embedded in content or held
 * in local_exp. Results come back synchronously, as an RxJava Single that runs the query on
 * subscription, or as LiveData that re-queries when the table changes.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage
import io.reactivex.Single

@Dao
interface MessageDao {
    /**
     * Counts every stored message in one conversation, regardless of type or status.
     */
    @Query("SELECT COUNT(*) FROM Message WHERE target_id =:targetId AND target_type = :targetType")
    fun countMessages(targetId: String, targetType: MsgTargetTypeEnum): Int

    /**
     * Same scope as countMessages, but only counts rows whose read_status column equals 2.
     */
    @Query("SELECT COUNT(*) FROM Message WHERE target_id =:targetId AND target_type = :targetType AND read_status=2")
    fun countReadMessages(targetId: String, targetType: MsgTargetTypeEnum): Int


    /**
     * LIMIT 0, :index always starts at offset 0, so index is a row count rather than a page
     * number. For example, index 20 returns the 20 newest rows, and L_ID orders rows that share a
     * receive_time.
     */
    @Query("SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index")
    fun getRecentMessagesPaged(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        index: Int
    ): Single<List<XMMessage>>

    /**
     * Loads older history from an anchor message. The anchor is excluded by its L_ID, but
     * receive_time <= also keeps other rows with exactly the anchor's time. At most index rows are
     * returned, newest first.
     */
    @Query("SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType AND L_ID!=:L_ID AND receive_time <= :receiveTime ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index")
    fun getMessagesBeforeTime(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        L_ID: Long,
        receiveTime: Long,
        index: Int
    ): Single<List<XMMessage>>

    /**
     * Returns every row meeting both lower bounds, with no LIMIT. A row with a later receive_time
     * but a smaller L_ID is therefore excluded.
     */
    @Query("SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType AND receive_time >= :msgTime AND L_ID >= :MsgLId  ORDER BY receive_time DESC, L_ID DESC ")
    fun getMessagesSince(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        msgTime: Long,
        MsgLId: Long
    ): Single<List<XMMessage>>

    //获取用户聊天消息
    @Query("SELECT * FROM Message WHERE target_id =:targetId AND send_user_id=:sendUserId AND target_type = :targetType AND is_privacy=0 AND (message_type=101001 OR message_type=101002 OR message_type=101003 OR message_type=101004 OR message_type=102001 OR message_type=102005 OR message_type=111001 OR message_type=111005) ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index")
    fun getUserMessagesPaged(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        index: Int,
        sendUserId: String
    ): Single<List<XMMessage>>

    /**
     * Older-page query for one sender in a conversation, like getMessagesBeforeTime. It only
     * returns non-private rows of three message types, which is fewer than getUserMessagesPaged
     * allows.
     */
    @Query("SELECT * FROM Message WHERE target_id =:targetId AND send_user_id=:sendUserId AND target_type = :targetType AND L_ID!=:L_ID AND receive_time <= :receiveTime AND is_privacy=0 AND (message_type=101001 OR message_type=102001 OR message_type=102005) ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index")
    fun getUserChatPage(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        L_ID: Long,
        receiveTime: Long,
        index: Int,
        sendUserId: String
    ): Single<List<XMMessage>>


    //获取指定类型消息
    @Query("SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType AND L_ID!=:L_ID AND receive_time <= :receiveTime AND message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key||'%' ESCAPE '/' ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index")
    fun searchTextMessagesBefore(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        L_ID: Long,
        receiveTime: Long,
        index: Int,
        key: String
    ): Single<List<XMMessage>>

    //获取指定类型消息
    @Query("SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType AND message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key||'%' ESCAPE '/' ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index")
    fun searchTextMessagesPaged(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        index: Int,
        key: String
    ): Single<List<XMMessage>>

    /**
     * Synchronous counterpart of searchTextMessagesPaged with an identical filter. The pattern
     * '%msgString%'||key||'%' matches only when "msgString" occurs before key in content. Because
     * of ESCAPE '/', callers must prefix literal % or _ in key with '/'.
     */
    @Query("SELECT * FROM Message WHERE target_id =:targetId AND target_type = :targetType AND message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key||'%' ESCAPE '/' ORDER BY receive_time DESC, L_ID DESC  LIMIT 0, :index")
    fun searchTextMessagesList(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        index: Int,
        key: String
    ): List<XMMessage>?


    @Query("SELECT * FROM Message WHERE (target_type=1 OR target_type=2) AND  message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key ||'%' ESCAPE '/'")
    fun searchTextMessages(key: String): List<XMMessage>

    /**
     * Global text search over target_type 1 or 2, capped at count rows starting from offset 0. No
     * ORDER BY is applied, so which rows survive the cap is unspecified.
     */
    @Query("SELECT * FROM Message WHERE(target_type=1 OR target_type=2) AND  message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key ||'%' ESCAPE '/' LIMIT 0 ,:count")
    fun searchTextMessagesLimit(key: String, count: Int): List<XMMessage>


    /**
     * LiveData form of searchTextMessages. Room re-runs the query and emits a new list whenever
     * the Message table changes, while an observer is active.
     */
    @Query("SELECT * FROM Message WHERE (target_type=1 OR target_type=2) AND  message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key ||'%' ESCAPE '/'")
    fun observeTextMessages(key: String): LiveData<List<XMMessage>>


    /**
     * COUNT(msg_id) ignores rows whose msg_id is NULL. Otherwise it uses the same filter as
     * searchTextMessages.
     */
    @Query("SELECT COUNT(msg_id) FROM Message WHERE (target_type=1 OR target_type=2) AND  message_type=101001 AND is_privacy=0 AND content LIKE '%msgString%'||:key ||'%' ESCAPE '/'")
    fun countTextMessagesByKey(key: String): Int

    /**
     * Unscoped: returns rows of the given type from every conversation.
     */
    @Query("SELECT * FROM Message WHERE message_type=:messageType")
    fun getMessagesByType(messageType: MessageTypeEnum): List<XMMessage>

    /**
     * The transfer is located by substring: content must contain "transferOrderNo" followed
     * somewhere by transferId. Every matching row of messageType, which defaults to the transfer
     * type, receives readStatus.
     */
    @Query("UPDATE Message SET read_status =:readStatus WHERE message_type = :messageType AND content LIKE '%transferOrderNo%'||:transferId||'%' ESCAPE '/'")
    fun changeTransferState(
        transferId: String,
        readStatus: MessageReadTypeEnum,
        messageType: MessageTypeEnum = MessageTypeEnum.TRANSFER_MSG
    )


    /**
     * If several rows match, Room returns the first one it reads. It returns null when none match.
     */
    @Query("SELECT * FROM Message WHERE message_type = :messageType AND content LIKE '%transferOrderNo%'||:transferId||'%' ESCAPE '/'")
    fun queryTransferByTransferId(
        transferId: String,
        messageType: MessageTypeEnum = MessageTypeEnum.TRANSFER_MSG
    ): XMMessage?


    @Query("UPDATE Message SET read_status =:readStatus WHERE message_type IN (:messageTypes) AND local_exp IN (:transferId) AND read_status<> :endStatus ")
    fun changeRedPackageStates(
        transferId: List<String>,
        readStatus: MessageReadTypeEnum,
        messageTypes: Array<MessageTypeEnum> = arrayOf(
            MessageTypeEnum.REDPACKAGE_RANDOM,
            MessageTypeEnum.REDPACKAGE_ASSIGN
        ),
        endStatus: MessageReadTypeEnum = MessageReadTypeEnum.REDPACKAGE_OVER
    )


    /**
     * The red-package id is matched against local_exp, and only the random and assign red-package
     * types are touched by default. Rows already at endStatus are skipped, so a finished package
     * is never moved back to another status.
     */
    @Query("UPDATE Message SET read_status =:readStatus WHERE message_type IN (:messageTypes) AND local_exp = :transferId AND read_status<> :endStatus ")
    fun changeRedPackageState(
        transferId: String,
        readStatus: MessageReadTypeEnum,
        messageTypes: Array<MessageTypeEnum> = arrayOf(
            MessageTypeEnum.REDPACKAGE_RANDOM,
            MessageTypeEnum.REDPACKAGE_ASSIGN
        ),
        endStatus: MessageReadTypeEnum = MessageReadTypeEnum.REDPACKAGE_OVER
    )

    /**
     * List form of changeBlueTicketState: every local_exp in transferId is updated in one
     * statement. Rows at endStatus are still left unchanged.
     */
    @Query("UPDATE Message SET read_status =:readStatus WHERE message_type IN (:messageTypes) AND local_exp IN (:transferId) AND read_status<> :endStatus ")
    fun changeBlueTicketStates(
        transferId: List<String>,
        readStatus: MessageReadTypeEnum,
        messageTypes: Array<MessageTypeEnum> = arrayOf(
            MessageTypeEnum.BLUE_TICKET_GIFT_RANDOM,
            MessageTypeEnum.BLUE_TICKET_GIFT_ASSIGN
        ),
        endStatus: MessageReadTypeEnum = MessageReadTypeEnum.BLUE_TICKET_GIFT_OVER
    )


    /**
     * Same rule as changeRedPackageState, applied to the two blue-ticket gift types with
     * BLUE_TICKET_GIFT_OVER as the protected final status.
     */
    @Query("UPDATE Message SET read_status =:readStatus WHERE message_type IN (:messageTypes) AND local_exp = :transferId AND read_status<> :endStatus ")
    fun changeBlueTicketState(
        transferId: String,
        readStatus: MessageReadTypeEnum,
        messageTypes: Array<MessageTypeEnum> = arrayOf(
            MessageTypeEnum.BLUE_TICKET_GIFT_RANDOM,
            MessageTypeEnum.BLUE_TICKET_GIFT_ASSIGN
        ),
        endStatus: MessageReadTypeEnum = MessageReadTypeEnum.BLUE_TICKET_GIFT_OVER
    )


    /**
     * Whole-table LiveData. Any change to Message triggers a full reload.
     */
    @Query("SELECT * FROM Message")
    fun getAllMessagesLive(): LiveData<List<XMMessage>>

    /**
     * Despite the name, there is no LIMIT: the Single emits the whole table once.
     */
    @Query("SELECT * FROM Message")
    fun getAllMessagesPaged(): Single<List<XMMessage>>

    /**
     * Synchronous whole-table read, so Room rejects it if called on the main thread, unless
     * main-thread queries are allowed.
     */
    @Query("SELECT * FROM Message")
    fun getAll(): List<XMMessage>?

    @Query("SELECT *,strftime('%Y-%m-%d', datetime(send_time / 1000, 'unixepoch')) AS formatted_date,msg_id AS earliest_msg_id FROM Message WHERE target_id = :targetId AND target_type = :targetType GROUP BY formatted_date ORDER BY send_time ASC;")
    fun getMessagesGroupedByDate(targetId: String, targetType: MsgTargetTypeEnum): List<XMMessage>?

    @Query("DELETE FROM Message WHERE msg_id=:msgid")
    fun deleteMessageById(msgid: String): Int


    /**
     * REPLACE removes any row that conflicts on a primary or unique key and then inserts, so a
     * resent msg_id overwrites the stored copy. The returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessage(message: XMMessage?): Long

    /**
     * Batch insert with the same REPLACE rule, run by Room as one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessages(messages: List<XMMessage>)

    /**
     * Vararg form of insertMessages.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessageArray(vararg messages: XMMessage)

    /**
     * Rows are matched by primary key only; other field values are ignored. Returns the number of
     * rows actually deleted.
     */
    @Delete
    fun delete(messages: List<XMMessage>): Int

    /**
     * Returns null when no row has that msg_id.
     */
    @Query("SELECT * FROM Message WHERE  msg_id = :msgId")
    fun getMessageById(msgId: String): XMMessage?

    @Query("UPDATE Message SET content =:body WHERE msg_id = :id")
    fun updateMessageContent(id: String, body: String?)

    /**
     * Changes only send_status; content and times are untouched.
     */
    @Query("UPDATE Message SET  send_status =:status WHERE msg_id = :id")
    fun updateSendStatus(id: String, status: MessageSendTypeEnum)

    /**
     * Both columns are rewritten in one statement, so type and content cannot get out of step.
     */
    @Query("UPDATE Message SET message_type=:messageType,content=:content WHERE msg_id=:msgId")
    fun updateMessageTypeAndContent(msgId: String, messageType: MessageTypeEnum, content: String)

    /**
     * Clears every conversation and returns the number of deleted rows.
     */
    @Query("DELETE FROM Message")
    fun deleteAllMessages(): Int

    /**
     * Deletes the whole history of one conversation and returns the count removed.
     */
    @Query("DELETE FROM Message WHERE target_id=:targetId AND target_type = :targetType")
    fun deleteMessagesByTarget(targetId: String, targetType: MsgTargetTypeEnum): Int

    /**
     * Keeps only the row with msgId in the conversation. If msgId is absent there, the whole
     * conversation is emptied.
     */
    @Query("DELETE FROM Message WHERE target_id=:targetId AND target_type = :targetType AND msg_id <> :msgId")
    fun deleteOtherMessages(targetId: String, msgId: String, targetType: MsgTargetTypeEnum): Int

    /**
     * Removes one sender's messages in one conversation, of every type including private ones.
     */
    @Query("DELETE FROM Message WHERE target_id=:targetId AND send_user_id=:sendUserId AND target_type = :targetType")
    fun deleteUserMessages(targetId: String, sendUserId: String, targetType: MsgTargetTypeEnum): Int


    /**
     * Cache trimming uses send_time, unlike the receive_time ordering used elsewhere. A message
     * sent exactly at cacheTime is also deleted.
     */
    @Query("DELETE FROM Message WHERE send_time<=:cacheTime AND target_id=:targetId AND target_type=:targetType")
    fun deleteMessagesBefore(cacheTime: Long, targetId: String, targetType: MsgTargetTypeEnum)


    /**
     * Picks the newest row by receive_time only. There is no L_ID tie-break here, so among rows
     * with equal times the one returned is not fixed.
     */
    @Query("SELECT * FROM Message WHERE target_id=:targetId AND target_type=:targetType ORDER BY receive_time DESC LIMIT 1")
    fun getLatestMessage(targetId: String, targetType: MsgTargetTypeEnum): XMMessage?


    @Query("SELECT * FROM Message WHERE target_id=:targetId AND target_type=:targetType AND message_type IN (:messageTypes) ORDER BY send_time ASC")
    fun getMessagesByTypes(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        messageTypes: Array<MessageTypeEnum>
    ): List<XMMessage>?


    @Query("UPDATE Message SET read_status =:readState WHERE msg_id in (:id)")
    fun updateReadStateByIds(id: List<String>, readState: MessageReadTypeEnum)
}
