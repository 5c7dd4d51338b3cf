/*
 * Keeps the current chat target and drives the customer-service notice flow for it. setTarget must
 * run first, because it fills the lateinit targetId and targetType that every send and reply
 * method reads. Accept, end and ignore notices are sent only when the logged-in user is a
 * customer-service account. Their send callbacks, like incoming notices passed to handleNotice,
 * record a numeric state per target through saveServiceState. The end and ignore replies also
 * deactivate the stored conversation.
 */
package app.net

import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.CustomerService
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.AutoReplayNoticeMessage
import com.draneria.im.im_core.message.ServiceNoticeMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.im_core.model.CoreChatModel
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.util.UserCache
import io.reactivex.functions.Consumer

object CustomerServiceManager {
    /**
     * Read by sendText as the peer's nickname and avatar source; setTarget fills it only when it
     * enters service mode.
     */
    var friendInfo: FriendInfo? = null
    private lateinit var targetId: String
    private lateinit var targetType: MsgTargetTypeEnum
    /**
     * True only after setTarget chose the MAM service target; sendAutoReply checks it.
     */
    private var serviceMode = false

    /**
     * If the user is not customer service, nothing is sent and callback is never invoked.
     */
    fun sendEndNotice(callback: () -> Unit) {
        if (UserCache.getInstanceLazy().user.isCustomerService) {
            val message = ServiceNoticeMessage()
            message.xmMessage.messageType = MessageTypeEnum.CUSTOMER_END_NOTICE
            sendMessage(message, callback = Consumer {
                onEndReply(callback, it)
            })
        }
    }

    /**
     * The ignore state is 3, matching CUSTOMER_IGNORE_NOTICE in handleNotice; deactivation here
     * runs on the calling thread before callback.
     */
    fun onIgnoreReply(callback: () -> Unit, message: ServiceNoticeMessage) {
        saveServiceState(targetId, 3)

        val conversationDao = DBClient.getInstance().getDatabase().conversationDao2()
        conversationDao.deactivateConversation(targetId, targetType)
        callback.invoke()
    }

    fun sendIgnoreNotice(callback: () -> Unit) {
        if (UserCache.getInstanceLazy().user.isCustomerService) {
            val message = ServiceNoticeMessage()
            message.xmMessage.messageType = MessageTypeEnum.CUSTOMER_IGNORE_NOTICE
            sendMessage(message, callback = Consumer {
                onIgnoreReply(callback, it)
            })
        }
    }

    /**
     * The sender id, name and avatar come from the cached user, and the target type is always MAM
     * whatever targetType holds; autoSave defaults to false.
     */
    private fun <T : Message> sendMessage(
        message: T,
        autoSave: Boolean = false,
        callback: Consumer<T>? = null
    ) {
        message.createBaseMessage(
            null, message.buildMessageId(),
            targetId,
            null,
            null,
            UserCache.getInstanceLazy().user.userId.orEmpty(),
            UserCache.getInstanceLazy().user.nickName,
            UserCache.getInstanceLazy().user.headUrl,
            targetId, null, null,
            MsgTargetTypeEnum.MAM,
            message.getType(),
            message.buildSaveBody(),
            System.currentTimeMillis()
        )
        CoreChatModel.instance
            .sendMessageWithCallback(message, callback, autoSave, false)
    }

    fun sendAcceptNotice() {
        if (UserCache.getInstanceLazy().user.isCustomerService) {
            val message = ServiceNoticeMessage()
            message.xmMessage.messageType = MessageTypeEnum.CUSTOMER_ACCEPT_NOTICE
            sendMessage(message, callback = Consumer {
                onAcceptReply(it)
            })
        }
    }

    fun deactivateConversation() {
        // Waits half a second before deactivating; onEndReply therefore runs this on its own
        // thread so the caller is not blocked.
        Thread.sleep(500)
        val conversationDao = DBClient.getInstance().getDatabase().conversationDao2()
        conversationDao.deactivateConversation(targetId, targetType)
    }


    fun onAcceptReply(message: ServiceNoticeMessage) {
        saveServiceState(targetId, 1)
    }

    /**
     * The callback fires right away, usually before the delayed deactivation on the background
     * thread has finished.
     */
    fun onEndReply(callback: () -> Unit, message: ServiceNoticeMessage) {
        saveServiceState(targetId, 2)
        Thread({
            deactivateConversation()
        }).start()
        callback.invoke()
    }

    /**
     * Writes a fresh CustomerService row for targetId rather than editing the one found.
     */
    fun saveServiceState(targetId: String, serviceTarget: Int) {
        val cs =
            DBClient.getInstance().getDatabase().customerServiceDao().findCustomerService(targetId)
        val customerService = CustomerService()
        customerService.targetId = targetId
        customerService.serviceTarget = serviceTarget
        // The time is refreshed only while the previous state is below 2, and a missing row counts
        // as 0. For example, a stored state of 1 gets the current time, while a stored state of 2
        // with time T keeps T when state 3 is saved.
        customerService.time =
            if ((cs?.serviceTarget ?: 0) < 2) System.currentTimeMillis() else cs?.time
        DBClient.getInstance().getDatabase().customerServiceDao()
            .insert(customerService)
    }

    fun handleNotice(message: XMMessage) {
        // Uses the incoming message's own target, not the stored one; a null target is saved under
        // the empty id.
        val targetId = message.targetId ?: ""
        when (message.messageType) {
            MessageTypeEnum.CUSTOMER_OPERATE_NOTICE -> saveServiceState(targetId, 0)
            MessageTypeEnum.CUSTOMER_ACCEPT_NOTICE -> saveServiceState(targetId, 1)
            MessageTypeEnum.CUSTOMER_END_NOTICE -> saveServiceState(targetId, 2)
            MessageTypeEnum.CUSTOMER_IGNORE_NOTICE -> saveServiceState(targetId, 3)
            else -> {

            }
        }
    }

    fun setTarget(targetType: MsgTargetTypeEnum, targetId: String) {
        this.targetType = targetType
        this.targetId = targetId
        // Service mode needs both the MAM type and the service system id; any other pair clears
        // the flag.
        if (targetType == MsgTargetTypeEnum.MAM && targetId == SysTargetIdEnum.SERVICE.targetId) {
            serviceMode = true
            friendInfo =
                DBClient.getInstance().getDatabase().friendDao()
                    .findFriend(targetId)
            // An auto-reply notice goes out every time the service target is selected.
            sendAutoReply()
            onTargetChanged()
        } else {
            serviceMode = false
        }
    }

    private fun onTargetChanged() {

    }

    private fun sendAutoReply() {
        if (serviceMode) {
            val message = AutoReplayNoticeMessage()
            sendMessage(message)
        }
    }

    fun sendText(content: String) {
        // Does nothing while friendInfo is null; the peer's name and avatar fill the base message,
        // with blanks in place of nulls.
        friendInfo?.let {
            val manager = SocketManager.getInstance()
            val message = TextMessage(content)
            message.createBaseMessage(
                null, message.buildMessageId(),
                targetId,
                it.nickName ?: "",
                it.headUrl ?: "",
                targetId, it.nickName ?: "", it.headUrl ?: "",
                UserCache.getInstanceLazy().user.userId, null,
                null,
                targetType,
                MessageTypeEnum.MSG_TEXT,
                message.buildSaveBody(),
                System.currentTimeMillis()
            )
            manager.sendMessage(message, true, true)
        }
    }
}
