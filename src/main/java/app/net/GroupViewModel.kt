/*
 * Loads a group from GroupRepository into groupLiveData and sends a group's message-cache
 * settings. Both requests go through singleTransformer and a BaseNetObserver bound to the view.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean

class GroupViewModel : BaseViewModel() {
    val groupLiveData = MutableLiveData<Group>()

    fun loadGroup(groupId: String) {
        // Progress is dismissed only in onSuccess; failures go to BaseNetObserver's error
        // handling.
        view.showProgress()
        GroupRepository.queryByGroupId(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Group>>(view) {
                override fun onSuccess(t: BaseNetBean<Group>) {
                    view.dismissProgress()
                    groupLiveData.value = t.data
                }
            })
    }

    fun updateGroupCache(groupId: String, cacheState: String, cacheTime: String) {
        GroupRepository.setMessageCache(groupId, cacheState, cacheTime)
            .compose(singleTransformer())
            .subscribe(GroupCacheCallback(view))
    }

    /**
     * Success is ignored, so only BaseNetObserver's inherited handling applies.
     */
    class GroupCacheCallback(lc: BaseView2) : BaseNetObserver<BaseNetBean<Any>>(lc) {
        override fun onSuccess(t: BaseNetBean<Any>) {
        }
    }
}
