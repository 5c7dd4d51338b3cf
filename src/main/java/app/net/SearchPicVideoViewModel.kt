/*
 * Reads one conversation's picture and video messages from the local database and turns each into
 * its message subclass. The messages are grouped under a year-month label of their send time, and
 * the groups are posted to picVideoList.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.parser
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.xxw.snas.bean.SearchPicVideoBean
import java.util.Date
import io.reactivex.Single

/**
 * The pictures and videos of one conversation, grouped by the month they were sent in
 * (SearchPicVideoActivity).
 */
class SearchPicVideoViewModel : BaseViewModel() {
    /**
     * The screen sees this only read-only, through getPicVideoList, and only loadPicVideos writes
     * it.
     */
    private val picVideoList = MutableLiveData<List<SearchPicVideoBean>>()

    fun getPicVideoList(): LiveData<List<SearchPicVideoBean>> = picVideoList

    fun loadPicVideos(targetId: String, targetType: MsgTargetTypeEnum) {
        // A null result from the DAO counts as no messages. groupBy keeps the order of first
        // appearance, so both the groups and the messages within each one follow the order the
        // query returns. For example, messages sent in March, March and then February give two
        // groups, March first.
        Single.just(targetId)
            .map { id ->
                val format = TimeUtil.getYMFormat()
                (DBClient.getInstance().getDatabase().messageDao()
                    .getMessagesByTypes(id, targetType, arrayOf(MessageTypeEnum.MSG_IMG, MessageTypeEnum.MSG_VIDEO))
                    ?: emptyList())
                    .map { it.parser() }
                    .groupBy { format.format(Date(it.sendTime)) }
                    .map { SearchPicVideoBean(it.key, it.value) }
            }
            .compose(singleTransformer())
            .subscribe(object : CommonSingleObserver<List<SearchPicVideoBean>>() {
                override fun onSuccess(t: List<SearchPicVideoBean>) {
                    // Each load replaces the whole list rather than adding to it.
                    picVideoList.value = t
                }
            })
    }
}
