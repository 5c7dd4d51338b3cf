/*
 * Loads messages for one conversation target from the local database through RxJava, parses each
 * row into a Message and publishes the accumulated list through the messages LiveData. setTarget
 * must be called before either search method, because both read the lateinit targetId and
 * targetType. searchMessages starts the list over with a fresh page. loadAroundMessage appends a
 * page anchored at a given message. Which DAO query runs depends on whether the keyword property
 * is empty.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.parser
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class SearchViewModel : BaseViewModel() {

    lateinit var targetId: String
    lateinit var targetType: MsgTargetTypeEnum

    val messages = MutableLiveData<List<com.draneria.im.db.bean.Message>>()

    /**
     * Backing list shared by every load; it is the list that messages is set to, so it accumulates
     * across pages until a clearing load.
     */
    val messageList = mutableListOf<com.draneria.im.db.bean.Message>()
    val pageSize = 10
    var keyword: String = ""

    /**
     * Each XMMessage row is mapped through parser() before delivery. The clear flag decides
     * whether messageList is emptied before the new page is added. onError does nothing, so a
     * failed query leaves both the list and the LiveData unchanged.
     */
    private fun loadMessages(it: Single<List<XMMessage>>, clear: Boolean) {
        it.map {
            it.map { msg ->
                msg.parser()
            }
        }.compose(singleTransformer())
            .subscribe(object : SingleObserver<List<com.draneria.im.db.bean.Message>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: List<com.draneria.im.db.bean.Message>) {
                    if (clear) {
                        messageList.clear()
                    }
                    messageList.addAll(t)
                    messages.value = messageList
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    fun setTarget(targetId: String, targetType: MsgTargetTypeEnum) {
        this.targetId = targetId
        this.targetType = targetType
    }

    fun loadAroundMessage(message: com.draneria.im.db.bean.Message, key: String = "", pageSize: Int = this.pageSize) {
        val messageDao = DBClient.getInstance().getDatabase().messageDao()
        // An empty keyword selects the text search with key escaped through
        // ImageLoader.escapeLikeString; otherwise the keyword property is used and key is ignored.
        // A missing id or receive time falls back to 0 as the anchor.
        loadMessages(if (keyword.isEmpty()) {
            messageDao.searchTextMessagesBefore(
                targetId,
                targetType,
                message.xmMessage.id ?: 0,
                message.receiveTime ?: 0L,
                pageSize,
                ImageLoader.escapeLikeString(key),
            )
        } else messageDao.getUserChatPage(
            targetId,
            targetType,
            message.xmMessage.id ?: 0,
            message.receiveTime ?: 0L,
            pageSize,
            keyword
        ), false)
    }

    fun searchMessages(key: String = "", pageSize: Int = this.pageSize) {
        val messageDao = DBClient.getInstance().getDatabase().messageDao()
        // clear is passed as true, so each call replaces the list with at most pageSize messages.
        // The empty-keyword branch searches by key; the other branch pages by the keyword
        // property.
        loadMessages(if (keyword.isEmpty()) {
            messageDao.searchTextMessagesPaged(
                targetId,
                targetType,
                pageSize,
                key
            )
        } else messageDao.getUserMessagesPaged(
            targetId,
            targetType,
            pageSize,
            keyword
        ), true)
    }
}
