/*
 * Backs a group chat settings screen for a single group whose id is held in targetId. Reads come
 * from the local database as LiveData for the group row, up to 8 top members and the active member
 * count. Actions either call GroupRepository over the network or write local tables, and report
 * through the MutableLiveData result fields while showing and hiding the loading view. loadGroup
 * must run before any lazy field is read or any action is called, because every query and request
 * reads targetId.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.GroupRepository
import app.net.ToastUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class GroupChatManagerVM: BaseViewModel() {
    /**
     * lateinit, so reading it before loadGroup throws UninitializedPropertyAccessException.
     */
    lateinit var targetId:String
    /**
     * The lazy query takes targetId at first access, and assigning a new id later does not rebind
     * this LiveData or the other two lazy fields.
     */
    val groupInfoLiveData : LiveData<Group?> by lazy { DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(targetId) }
    /**
     * Both clearGroupHistory and resetChatBackground post here, so an observer cannot tell which
     * of them finished.
     */
    val clearChatResult : MutableLiveData<Boolean> = MutableLiveData()
    val groupMemberLD : LiveData<MutableList<GroupMemberOut>> by lazy { DBClient.getInstance().getDatabase().groupMemberDao().observeTopMembers(targetId,8) }
    val managerResult = MutableLiveData<Boolean>()
    val markNameResult = MutableLiveData<Boolean>()
    val quitResult = MutableLiveData<Boolean>()
    /**
     * Holds the role last passed to quitGroup, so an observer of quitResult can check whether a
     * dissolve (1) or a leave was sent. It stays 3 until quitGroup runs.
     */
    var quitRole = 3
    val groupCountLiveData : LiveData<Long> by lazy{ DBClient.getInstance().getDatabase().groupMemberDao().observeActiveMemberCount(targetId) }
    val transferResult = MutableLiveData<Boolean>()
    val silenceResult = MutableLiveData<Boolean>()
    val topResult = MutableLiveData<Boolean>()
    /**
     * Hides the loading view only in onSuccess. Failures go to BaseNetObserver's own onError,
     * which this override leaves in place.
     */
    fun inviteMembers(addDatas:MutableList<FriendInfo>){
        view.show()
        GroupRepository.addMembers(addDatas,targetId)
            .compose(singleTransformer())
            .subscribe(object:BaseNetObserver<BaseNetBean<List<GroupMember>>>(view){
                override fun onSuccess(t: BaseNetBean<List<GroupMember>>) {
                    view.hide()
                    ToastUtil.show(hostActivity.getString(R.string.invite_send_success))
                }

            })
    }

    fun deleteMembers(delDatas:MutableList<GroupMember>){
        view.show()
        GroupRepository.removeMembers(delDatas,targetId)
            .compose(singleTransformer())
            .subscribe(object:BaseNetObserver<BaseNetBean<Any>>(view){
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hide()
                    ToastUtil.show(hostActivity.getString(R.string.delete_send_success))
                }

            })
    }

    /**
     * Messages for the group are deleted first, then its conversation row. The Int that reaches
     * onSuccess is deleteConversation's return value.
     */
    fun clearGroupHistory(){
        view.show()
        Single.just(targetId)
            .map {
                DBClient.getInstance().getDatabase().messageDao()
                    .deleteMessagesByTarget(it,MsgTargetTypeEnum.GROUP)
                DBClient.getInstance().getDatabase().conversationDao2()
                    .deleteConversation(it,MsgTargetTypeEnum.GROUP)
            }
            .compose(singleTransformer())
            .subscribe(object:SingleObserver<Int>{
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: Int) {
                    clearChatResult.value = true
                    view.hide()
                }

                // An error hides the loading view but posts nothing to clearChatResult.
                override fun onError(e: Throwable) {
                    view.hide()
                }


            })
    }

    /**
     * The role 1 (owner) dissolves the group. Any other value, including 0, leaves it.
     */
    fun quitGroup(role: Int) {
        view.show()
        // A null userId is sent as an empty string.
        val userId = UserCache.getInstanceLazy().user.userId ?: ""
        quitRole = role
        val request = if(role==1) {
            GroupRepository.dissolveGroup(targetId,userId)
        }else {
            GroupRepository.quitGroup(targetId,userId)
        }
        request
            .compose(singleTransformer())
            .subscribe(object:BaseNetObserver<BaseNetBean<Any>>(view){
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hide()
                    quitResult.value = true
                }

            })
    }

    /**
     * Unlike clearGroupHistory, this also posts false on error.
     */
    fun resetChatBackground() {
        view.show()
        Single.create<Int> {
            // Writes an empty string as the group's background URL in the local group table.
            // Nothing is sent to the server.
            it.onSuccess(DBClient.getInstance().getDatabase().groupDao().updateBgUrl("", targetId))
        }
            .compose(singleTransformer())
            .subscribe(object:SingleObserver<Int>{
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: Int) {
                    view.hide()
                    clearChatResult.value = true
                }

                override fun onError(e: Throwable) {
                    view.hide()
                    clearChatResult.value = false
                }

            })
    }


    /**
     * Sets targetId and then starts the network load, so it has to be the first call on this
     * ViewModel.
     */
    fun loadGroup(targetId:String){
        this.targetId = targetId
        loadGroupInfo(targetId)
    }

    /**
     * flatMap discards the group result and only chains the member fetch after it. If the group
     * query fails, the member fetch is never made.
     */
    fun loadGroupInfo(groupId: String){
        GroupRepository.queryByGroupId(groupId)
            .flatMap {
                GroupRepository.getGroupMembers(groupId)
            }
            .compose(singleTransformer())
            .subscribe(GroupMembersCallback(view))
    }
    /**
     * The settings map response is discarded, and the group is fetched after it.
     */
    fun refreshGroupInfo(){
         GroupRepository.getGroupSettingsMap(targetId)
            .flatMap {
                GroupRepository.queryByGroupId(targetId)
            }
            .doOnSuccess {
                // receiveTip 0 stores disturb as true, and any other value stores false. When data
                // is null, the comparison null == 0 also gives false.
                DBClient.getInstance().getDatabase().conversationDao2().updateDisturb(targetId,MsgTargetTypeEnum.GROUP,
                    it.data?.receiveTip == 0)
            }
            .compose(singleTransformer())
            .subscribe(GroupInfoCallback(view))
    }

    fun setMarkName(markName:String){
        view.show()
        GroupRepository.updateMarkName(targetId,markName)
            .compose(singleTransformer())
            .subscribe(object:BaseNetObserver<BaseNetBean<Any>>(view){
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hide()
                    markNameResult.value = true
                }

                // Unlike the invite and delete calls, this override replaces onError, so failures
                // show e.message and post false.
                override fun onError(e: Throwable) {
                    view.hide()
                    ToastUtil.show(e.message)
                    markNameResult.value = false
                }

            })
    }

    /**
     * On success, topResult becomes true before GroupInfoUpdateCallback gets the refetched group.
     * On failure, topResult is not posted.
     */
    fun setTopConversation(isTop: Boolean){
        val request = if(isTop) {
            GroupRepository.pinConversation(targetId,MsgTargetTypeEnum.GROUP)
        }else {
            GroupRepository.unpinConversation(targetId,MsgTargetTypeEnum.GROUP)
        }
        request
            .flatMap {
                GroupRepository.queryByGroupId(targetId)
            }
            .compose(singleTransformer())
            .doOnSuccess { topResult.value = true }
            .subscribe(GroupInfoUpdateCallback(view))
    }
    /**
     * The request sends only targetId, so the resulting state depends on the server. Success posts
     * true, and an error toasts the message and posts false.
     */
    fun setDoNotDisturb(isSilence: Boolean){
        GroupRepository.toggleDoNotDisturb(targetId)
            .compose(singleTransformer())
            .subscribe({
                silenceResult.value = true
            },{
                ToastUtil.show(it.message)
                silenceResult.value = false
            })
    }

}
