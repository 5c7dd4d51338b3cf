/*
 * Runs group-member actions for one group. Invites, removals, role changes, mutes and owner
 * transfer go through GroupRepository as network Singles. Single-member and active-member lookups
 * read the local database instead. groupId is shared state set by initGroupId, and every operation
 * except inviteMembers reads it, so initGroupId must be called first. Each network action shows
 * loading before subscribing and hides it in onSuccess, and results reach observers through the
 * memberOut, updated, transferred and invited LiveData fields.
 */
package com.draneria.xxw.snas.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.GroupRepository
import app.net.ToastUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.R
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class GroupMemberViewModel : BaseViewModel() {
    val memberOut = MutableLiveData<GroupMemberOut>()
    /**
     * Set to true only after muteMembers succeeds; removeMember and setMembersRole never post
     * anything here.
     */
    val updated = MutableLiveData<Boolean>()
    val transferred = MutableLiveData<Boolean>()
    val invited = MutableLiveData<Boolean>()
    /**
     * Reading this before initGroupId has run throws UninitializedPropertyAccessException, which
     * affects allMember, loadMember and every repository call that passes groupId.
     */
    lateinit var groupId: String

    /**
     * The query is built once, on first access, with the groupId current at that moment, so
     * calling initGroupId again later does not change which group is observed.
     */
    val allMember: LiveData<MutableList<GroupMemberOut>> by lazy {
        DBClient.getInstance().getDatabase().groupMemberDao().observeActiveMembers(groupId)
    }

    /**
     * Sends to targetId rather than groupId, so it works without initGroupId; the three optional
     * flags default to null and are handed to addMembers as given.
     */
    fun inviteMembers(targetId: String, addDatas: List<FriendInfo>, prohibitedRedpacketStatus: Int? = null, silenceTimeStatus: Int? = null, receiveTip: Int? = null) {
        view.showLoading()
        GroupRepository.addMembers(
            addDatas,
            targetId,
            prohibitedRedpacketStatus,
            silenceTimeStatus,
            receiveTip
        ).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<GroupMember>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<GroupMember>>) {
                    view.hideLoading()
                    ToastUtil.showToast(hostActivity.getString(R.string.invite_send_success))
                    invited.value = true
                }

            })
    }

    fun loadMember(memberId: String) {
        // Wraps the id in a Single so the database read in map runs as part of the chain, and a
        // failed lookup arrives at onError instead of being thrown from this method.
        Single.just(memberId)
            .map { queryGroupMember(it) }
            .compose(singleTransformer())
            .doOnSuccess { postMemberOut(it) }
            .subscribe(object : SingleObserver<GroupMemberOut> {
                override fun onError(e: Throwable) {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: GroupMemberOut) {
                    memberOut.value = t
                }

            })
    }

    fun removeMember(member: GroupMember) {
        view.showLoading()
        // The single member is wrapped in a list because the repository call takes a batch of
        // members.
        GroupRepository.removeMembers(mutableListOf(member), groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                }

            })
    }

    fun initGroupId(groupId: String) {
        this.groupId = groupId
    }

    fun setMembersRole(role: Int, members: List<GroupMember>, key: String) {
        view.showLoading()
        GroupRepository.setMembersRole(role, members, groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                }

            })
    }
    fun muteMembers(members: List<GroupMember>, time:Long) {
        view.showLoading()
        GroupRepository.muteMembers(groupId, members, time)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    updated.value = true
                }

            })
    }

    /**
     * Calls the owner-transfer request with memberId and reports success through transferred.
     */
    fun transferGroup(memberId: String) {
        view.showLoading()
        GroupRepository.transferGroup(groupId, memberId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    transferred.value = true
                }

            })
    }

    private fun queryGroupMember(memberId: String): GroupMemberOut {
        // The !! turns a missing row into a NullPointerException, which loadMember's chain then
        // delivers to its onError.
        return DBClient.getInstance().getDatabase().groupMemberDao().getMemberOut(groupId, memberId)!!
    }

    private fun postMemberOut(out: GroupMemberOut) {
        memberOut.value = out
    }
}
