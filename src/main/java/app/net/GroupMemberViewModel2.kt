/*
 * Loads a group's members from GroupApi and adds to each one the remark that the local friend
 * table stores for that member. It publishes the full list and the members whose cloneSign is 1 as
 * managers. filterMembers searches the loaded list, so it has results only after a successful
 * load. setClonePermission sends a grant or removal for several members. Each network call shows
 * the view's loading indicator and dismisses it on both success and failure.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

class GroupMemberViewModel2 : BaseViewModel() {
    val managerMembers: MutableLiveData<List<GroupMemberOut>> = MutableLiveData()
    val allMembers: MutableLiveData<List<GroupMemberOut>> = MutableLiveData()
    val filteredMembers: MutableLiveData<List<GroupMemberOut>> = MutableLiveData()

    fun loadGroupMembers(groupId: String) {
        view.showLoading()
        Net.instance.create(GroupApi::class.java)
            .getGroupMembers(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<GroupMember>>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissLoading()
                    // A failed load closes the host activity instead of showing an empty list.
                    view.hostActivity.finish()
                }

                override fun onSuccess(t: BaseNetBean<List<GroupMember>>) {
                    view.dismissLoading()
                    val data = t.data
                    if (data != null) {
                        val map = data.map {
                            // One friend lookup runs for each member; a member who has no friend
                            // row, or whose row has a null remark, gets an empty remark.
                            val friendInfo = DBClient.getInstance().getDatabase().friendDao()
                                .findFriend(it.memberId)
                            GroupMemberOut.fork(it).apply {
                                friendRemark = (friendInfo?.remark) ?: ""
                            }
                        }
                        allMembers.value = map
                        val theManagerMembers = mutableListOf<GroupMemberOut>()
                        // Managers are the members with cloneSign 1, kept in the order of
                        // allMembers.
                        map.forEach {
                            if (it.cloneSign == 1) {
                                theManagerMembers.add(it)
                            }
                        }
                        managerMembers.value = theManagerMembers
                    }
                }

            })
    }

    fun setClonePermission(groupId: String, memberIds: List<String>, operateSign: Int) {
        view.showLoading()
        Net.instance.create(GroupApi::class.java)
            .groupMemberClonePer(
                mapOf(
                    "groupId" to groupId,
                    "memberIds" to memberIds,
                    "operateSign" to operateSign
                )
            )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissLoading()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    // An operateSign of 0 closes the screen and shows the add-success message; any
                    // other value shows the removal message and keeps the screen open.
                    if (operateSign == 0) {
                        view.hostActivity.finish()
                        ToastUtil.show("添加成功")
                    } else {
                        ToastUtil.show("移除成功")
                    }
                }

            })
    }

    fun filterMembers(key: String) {
        // A member matches if the key is a substring of friendRemark, markName or nickName, using
        // case-sensitive String.contains; before any successful load, allMembers is null, so null
        // is posted.
        filteredMembers.value = allMembers.value?.filter {
            ((it.friendRemark?.contains(key) == true) || (it.markName?.contains(key) == true) || it.nickName.contains(
                key
            ))
        }
    }
}
