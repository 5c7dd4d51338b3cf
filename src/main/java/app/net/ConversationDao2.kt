package app.net

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Observable
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationIn
import com.draneria.im.db.table.ConversationOut
import io.reactivex.Single

@Dao
interface ConversationDao2 {
    /**
     * Returns only active conversations. Rows with is_active_conversation other than '1' are
     * skipped, including rows that deactivateConversation has marked '0'.
     */
    @Query("SELECT * FROM Conversation WHERE is_active_conversation = '1'")
    fun getAll(): List<ConversationIn>?

    @Query("SELECT *,ConversationState.top_state,ConversationState.top_state_priority,ifnull(ConversationState.top_state_priority,999) as a FROM Conversation LEFT JOIN ConversationState  ON ConversationState.top_state = '1' AND Conversation.target_id = ConversationState.state_target_id AND Conversation.target_type = ConversationState.state_target_type  WHERE is_active_conversation = '1' and is_privacy = '0' ORDER BY a , ConversationState.top_state DESC , send_time DESC")
    fun observePublicConversations(): LiveData<List<ConversationOut>>

    /**
     * top_state = '1' sits in the ON clause rather than WHERE, so unpinned conversations still
     * appear with NULL state columns. ifnull puts them after pinned ones: a pinned row with
     * priority 1 sorts before an unpinned row, which is ranked at 999.
     */
    @Query("SELECT *,ConversationState.top_state,ConversationState.top_time,ConversationState.top_state_priority,ifnull(ConversationState.top_state_priority,999) as a FROM Conversation LEFT JOIN ConversationState  ON ConversationState.top_state = '1' AND Conversation.target_id = ConversationState.state_target_id AND Conversation.target_type = ConversationState.state_target_type  WHERE is_active_conversation = '1' ORDER BY a , ConversationState.top_state DESC , send_time DESC")
    fun observeTopConversations(): Single<List<ConversationOut>>


    /**
     * Uses the same ordering as the public list, but returns only rows with is_privacy = '1'.
     */
    @Query("SELECT *,ConversationState.top_state,ConversationState.top_state_priority,ifnull(ConversationState.top_state_priority,999) as a FROM Conversation LEFT JOIN ConversationState  ON ConversationState.top_state = '1' AND Conversation.target_id = ConversationState.state_target_id AND Conversation.target_type = ConversationState.state_target_type  WHERE is_active_conversation = '1' and is_privacy = '1' ORDER BY a , ConversationState.top_state DESC , send_time DESC")
    fun observePrivateConversations(): LiveData<List<ConversationOut>>

    /**
     * REPLACE swaps out any row with a clashing key, so re-inserting a conversation overwrites it
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg conversation: ConversationIn)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(conversation: List<ConversationIn>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOne(conversation: ConversationIn?)

    /**
     * Gives a one-shot snapshot of the public list, sorted the same way as
     * observePublicConversations.
     */
    @Query("SELECT *,ConversationState.top_state,ConversationState.top_state_priority,ifnull(ConversationState.top_state_priority,999) as a FROM Conversation LEFT JOIN ConversationState  ON ConversationState.top_state = '1' AND Conversation.target_id = ConversationState.state_target_id AND Conversation.target_type = ConversationState.state_target_type  WHERE is_active_conversation = '1' AND is_privacy = '0' ORDER BY a , ConversationState.top_state DESC , send_time DESC")
    fun getSortedConversations(): List<ConversationOut>

    @Delete
    fun delete(conversation: List<ConversationIn>): Int

    /**
     * Matches on both id and type, so the same target_id under another target type is left alone.
     */
    @Query("UPDATE Conversation SET unread_count= :unReadNum WHERE target_id=:targetId AND target_type = :targetType")
    fun updateUnreadCount(targetId: String, targetType: MsgTargetTypeEnum, unReadNum: Int)

    @Query("UPDATE Conversation SET is_disturb= :isDisturb WHERE target_id=:targetId AND target_type = :targetType")
    fun updateDisturb(targetId: String, targetType: MsgTargetTypeEnum, isDisturb: Boolean)

    @Query("UPDATE Conversation SET top_state= :topState WHERE target_id=:targetId AND target_type = :targetType")
    fun updateTopState(targetId: String, targetType: MsgTargetTypeEnum, topState: Int)

    @Query("UPDATE Conversation SET target_name=:targetName WHERE target_id=:targetId AND target_type=:targetType")
    fun updateTargetName(targetId: String, targetType: MsgTargetTypeEnum, targetName: String)

    /**
     * Touches active conversations only. Inactive rows keep their unread_count.
     */
    @Query("UPDATE Conversation SET unread_count=0 WHERE is_active_conversation = '1'")
    fun clearUnreadCounts()

    @Query("delete from Conversation")
    fun deleteAll(): Int //清空表

    /**
     * Keeps the row and only hides it from the active queries, unlike deleteConversation, which
     * removes the row.
     */
    @Query("UPDATE Conversation SET is_active_conversation='0' WHERE target_id=:targetId AND target_type = :targetType")
    fun deactivateConversation(targetId: String, targetType: MsgTargetTypeEnum): Int

    /**
     * Only clears when the stored send_time is at or before cacheTime, so a conversation with a
     * newer message keeps its content.
     */
    @Query("UPDATE Conversation SET msg_json='', msg_id='', msg_id='' WHERE target_id=:targetId AND target_type=:targetType AND send_time<=:cacheTime")
    fun clearMessages(cacheTime: Long, targetId: String, targetType: MsgTargetTypeEnum)

    @Query("SELECT * FROM Conversation WHERE is_active_conversation = '1'")
    fun observeActiveConversations(): LiveData<List<ConversationIn>>


    @Query("UPDATE Conversation SET is_privacy=:is_privacy WHERE target_id=:targetId AND target_type=:targetType")
    fun updatePrivacy(targetId: String, targetType: MsgTargetTypeEnum, is_privacy: Int)

    /**
     * Id and type together pick at most one row here. Returns null when there is no match.
     */
    @Query("SELECT * FROM Conversation WHERE target_id = :targetId AND target_type = :targetType")
    fun findConversation(targetId: String, targetType: MsgTargetTypeEnum): ConversationIn?

    @Query("DELETE FROM Conversation WHERE target_id=:targetId AND target_type = :targetType")
    fun deleteConversation(targetId: String, targetType: MsgTargetTypeEnum): Int
}
