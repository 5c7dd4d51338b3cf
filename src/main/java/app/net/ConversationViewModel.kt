package app.net

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationOut
import com.draneria.im.db.table.ConversationState
import com.draneria.im.db.table.ConversationTopStateNet
import com.draneria.im.im_core.message.parseBody
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.UserCache

/**
 * The conversation list: the rows of the Conversation table (pinned ones first), each with its last
 * message's preview and the name and avatar that the chat cache holds for its friend or group. The
 * rows follow the table; refreshConversations() shows them again after the cache has changed.
 */
class ConversationViewModel : BaseViewModel() {

    private val cacheChanged = MutableLiveData(Unit)

    /** The public conversations (not those of private friends). */
    fun observeAllConversations(owner: LifecycleOwner): LiveData<List<ConversationOut>?> =
        withPreviews(DBClient.getInstance().getDatabase().conversationDao2().observePublicConversations())

    /** The conversations of private friends. */
    fun observeFilteredConversations(owner: LifecycleOwner): LiveData<List<ConversationOut>?> =
        withPreviews(DBClient.getInstance().getDatabase().conversationDao2().observePrivateConversations())

    fun refreshConversations() {
        cacheChanged.postValue(Unit)
    }

    /** Pins (top/addTop) or unpins (top/delTop) a conversation; the list follows the local pin state. */
    fun setConversationTop(targetId: String, targetType: MsgTargetTypeEnum, top: Boolean) {
        (if (top) GroupRepository.pinConversation(targetId, targetType)
        else GroupRepository.unpinConversation(targetId, targetType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {}
            })
    }

    /** Sends the order of the pinned conversations, as the list shows them after a drag, as their sort. */
    fun syncTopStates(list: List<ConversationOut>) {
        val userId = UserCache.instance.getUser().userId ?: ""
        val sorted = list.filter { it.isTop }.mapIndexed { index, c ->
            ConversationTopStateNet(c.targetId ?: "", c.targetType ?: MsgTargetTypeEnum.SYS, index + 1, userId)
        }
        GroupRepository.sortTopConversations(sorted)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<ConversationState>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<ConversationState>>) {}
            })
    }

    private fun withPreviews(rows: LiveData<List<ConversationOut>>): LiveData<List<ConversationOut>?> {
        val result = MediatorLiveData<List<ConversationOut>?>()
        val show = { rows.value?.let { list -> result.value = list.onEach { fill(it) } } }
        result.addSource(rows) { show() }
        result.addSource(cacheChanged) { show() }
        return result
    }

    private fun fill(conversation: ConversationOut) {
        conversation.parseBody(UserCache.instance.getUser())
        when (conversation.targetType) {
            MsgTargetTypeEnum.MAM -> CacheModel.instance.getFriendInfo(conversation.targetId)?.let {
                conversation.targetName = it.getName()
                if (!it.headUrl.isNullOrEmpty()) conversation.targetHeadUrl = it.headUrl
            }
            MsgTargetTypeEnum.GROUP -> CacheModel.instance.getGroup(conversation.targetId)?.let {
                if (it.groupName.isNotEmpty()) conversation.targetName = it.groupName
                if (it.headUrl.isNotEmpty()) conversation.targetHeadUrl = it.headUrl
            }
            else -> {}
        }
    }
}
