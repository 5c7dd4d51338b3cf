/*
 * Fetches a group's members through GroupApi and publishes the response data to membersLiveData.
 * Loading is shown before the request and dismissed on success.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

class GroupMembersViewModel : BaseViewModel() {
    val membersLiveData = MutableLiveData<List<GroupMember>?>()

    fun loadGroupMembers(groupId: String) {
        view.showLoading()
        Net.getInstanceLazy().createService(GroupApi::class.java).getGroupMembers(mapOf(
            Pair("groupId", groupId)
        )).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<GroupMember>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<GroupMember>>) {
                    view.dismissLoading()
                    // The response data may be null, and observers then receive null instead of a
                    // list.
                    membersLiveData.value = t.data
                }
            })
    }
}
