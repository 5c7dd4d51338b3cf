/*
 * Holds the state for the group red-packet permission screens. setupGroup must run first, because
 * groupId and req are lateinit and every loader reads them. Grant lists and a member's permission
 * detail are fetched through GroupApi and published as LiveData. The detail is also copied into
 * req, which submitRedPer sends. Members come from the local database. Both member and grant lists
 * can be narrowed by a name substring into separate LiveData.
 */
package com.draneria.xxw.snas.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.GroupApi
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.GroupMemberGrantBean
import com.draneria.xxw.snas.bean.GroupMemberRedPer
import com.draneria.xxw.snas.bean.GroupMemberRedPerReq

class AutoGetRedPacketPermissionViewModel : BaseViewModel() {

    lateinit var groupId: String
    lateinit var req: GroupMemberRedPerReq
    /**
     * This is lazy, so the query binds to the groupId set at first access. Later setupGroup calls
     * with another id do not change it.
     */
    val allMember: LiveData<MutableList<GroupMemberOut>> by lazy {
        DBClient.getInstance().getDatabase().groupMemberDao().observeActiveMembers(groupId)
    }

    var filteredMembers: MutableLiveData<MutableList<GroupMemberOut>> = MutableLiveData()

    //授权列表
    var grantList: MutableLiveData<List<GroupMemberGrantBean>> = MutableLiveData()
    var filteredGrants: MutableLiveData<List<GroupMemberGrantBean>> = MutableLiveData()
    val redPer = MutableLiveData<GroupMemberRedPer>()
    val saveDone = MutableLiveData<Boolean>()

    fun setupGroup(groupId: String, type: Int) {
        this.groupId = groupId
        // Replaces req with a fresh request, which drops any permission fields copied in by an
        // earlier loadMemberRedPer.
        this.req = GroupMemberRedPerReq(groupId = groupId)
    }

    fun loadGrantList(powerType: Int) {
        Net.instance.create(GroupApi::class.java)
            .listRedPerGrant(mapOf("groupId" to groupId, "powerType" to powerType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<GroupMemberGrantBean>>>(view) {
                override fun onSuccess(bean: BaseNetBean<List<GroupMemberGrantBean>>) {
                    // Null data leaves the previous grantList unchanged.
                    if (bean.data != null) {
                        grantList.value = bean.data
                    }
                }
            })
    }

    fun filterGrants(key: String) {
        // This is a case-sensitive substring match on getName, and an empty key keeps every entry.
        // If no list has loaded yet, the result is an empty list rather than null.
        filteredGrants.value = grantList.value?.filter {
            it.getName().contains(key)
        }?.toMutableList() ?: mutableListOf()
    }

    fun loadMemberRedPer(memberId: String) {
        Net.instance.create(GroupApi::class.java)
            .groupMemberRedPerDetail(mapOf("groupId" to groupId, "id" to memberId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<GroupMemberRedPer>>(view) {
                override fun onSuccess(bean: BaseNetBean<GroupMemberRedPer>) {
                    val data = bean.data
                    if (data != null) {
                        redPer.value = bean.data
                        // Copies the member's six current settings into req. A later submitRedPer
                        // then sends those settings plus any edits made to req since.
                        req.apply {
                            allLuckyRedSign = data.allLuckyRedSign
                            assignRedSign = data.assignRedSign
                            befDesRedTime = data.befDesRedTime
                            befLuckyRedTime = data.befLuckyRedTime
                            desLuckyRedAmt = data.desLuckyRedAmt
                            redWaitTime = data.redWaitTime
                        }
                    }
                }
            }
            )
    }

    fun filterMembers(key: String) {
        // allMember.value stays null until the LiveData is observed and has emitted. Filtering
        // before that yields an empty list.
        filteredMembers.value = allMember.value?.filter {
            it.getName().contains(key)
        }?.toMutableList() ?: mutableListOf()
    }

    fun submitRedPer() {
        // The loading indicator is hidden in both onSuccess and onError, but saveDone is set only
        // on success.
        view.showLoading()
        Net.instance.create(GroupApi::class.java).redPerPower(req).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(bean: BaseNetBean<Any>) {
                    view.hideLoading()
                    saveDone.value = true
                }

                override fun onError(e: Throwable) {
                    // super.onError runs first, so the base observer's error handling happens
                    // before the indicator is hidden.
                    super.onError(e)
                    view.hideLoading()
                }
            }
            )
    }
}
