/*
 * Loads the members of a group, or of one team in it, into allMember, and lets the user search
 * them by name. Whichever load runs removes the member whose userId equals outId before publishing
 * the list. initParams must run before either load, because groupId has no value until then.
 * searchMembers filters the current allMember snapshot by key, marks each hit as checked if
 * selectList contains it, and publishes the result to selectResult. selectList is a list the
 * caller fills, and it is read only when marking.
 */
package com.draneria.xxw.snas.group

import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.GroupApi
import app.net.GroupRepository
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.GroupTeamUser
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class SelectGroupTeamMemberViewModel : BaseViewModel() {

    /**
     * Reading this before initParams has set it throws UninitializedPropertyAccessException.
     */
    lateinit var groupId: String
    var page: Int = 0

    val selectList: ArrayList<GroupTeamUser> by lazy { arrayListOf() }

    var outId: String = ""
    val allMember: MutableLiveData<List<GroupTeamUser>> by lazy { MutableLiveData() }
    val selectResult = MutableLiveData<List<GroupTeamUser>>()

    /**
     * Sets isChecked in place and returns the same list. For example, if selectList holds A, then
     * [A, B] comes back with A checked and B unchecked. Membership is decided by GroupTeamUser
     * equality through contains.
     */
    fun markChecked(list: List<GroupTeamUser>): List<GroupTeamUser> {
        list.forEach {
            it.isChecked = selectList.contains(it)
        }
        return list
    }

    /**
     * Does a case-sensitive substring match of key against userName, so users with a null name
     * never match. It returns an empty list if allMember has no value yet.
     */
    fun filterByName(key: String, name: String): List<GroupTeamUser> {
        return (allMember.value?.filter { it.userName?.contains(key) == true }
            ?: arrayListOf()) as MutableList<GroupTeamUser>
    }

    fun loadGroupMembers() {
        GroupRepository.getGroupTeamUsers(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<GroupTeamUser>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<GroupTeamUser>>) {
                    (t.data as MutableList<GroupTeamUser>?)?.removeIf { it.userId == outId }
                    t.data?.let {
                        allMember.value = it
                    }
                }
            })
    }

    fun initParams(groupId: String, outId: String, pageIndex: Int) {
        this.groupId = groupId
        this.outId = outId
        this.page = pageIndex
    }

    fun loadTeamMembers(groupTeamId: String){
        Net.getInstanceLazy()
            .createService(GroupApi::class.java)
            .getGroupMembersById(mapOf(Pair("groupId", groupId), Pair("id", groupTeamId)))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<GroupTeamUser>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<GroupTeamUser>>) {
                    (t.data as MutableList<GroupTeamUser>?)?.removeIf { it.userId == outId }
                    t.data?.let {
                        allMember.value = it
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Publishes an empty list on failure, so observers clear any earlier member
                    // list.
                    allMember.value = arrayListOf()
                }
            })
    }

    fun searchMembers(key: String) {
        view.show()
        // Filtering and marking run inside the Single so they go through singleTransformer, and
        // the view is dismissed on both success and error.
        Single.just(key)
            .map { filterByName(key, it) }
            .map { markChecked(it) }
            .compose(singleTransformer())
            .subscribe(object : SingleObserver<List<GroupTeamUser>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    view.dismiss()
                }

                override fun onSuccess(t: List<GroupTeamUser>) {
                    view.dismiss()
                    selectResult.setValue(t)
                }
            })
    }
}
