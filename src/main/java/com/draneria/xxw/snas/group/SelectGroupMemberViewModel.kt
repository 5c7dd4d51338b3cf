/*
 * Backs a group-member picker by exposing a live member query and a searchable member list for one
 * group, while keeping the caller's current selection. It also sends group actions: muting,
 * red-packet permission changes, message recall and member removal. initGroup must run first,
 * because groupId, sortMode and listType feed both the lazily built allMember query and every
 * network call. Searches run through an Rx Single whose result lands in memberList, with each
 * entry's isChecked synced to selectList. Network actions subscribe with callback observers that
 * hide the loading indicator only when the matching call showed it, and show a toast on success.
 */
package com.draneria.xxw.snas.group

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseView2
import app.net.BaseViewModel
import app.net.GroupApi
import app.net.GroupRepository
import app.net.ToastUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

@SuppressLint("CheckResult")
class SelectGroupMemberViewModel : BaseViewModel() {
    /**
     * Set only by initGroup; reading it earlier, including through allMember, throws because it is
     * lateinit.
     */
    lateinit var groupId: String
    /**
     * Selects which DAO query allMember and searchMembers use; the default 0 falls into the else
     * branch of both.
     */
    private var listType = 0
    /**
     * Handed to most DAO queries as given; 3 stays in use until initGroup overrides it.
     */
    private var sortMode = 3
    /**
     * Holds the members the caller has ticked; markCheckedMembers reads it to restore checkmarks
     * on fresh search results.
     */
    val selectList by lazy { ArrayList<GroupMemberOut>() }
    // the member query depends on the list type passed to initGroup
    val allMember by lazy {
        // The branch is chosen once, on first access, so a later initGroup call does not switch
        // the query already built. Types 8 and 9 run the same query, which leaves out the
        // signed-in user's id and takes no sortMode.
        when (listType) {
            5 ->
                DBClient.getInstance().getDatabase().groupMemberDao().observeMembersWithRole(groupId, sortMode)
            6 ->
                DBClient.getInstance().getDatabase().groupMemberDao().LiveDataGroupMembersOutList(groupId, sortMode)
            7 ->
                DBClient.getInstance().getDatabase().groupMemberDao().LiveDataGroupMembersMuteOutList(groupId, sortMode)
            8 ->
                DBClient.getInstance().getDatabase().groupMemberDao().observeMembersExcept(groupId, UserCache.instance.user.id)
            9 ->
                DBClient.getInstance().getDatabase().groupMemberDao().observeMembersExcept(groupId, UserCache.instance.user.id)
            10 ->
                DBClient.getInstance().getDatabase().groupMemberDao().LiveDataGroupMembersRedPackOutList(groupId, sortMode)
            11 -> {
                DBClient.getInstance().getDatabase().groupMemberDao().observeRedPacketAllowedMembers(groupId, sortMode)
            }
            12 -> {
                DBClient.getInstance().getDatabase().groupMemberDao().observeMembersAboveRoleAll(groupId, sortMode)
            }
            13 -> {
                DBClient.getInstance().getDatabase().groupMemberDao().observeMembersAboveRoleList(groupId, sortMode)
            }
            else ->
                DBClient.getInstance().getDatabase().groupMemberDao().observeMembersAboveRole(groupId, sortMode)
        }

    }
    /**
     * Receives the results of searchGroupMembers, while allMember stays the unfiltered source.
     */
    val memberList = MutableLiveData<MutableList<GroupMemberOut>>()
    val successFlag = MutableLiveData<Boolean>()
    val checkedState = MutableLiveData<Boolean>()

    /**
     * The showLoading value must match the flag given to muteMembers, so hideLoading is called
     * only after showLoading.
     */
    class MuteMembersCallback(
        private val showLoading: Boolean,
        private val model: SelectGroupMemberViewModel,
        view: BaseView2
    ) : BaseNetObserver<BaseNetBean<Any>>(view) {
        override fun onSuccess(t: BaseNetBean<Any>) {
            if (showLoading) {
                model.view.hideLoading()
            }
            ToastUtil.show(model.hostActivity.getString(R.string.set_success))
        }
    }


    /**
     * Follows the same pattern as MuteMembersCallback, for setMembersStatus.
     */
    class SetStatusCallback(
        private val showLoading: Boolean,
        private val model: SelectGroupMemberViewModel,
        view: BaseView2
    ) : BaseNetObserver<BaseNetBean<Any>>(view) {
        override fun onSuccess(t: BaseNetBean<Any>) {
            if (showLoading) {
                model.view.hideLoading()
            }
            ToastUtil.show(model.hostActivity.getString(R.string.set_success))
        }
    }

    fun muteMembers(
        members: List<GroupMember>,
        until: Long,
        showLoading: Boolean = true
    ) {
        if (showLoading) {
            view.showLoading()
        }
        // until is handed to GroupRepository unchanged, together with groupId; this method itself
        // writes nothing locally.
        GroupRepository
            .muteMembers(groupId, members, until)
            .compose(singleTransformer())
            .subscribe(MuteMembersCallback(showLoading, this, view))
    }

    fun setMembersStatus(
        members: List<GroupMember>,
        status: Int,
        showLoading: Boolean = true
    ) {

        if (showLoading) {
            view.showLoading()
        }
        // The body sends ids as an array of memberId values. For example, two members with ids "a"
        // and "b" give ids = ["a", "b"], and both get the same status.
        Net.instance
            .createService(GroupApi::class.java)
            .batchProhibitedRedpacket(mapOf("ids" to members.map { it.memberId }.toTypedArray(), "status" to status, "groupId" to groupId))
            .compose(singleTransformer())
            .doOnSuccess { saveProhibitedRedpacket(members, status, it) }
            .subscribe(SetStatusCallback(showLoading, this, view))
    }

    /**
     * Sets prohibitedRedpacket to status on the given member objects in place, then writes them
     * all in one updateMembers call.
     */
    private fun saveProhibitedRedpacket(members: List<GroupMember>, status: Int, bean: BaseNetBean<Any>) {
        for (member in members) {
            member.prohibitedRedpacket = status
        }
        DBClient.getInstance().getDatabase().groupMemberDao().updateMembers(members)
    }


    class RecallCallback(view: BaseView2) : BaseNetObserver<BaseNetBean<Any>>(view) {
        override fun onSuccess(t: BaseNetBean<Any>) {
            ToastUtil.show("撤回成功")
        }
    }

    /**
     * Sends groupId and targetId; only a success toast follows, with no local change.
     */
    fun recallMessage(targetId: String) {
        Net.instance
            .createService(GroupApi::class.java)
            .recallChatRecord(mapOf("groupId" to groupId, "targetId" to targetId))
            .compose(singleTransformer())
            .subscribe(RecallCallback(view))

    }

    /**
     * 删除成员
     */
    fun deleteMembers(delDatas: List<GroupMember>) {
        // Sends the member list and groupId; on success this method only shows a toast and removes
        // no local row.
        GroupRepository
            .removeMembers(delDatas, groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    ToastUtil.show(
                        hostActivity.getString(R.string.delete_send_success)
                    )
                }
            })
    }

    fun initGroup(groupId: String, mode: Int, listType: Int) {
        this.groupId = groupId
        this.sortMode = mode
        this.listType = listType
    }

    /**
     * The query runs inside the chain built from Single.just, so the database work goes
     * through singleTransformer rather than running directly on the caller.
     */
    fun searchGroupMembers(key: String) {
        // Both onError and onSuccess call hideLoading, so the indicator is cleared however the
        // Single ends.
        view.showLoading()
        Single.just(key)
            .map { searchMembers(it) }
            .map { markCheckedMembers(it) }
            .compose(singleTransformer())
            .subscribe(object : SingleObserver<MutableList<GroupMemberOut>> {
                // The Disposable is not kept, so the search cannot be cancelled from here.
                override fun onSubscribe(d: Disposable) {
                }

                // On failure memberList keeps its previous value.
                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

                override fun onSuccess(t: MutableList<GroupMemberOut>) {
                    view.hideLoading()
                    memberList.value = t
                }
            })
    }

    private fun searchMembers(it: String): MutableList<GroupMemberOut> {
        // Mirrors the allMember branches and adds the search key as the last argument; types 8 and
        // 9 again exclude the current user.
        return when (listType) {
            5 ->
                DBClient.getInstance().getDatabase().groupMemberDao().searchMembersWithRole(
                    groupId,
                    sortMode,
                    it
                )
            6 ->
                DBClient.getInstance().getDatabase().groupMemberDao().searchUnmutedMembers(
                    groupId,
                    sortMode,
                    it
                )
            7 ->
                DBClient.getInstance().getDatabase().groupMemberDao().searchMutedMembers(groupId, sortMode, it)
            8 ->
                DBClient.getInstance().getDatabase().groupMemberDao().searchMembersExcept(
                    groupId,
                    UserCache.instance.user.id,
                    it
                )
            9 ->
                DBClient.getInstance().getDatabase().groupMemberDao().searchMembersExcept(
                    groupId,
                    UserCache.instance.user.id,
                    it
                )
            10 ->
                DBClient.getInstance().getDatabase().groupMemberDao().searchRedPacketBannedMembers(groupId, sortMode, it)
            11 -> {
                DBClient.getInstance().getDatabase().groupMemberDao().searchRedPacketAllowedMembers(groupId, sortMode, it)
            }
            else ->
                DBClient.getInstance().getDatabase().groupMemberDao().searchMembersAboveRole(groupId, sortMode, it)
        }
    }

    /**
     * Updates isChecked in place using selectList.contains, which compares by GroupMemberOut
     * equality. For example, selectList {A} with results [A, B] leaves A checked and B unchecked.
     */
    private fun markCheckedMembers(list: MutableList<GroupMemberOut>): MutableList<GroupMemberOut> {
        for (member in list) {
            member.isChecked = selectList.contains(member)
        }
        return list
    }
}
