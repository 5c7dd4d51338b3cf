/*
 * Backs the team screens for one group: it keeps the group and team ids, runs team commands on the
 * server, and publishes the results through LiveData. Each command opens the view's loading state,
 * calls a GroupApi endpoint through singleTransformer, and handles the result in a BaseNetObserver
 * bound to the same view. Success either refreshes data or sets addTeamLV to true so observers can
 * react. Failure of create, add or remove finishes the host activity. initGroupIds must run before
 * any call, because every request and the lazy groupInfo read the ids it stores.
 */
package com.draneria.xxw.snas.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BlueTicketMemberBalanceBean
import com.draneria.xxw.snas.bean.GroupTeam
import com.draneria.xxw.snas.bean.GroupTeamUser
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.GroupApi
import app.net.GroupRepository
import app.net.ToastUtil

class GroupTeamViewModel : BaseViewModel() {

    /**
     * The lazy block reads groupId on first access, so touching groupInfo before initGroupIds
     * binds it for good to a query for the empty id.
     */
    val groupInfo: LiveData<Group?> by lazy { DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(groupId) }
    val groupTeamInfo by lazy { MutableLiveData<GroupTeam>() }
    val groupTeams by lazy { MutableLiveData<List<GroupTeam>>() }
    val groupTeamMember by lazy { MutableLiveData<List<GroupTeamUser>>() }
    val addTeamLV by lazy { MutableLiveData<Boolean>() }
    /**
     * When teamId is null, requests send an empty string instead, through orEmpty. loadTeamInfo
     * can also replace this value with the id the server returns.
     */
    private var teamId: String? = null
    val memberBalances = MutableLiveData<List<BlueTicketMemberBalanceBean>>()

    private var groupId: String = ""

    /**
     * Stores the ids without loading anything; callers then pick which load methods to run.
     */
    fun initGroupIds(groupId: String, teamId: String?) {
        this.groupId = groupId
        this.teamId = teamId
    }

    /**
     * Sends the current teamId and the new leader's user id. On success it reloads the member list
     * through loadMembers, so getLeaderId reflects the change once that second request completes.
     */
    fun transferLeader(id: String) {
        view.show()
        Net.instance.createService(GroupApi::class.java)
            .setGiftGroupLeader(mapOf("id" to teamId.orEmpty(), "newGroupLeaderId" to id))
            .compose(this.singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismiss()
                    ToastUtil.showToast("修改成功")
                    loadMembers()
                }
            })
    }

    /**
     * Nothing is refreshed after a rename; groupTeamInfo keeps the old name until loadTeamInfo
     * runs again.
     */
    fun renameTeam(name: String) {
        view.show()
        Net.instance.createService(GroupApi::class.java)
            .updateGiftGroupName(mapOf("id" to teamId.orEmpty(), "name" to name))
            .compose(this.singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismiss()
                    ToastUtil.showToast("修改成功")
                }
            })
    }

    /**
     * Sends both groupId and teamId. On success it closes the host activity instead of dismissing
     * the loading view.
     */
    fun deleteTeam() {
        view.show()
        Net.instance.createService(GroupApi::class.java)
            .dismissGiftGroup(mapOf("groupId" to groupId, "id" to teamId.orEmpty()))
            .compose(this.singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.showToast("操作成功")
                    hostActivity.finish()
                }
            })

    }

    // The last member with role 1 is the leader
    fun getLeaderId(): String? {
        // Returns null while the member list has not loaded yet, and also when no member has role
        // 1.
        val data = groupTeamMember.value ?: return null
        return data.lastOrNull { it.role == 1 }?.userId
    }

    /**
     * The team is created under the stored groupId. teamId is not used here, and no new id is
     * taken from the response.
     */
    fun createTeam(name: String, leaderId: String, memberUserIds: List<String>) {
        view.show()
        Net.instance.createService(GroupApi::class.java)
            .createGiftGroup(
                mapOf(
                    "groupId" to groupId,
                    "leaderUserId" to leaderId,
                    "memberUserIds" to memberUserIds,
                    "name" to name
                )
            ).compose(this.singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                // A failed request closes the host activity after the base observer has handled
                // the error.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    hostActivity.finish()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismiss()
                    ToastUtil.showToast("创建成功")
                    addTeamLV.value = true
                }
            })
    }

    /**
     * Adds users to the team given by teamId. Success only signals addTeamLV; the member list is
     * not reloaded here.
     */
    fun addMembers(memberUserIds: List<String>) {
        view.show()
        Net.instance.createService(GroupApi::class.java)
            .addGiftGroupMembers(
                mapOf(
                    "id" to teamId.orEmpty(),
                    "memberUserIds" to memberUserIds
                )
            ).compose(this.singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    hostActivity.finish()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismiss()
                    ToastUtil.showToast("添加成功")
                    addTeamLV.value = true
                }
            })
    }

    /**
     * The request carries only the list under the "ids" key, with neither groupId nor teamId.
     */
    fun removeMembers(memberUserIds: List<String>) {
        view.show()
        Net.instance.createService(GroupApi::class.java)
            .remGiftGroupMembers(mapOf("ids" to memberUserIds))
            .compose(this.singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    hostActivity.finish()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismiss()
                    ToastUtil.showToast("移除成功")
                    addTeamLV.value = true
                }
            })
    }

    //事业单元接口
    fun loadGroupTeams() {
        // Lists every team of the stored group. A null data field is posted as null to groupTeams.
        view.show()
        GroupRepository
            .getGroupTeams(groupId)
            .compose(this.singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<GroupTeam>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<GroupTeam>>) {
                    view.dismiss()
                    groupTeams.value = t.data
                }
            })
    }

    /**
     * Unlike the command methods, this never calls view.show(), so no loading state is opened.
     */
    fun loadTeamInfo(){
        Net.instance.createService(GroupApi::class.java)
            .getGiftGroupInfo(mapOf("groupId" to groupId,"id" to teamId.orEmpty()))
            .compose(this.singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<GroupTeam>>(view){
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSuccess(t: BaseNetBean<GroupTeam>) {
                    // Takes the team id from the response and uses it for later calls. If data is
                    // null, teamId becomes null and later requests send an empty id.
                    teamId = t.data?.id
                    groupTeamInfo.value = t.data
                }
            })
    }

    /**
     * Uses teamId as it stands when called, so running it right after loadTeamInfo may still query
     * the earlier id.
     */
    fun loadMembers(){
        Net.instance.createService(GroupApi::class.java)
            .getGroupMembersById(mapOf("groupId" to groupId,"id" to teamId.orEmpty()))
            .compose(this.singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<GroupTeamUser>>>(view){
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSuccess(t: BaseNetBean<List<GroupTeamUser>>) {
                    // Posts the list as returned; getLeaderId reads this value.
                    groupTeamMember.value = t.data
                }
            })
    }

}
