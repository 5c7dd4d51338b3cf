package app.net

import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.ConversationIn
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.socket.SocketManager
import io.reactivex.Observable as RxObservable
import io.reactivex.schedulers.Schedulers

object ConversationUtil {
    /** Chat contents and notices (state bit 2): each shows in its conversation's row, the helper's notices in the helper's. */
    private fun isConversationMessage(msg: XMMessage): Boolean {
        return MessageStateFlags.isBit2Set(msg.messageType)
    }

    //插入会话
    fun saveConversation(msgJson: String, message: XMMessage?, currentUser: ActiveUser, isReceive: Boolean = false) {
        // Messages without a target id or type cannot map to a conversation row and are dropped.
        if (message?.targetId == null || message.targetType==null) {
            return
        }
        if (!isConversationMessage(message))
            return
        // The database work runs on the io scheduler; errors are only printed, so the caller never
        // learns of a failed insert.
        // One message's read, count and insert at a time, so two arriving together both count.
        RxObservable.just(msgJson).map { synchronized(this) {
            val c = buildConversation(message, currentUser) ?: return@map
            // Incoming messages, or ones with no receiveId, go into the current user's database;
            // otherwise the row goes into the receiver's database.
            if (message.receiveId.isNullOrEmpty() || isReceive)
                DBClient.getInstance().getDatabase(currentUser.userIdOrNull).conversationDao2().insertOne(c)
            else
                DBClient.getInstance().getDatabase(message.receiveId).conversationDao2().insertOne(c)
        } }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
    }

    /**
     * Own messages, deletions, recalls and receipt notices never raise the unread count.
     */
    fun shouldCountUnread(msg: XMMessage, currentUser: ActiveUser): Boolean =
        isConversationMessage(msg) && msg.sendId != currentUser.userId && msg.messageType != MessageTypeEnum.MSG_DELETE
                && msg.messageType !=MessageTypeEnum.REDPACKAGE_RECEIVE && msg.messageType != MessageTypeEnum.BLUE_TICKET_GIFT_RECEIVE
                 && msg.messageType!= MessageTypeEnum.MSG_BACK

    fun getConversation(msg: XMMessage, currentUser: ActiveUser): ConversationIn? {
        if (!isConversationMessage(msg))
            return null
        return buildConversation(msg, currentUser);
    }

    /**
     * 更新会话信息
     */
    private fun buildConversation(msg: XMMessage, currentUser: ActiveUser): ConversationIn? {
        val userId = currentUser.userId
        val conversationDao = DBClient.getInstance().getDatabase(userId).conversationDao2()
        // Missing target id or type fall back to an empty id and SYS so the lookup never gets
        // null.
        var conversationIn = conversationDao.findConversation(msg.targetId ?: "", msg.targetType ?: MsgTargetTypeEnum.SYS)
        if (conversationIn == null) {
            conversationIn = ConversationIn().also {
                it.targetId = msg.targetId
                it.targetType = msg.targetType
            }
            when (msg.targetType) {
                MsgTargetTypeEnum.MAM -> {
                    if(msg.sendId != userId) {
                        conversationIn.targetName = msg.sendName
                        conversationIn.targetHeadUrl = msg.sendHeadUrl
                        var friendInfo = CacheModel.instance.getFriendInfo(msg.targetId)
                        // Do-not-disturb is on only when cached info exists and receiveTip is 0;
                        // with no cache entry it stays off.
                        conversationIn.isDisturb = friendInfo != null && friendInfo.receiveTip==0
                        conversationIn.privacySign = friendInfo?.privacySign?:0
                    }
                }
                MsgTargetTypeEnum.GROUP -> {
                    conversationIn.targetName = msg.targetName
                    conversationIn.targetHeadUrl = msg.targetHeadUrl
                    var groupInfo = CacheModel.instance.getGroup(msg.targetId)
                    conversationIn.isDisturb = groupInfo != null && groupInfo.receiveTip==0
                }
                MsgTargetTypeEnum.SYS -> {
                    conversationIn.targetName = msg.targetName
                    conversationIn.targetHeadUrl = msg.targetHeadUrl
                    conversationIn.isDisturb = false
                }
                else -> {}
            }
        } else{
            // An existing conversation is written back at once when someone else joins the group,
            // before the counters below change.
            if(msg.messageType == MessageTypeEnum.GROUP_JOIN_OTHER){
                DBClient.getInstance().getDatabase(userId).conversationDao2().insertOne(conversationIn)
            }
        }
        // Unread count and notification apply only to messages from other users.
        if (msg.sendId != userId) {
            // No count and no notification while the user is viewing this same target, which
            // setCurrentTarget records.
            val viewing = currentTargetId == conversationIn.targetId && currentTargetType == conversationIn.targetType
            if (shouldCountUnread(msg, currentUser) && !viewing)
                conversationIn.unreadCount += 1
            limitUnreadCount(conversationIn);
            if(!conversationIn.isDisturb && !viewing) {
                try {
                    NotificationHelper.notifyNewMessage(AppContext.context, msg)
                }catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.logError("ConversationUtil", e.message)
                }
            }
        }
        if (!conversationIn.isActive) {
            when (conversationIn.targetType) {
                MsgTargetTypeEnum.MAM -> {
                    conversationIn.isActive = true
                }
                MsgTargetTypeEnum.GROUP -> {
                    if (msg.sendId != userId) {
                        // Activation needs the current user to be an active member; otherwise the
                        // whole build is abandoned.
                        val member =
                            DBClient.getInstance().getDatabase().groupMemberDao().getActiveMember(conversationIn.targetId ?: "", currentUser.id)
                                ?: return null
                        if (member.memberId.isNullOrEmpty()) {
                            return null
                        }
                        conversationIn.isActive = true
                    } else
                        conversationIn.isActive = true
                }
                else -> {}
            }
        }
        //更新时间
        if ((conversationIn.receiveTime ?: 0L) <= (msg.receiveTime ?: 0L))
        {
            conversationIn.sendTime = msg.sendTime
            conversationIn.receiveTime = msg.receiveTime
            conversationIn.sendId = msg.sendId
            conversationIn.sendName = msg.sendName
            conversationIn.sendHeadUrl = msg.sendHeadUrl
            conversationIn.messageType = msg.messageType
            conversationIn.msgJson = msg.body
        }
        // Listener failures are logged and swallowed so the conversation is still returned.
        try {
            var statusListener = SocketManager.getInstance().statusListener
            statusListener?.onConversation(conversationIn)
        }catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logError("ConversationUtil", e.message)
        }
        return conversationIn
    }

    var currentTargetId: String? = null
    var currentTargetType = MsgTargetTypeEnum.SYS
    fun setCurrentTarget(type: MsgTargetTypeEnum, targetId:String?){
        currentTargetType = type
        currentTargetId = targetId
    }

    // system conversations show at most 2 unread messages
    fun limitUnreadCount(conversationIn: ConversationIn) {
        // Example: a system conversation at 5 unread is cut to 2; other targets are not capped.
        if (conversationIn.unreadCount > 2 && SysTargetIdEnum.isTargetIdExisting(conversationIn.targetId))
            conversationIn.unreadCount = 2
    }

    /**
     * Sets privacySign to 0 for the friend conversation, while makeFriendConversationPrivate sets it
     * to 1.
     */
    fun makeFriendConversationPublic(friendId: String, currentUser: ActiveUser) {
        DBClient.getInstance().getDatabase(currentUser.userIdOrNull).conversationDao2().updatePrivacy(friendId, MsgTargetTypeEnum.MAM, 0)
    }

    fun makeFriendConversationPrivate(friendId: String, currentUser: ActiveUser) {
        DBClient.getInstance().getDatabase(currentUser.userIdOrNull).conversationDao2().updatePrivacy(friendId, MsgTargetTypeEnum.MAM, 1)
    }

    fun addFriendConversation(friendInfo:FriendInfo, currentUser: ActiveUser){
        val conversationDao = DBClient.getInstance().getDatabase(currentUser.userIdOrNull).conversationDao2()
        val conversationIn = conversationDao.findConversation(friendInfo.friendId ?: "", MsgTargetTypeEnum.MAM)
        // A new friend conversation is stamped with the current time so it sorts as recent; an
        // existing one only has privacySign set to 1.
        if (conversationIn == null) {
            val conversationIn = ConversationIn().also {
                it.targetId = friendInfo.friendId
                it.targetType = MsgTargetTypeEnum.MAM
                it.targetName = friendInfo.getName()
                it.targetHeadUrl = friendInfo.headUrl
                it.privacySign = 1
                it.receiveTime = System.currentTimeMillis()
                it.sendTime = System.currentTimeMillis()
            }
            DBClient.getInstance().getDatabase(currentUser.userIdOrNull).conversationDao2().insertOne(conversationIn)
        }else{
            DBClient.getInstance().getDatabase(currentUser.userIdOrNull).conversationDao2().updatePrivacy(friendInfo.friendId,MsgTargetTypeEnum.MAM, 1)
        }
    }
}
