/*
 * Reads a conversation's messages grouped by date from the local database and posts them to
 * messagesLive. The query runs inside the Single's map step, so it executes only when the chain is
 * subscribed.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage
import io.reactivex.Single

class SearchChooseDateViewModel : BaseViewModel() {
    val messagesLive = MutableLiveData<List<XMMessage>>()

    companion object {
        fun queryMessages(targetId: String, targetType: MsgTargetTypeEnum, value: String): List<XMMessage> {
            // A null result from the DAO becomes an empty list, so onSuccess never posts null.
            return DBClient.getInstance().getDatabase().messageDao().getMessagesGroupedByDate(targetId, targetType) ?: arrayListOf()
        }
    }

    fun loadMessages(targetId: String, targetType: MsgTargetTypeEnum) {
        Single.just(targetId)
            .map { value -> queryMessages(targetId, targetType, value) }
            .compose(singleTransformer<List<XMMessage>>())
            .subscribe(object : CommonSingleObserver<List<XMMessage>>() {

                override fun onSuccess(t: List<XMMessage>) {
                    messagesLive.value = t
                }
            })
    }
}
