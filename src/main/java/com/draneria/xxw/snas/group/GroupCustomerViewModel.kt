/*
 * Holds a group's customer service state. customerSwitch mirrors a flag fetched from the server,
 * and groupInfo is the group's database row as live data. updateCustomerSwitch sends a status and
 * then fetches the flag again, so the switch ends up showing what the server reports.
 * updateGroupCustomerSwitch chains its update into a group query. groupId must be set through
 * initGroupId before groupInfo or updateGroupCustomerSwitch is used, since both read the lateinit
 * field.
 */
package com.draneria.xxw.snas.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.GroupApi
import app.net.GroupRepository
import app.net.ToastUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.R

class GroupCustomerViewModel : BaseViewModel() {

    val customerSwitch = MutableLiveData<Boolean>()

    /**
     * Reading this before initGroupId throws UninitializedPropertyAccessException.
     */
    lateinit var groupId: String

    /**
     * Lazy, so the query uses groupId as it stands at first access. A later initGroupId call does
     * not change which row is watched.
     */
    val groupInfo: LiveData<Group?> by lazy {
        DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(groupId)
    }

    fun loadCustomerSwitch(groupId: String) {
        Net.getInstanceLazy().createService(GroupApi::class.java)
            .getCsOnlineStatus(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>(view) {
                override fun onSuccess(resp: BaseNetBean<Boolean>) {
                    customerSwitch.value = resp.data
                }
            })
    }

    fun initGroupId(groupId: String) {
        this.groupId = groupId
    }

    /**
     * Uses the groupId argument, not the field. The activity passes the same id to both.
     */
    fun updateCustomerSwitch(status: Int, groupId: String) {
        GroupRepository.updateOnlineStatus(
            groupId,
            status
        ).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(resp: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                    // Fetches the flag again, so customerSwitch reflects the server's state rather
                    // than the requested status.
                    loadCustomerSwitch(groupId)
                }
            })
    }

    /**
     * status is 1 for on and 0 for off; the group is fetched again after the server takes it.
     */
    fun updateGroupCustomerSwitch(status: Int) {
        // The group query starts only after the switch update emits. An error in either request
        // ends the chain.
        Net.getInstanceLazy().createService(GroupApi::class.java)
            .updGroupCustomerServiceSwitch(mapOf("groupId" to groupId, "groupCustomerServiceSwitch" to status))
            .flatMap { GroupRepository.queryByGroupId(groupId) }
            .compose(singleTransformer()).subscribe(GroupInfoCallback())
    }

    class GroupInfoCallback : BaseNetObserver<BaseNetBean<Group>>() {
        override fun onSuccess(resp: BaseNetBean<Group>) {

        }
    }

}
