/*
 * A ViewModel for a screen about one user, seen either alone or as a member of a group. The caller
 * must call setUserAndGroup first: the lateinit ids feed the lazy Room-style LiveData and nearly
 * every request. Most actions follow one path. They show loading, call FriendApi2 or
 * GroupRepository, apply singleTransformer, and subscribe a BaseNetObserver bound to the view,
 * whose onSuccess pushes the server data into a MutableLiveData and hides loading. The friendInfo
 * field is shared state: several requests overwrite it, and CacheStateCallback reads and edits it
 * in place. Deletion and remark or cache changes also write to the local database through DBClient
 * DAOs.
 */
package com.draneria.xxw.snas.friend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.DeleteFriendEvent
import com.draneria.xxw.snas.bean.GroupMemberRecord
import com.draneria.xxw.snas.bean.IsNeedAuthBean
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.EventHub
import app.net.FriendApi2
import app.net.GroupRepository
import app.net.BaseView2
import app.net.ToastUtil
import io.reactivex.Single
import io.reactivex.SingleEmitter

class FriendDetailVM : BaseViewModel(){
    /**
     * Reading either id before setUserAndGroup throws UninitializedPropertyAccessException, which
     * covers the lazy properties and every request that uses them.
     */
    lateinit var userId: String
    lateinit var groupId: String
    /**
     * The lazy block captures userId on first access, so a later setUserAndGroup call does not
     * retarget this LiveData.
     */
    val friendInfoLiveData: LiveData<FriendInfo?> by lazy {
        DBClient.getInstance().getDatabase().friendDao().observeFriend(userId)
    }
    /**
     * Filled from server responses by setReceiveTip, refreshFriendInfo, blacklist changes and
     * updateRemark, each replacing the value. CacheStateCallback edits the held object directly.
     */
    val friendInfo: MutableLiveData<FriendInfo> = MutableLiveData<FriendInfo>()
    val friendList: MutableLiveData<List<FriendInfo>?> = MutableLiveData<List<FriendInfo>?>()
    val friendDeleted: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val blacklisted: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Fetches the list from the server only, with no loading indicator, and overwrites friendList
     * with the response data.
     */
    private fun requestFriendList() {
        val requestFlow: Single<BaseNetBean<List<FriendInfo>>> =
            FriendApi2.getFriendList().compose<BaseNetBean<List<FriendInfo>>>(singleTransformer())
        requestFlow.subscribe(object : BaseNetObserver<BaseNetBean<List<FriendInfo>>>(this@FriendDetailVM.view) {
            public override fun onSuccess(friendInfoBaseResponse: BaseNetBean<List<FriendInfo>>) {
                this@FriendDetailVM.friendList.value = friendInfoBaseResponse.data
            }
        })
    }

    /**
     * Fills friendList in two steps: first the local active friends, with nulls dropped, then the
     * server list from requestFriendList, which replaces them when it arrives.
     */
    fun refreshFriendList() {
        this.view.showLoading()
        // The DAO query runs only when the chain is subscribed, not when the Single is built.
        Single.create { emitter: SingleEmitter<List<FriendInfo>> ->
            emitter.onSuccess(DBClient.getInstance().getDatabase().friendDao().getActiveFriends().filterNotNull())
        }.compose(singleTransformer())
            .doOnSuccess { list ->
                run {
                    // Loading is hidden as soon as the local list is ready, so the later server
                    // fetch runs with no indicator.
                    this@FriendDetailVM.view.hideLoading()
                    this@FriendDetailVM.friendList.value=(list)
                    requestFriendList()
                }

            }.subscribe(
            { list ->
            },
            {
                // errors are ignored here
            }
        )
    }
    val groupMemberLiveData: LiveData<GroupMemberOut> by lazy {
        // The lazy block captures both groupId and userId, so the pair must be set before the
        // first read.
        DBClient.getInstance().getDatabase().groupMemberDao().observeMemberOut(this.groupId, this.userId)
    }
    val groupInfoLiveData: LiveData<Group?> by lazy {
        DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(this.groupId)
    }
    /**
     * A null group or a false flag both map to false. For example, a group that has not loaded yet
     * gives false.
     */
    val canAddFriend: LiveData<Boolean> by lazy { Transformations.map(groupInfoLiveData) { it?.isEnableAddFriend == true } }
    val groupMemberRecord: MutableLiveData<GroupMemberRecord?> = MutableLiveData<GroupMemberRecord?>()

    /**
     * Only assigns the ids. LiveData properties that were already read keep the ids they captured.
     */
    fun setUserAndGroup(targetId: String, groupId: String) {
        this.userId = targetId
        this.groupId = groupId
    }

    fun setReceiveTip(friendId: String, receiveTip: Int) {
        this.view.showLoading()
        val requestFlow: Single<BaseNetBean<FriendInfo>> =
            FriendApi2.updateReceiveTip(friendId, receiveTip).compose<BaseNetBean<FriendInfo>>(singleTransformer())
        requestFlow.subscribe(object : BaseNetObserver<BaseNetBean<FriendInfo>>(this@FriendDetailVM.view) {
            public override fun onSuccess(t: BaseNetBean<FriendInfo>) {
                this@FriendDetailVM.friendInfo.value = t.data
                this@FriendDetailVM.view.hideLoading()
                this@FriendDetailVM.view.showToast("操作成功")
            }
        })
    }

    /**
     * Sends a friend request for userId. On success it reloads friendInfo through
     * refreshFriendInfo, whose own hideLoading also clears the indicator shown here.
     */
    fun sendFriendRequest(reqMsg: String, remark: String) {
        this.view.showLoading()
        val signal: Single<BaseNetBean<IsNeedAuthBean>> =
            FriendApi2.requestAddFriend(this.userId, reqMsg, remark).compose(singleTransformer())
        signal.subscribe(object : BaseNetObserver<BaseNetBean<IsNeedAuthBean>>(this@FriendDetailVM.view) {
            public override fun onSuccess(t: BaseNetBean<IsNeedAuthBean>) {
                this@FriendDetailVM.refreshFriendInfo()
                val isNeedAuth = t.data
                // Only isNeedAuth == 1 means the request awaits approval. Null data, 0 or 2 all
                // show the success message.
                if (isNeedAuth == null || isNeedAuth.isNeedAuth != 1) {
                    ToastUtil.show(this@FriendDetailVM.getHostActivity().getString(R.string.add_friend_success))
                } else {
                    ToastUtil.show(this@FriendDetailVM.getHostActivity().getString(R.string.wait_friend_validate))
                }
            }
        })
    }

    /**
     * Uses the group-scoped lookup, so groupId must be set, even to an empty value, before
     * calling.
     */
    fun refreshFriendInfo() {
        this.view.showLoading()
        val requestFlow: Single<BaseNetBean<FriendInfo>> =
            FriendApi2.getFriendInfoInGroup(this.userId, this.groupId).compose<BaseNetBean<FriendInfo>>(
                singleTransformer()
            )
        requestFlow.subscribe(object : BaseNetObserver<BaseNetBean<FriendInfo>>(this@FriendDetailVM.view) {
            public override fun onSuccess(t: BaseNetBean<FriendInfo>) {
                this@FriendDetailVM.friendInfo.value = t.data
                this@FriendDetailVM.view.hideLoading()
            }
        })
    }

    fun refreshGroupMemberRecord() {
        // With an empty groupId nothing happens: no loading is shown, and groupMemberRecord keeps
        // its previous value.
        if (this.groupId.isNotEmpty()) {
            this.view.showLoading()
            val requestFlow: Single<BaseNetBean<GroupMemberRecord>> =
                GroupRepository.getInviteRecord(
                    this.groupId,
                    this.userId
                ).compose<BaseNetBean<GroupMemberRecord>>(singleTransformer())
            requestFlow.subscribe(object : BaseNetObserver<BaseNetBean<GroupMemberRecord>>(this@FriendDetailVM.view) {
                public override fun onSuccess(t: BaseNetBean<GroupMemberRecord>) {
                    this@FriendDetailVM.view.hideLoading()
                    this@FriendDetailVM.groupMemberRecord.value = t.data
                }
            })
        }
    }

    /**
     * Chains three steps: change the remark remotely, then refetch the friend through
     * fetchAndSaveFriend, then sync the conversation's do-not-disturb flag locally. No loading is
     * shown, and FriendInfoCallback ignores the result, so friendInfo is not updated here.
     */
    fun updateFriendRemark(remark: String, isClearGroup: Boolean) {
        val requestFlow: Single<BaseNetBean<FriendInfo>> =
            FriendApi2.requestRemarkChange(this.userId, remark, isClearGroup)
                .flatMap {
                    // Runs only if the remark change succeeds. Its result, not the remark
                    // response, reaches doOnSuccess.
                    FriendApi2.fetchAndSaveFriend(
                        this.userId
                    )
                }
                .doOnSuccess { friendInfoBaseResponse ->
                        val conversationDao = DBClient.getInstance().getDatabase().conversationDao2()
                        // MAM is the target type under which this friend's one-to-one conversation
                        // is stored. deleteFriend uses the same value.
                        val msgTargetTypeEnum: MsgTargetTypeEnum = MsgTargetTypeEnum.MAM

                        // notifications are muted for the conversation when the friend's receiveTip is 0
                        var isMuted = false
                        val friendInfo = friendInfoBaseResponse?.data
                        // A null response or null data leaves isMuted false, so the conversation is then
                        // marked as not muted.
                        if (friendInfo != null) {
                            // Only a receiveTip of exactly 0 mutes. For example, 1 or any other
                            // value leaves isMuted false.
                            if (friendInfo.receiveTip == 0) {
                                isMuted = true
                            }
                        }
                        conversationDao.updateDisturb(
                            this@FriendDetailVM.userId,
                            msgTargetTypeEnum,
                            isMuted
                        )
                    }.compose(singleTransformer())

        // The callback adds nothing on success, so errors are handled only by the BaseNetObserver
        // base.
        val friendInfoCallBack = FriendInfoCallback(this@FriendDetailVM.view)
        requestFlow.subscribe(friendInfoCallBack)

    }

    /**
     * enabled becomes 1 or 0 for the API. There is no loading indicator, and no local state
     * changes on success.
     */
    fun setTwoWayRecall(friendId: String, enabled: Boolean) {
        val requestFlow: Single<BaseNetBean<Any>> =
            FriendApi2.requestRecallAck(friendId, if (enabled) 1 else 0)
                .compose<BaseNetBean<Any>>(singleTransformer())
        requestFlow.subscribe(
            TwoWayRecallCallback(
                enabled, this, this@FriendDetailVM.view)
        )
    }

    /**
     * cacheState and cacheTime travel as strings. CacheStateCallback later parses both with toInt
     * when cacheState is "0".
     */
    fun updateCacheSettings(friendId: String, cacheState: String, cacheTime: String, isCacheEnabled: Boolean) {
        val requestFlow: Single<BaseNetBean<Any>> = FriendApi2.updateCacheState(
            friendId,
            cacheState,
            cacheTime
        )
            .compose<BaseNetBean<Any>>(singleTransformer())
        requestFlow.subscribe(
            CacheStateCallback(
                cacheState,
                this,
                isCacheEnabled,
                cacheTime,this@FriendDetailVM.view
            )
        )
    }

    /**
     * Blacklists the current userId. The server's FriendInfo then replaces friendInfo, and
     * blacklisted is not touched.
     */
    fun addToBlacklist() {
        this.view.showLoading()
        val addBlackFlow = FriendApi2.addToBlacklist(this.userId)
        val requestFlow: Single<BaseNetBean<FriendInfo>> =
            addBlackFlow.compose<BaseNetBean<FriendInfo>>(singleTransformer())
        requestFlow.subscribe(object : BaseNetObserver<BaseNetBean<FriendInfo>>(this@FriendDetailVM.view) {
            public override fun onSuccess(t: BaseNetBean<FriendInfo>) {
                this@FriendDetailVM.friendInfo.value = t.data
                this@FriendDetailVM.view.hideLoading()
                this@FriendDetailVM.view.showToast("添加黑名单成功")
            }
        })
    }

    /**
     * Unlike addToBlacklist, this takes the user id as a parameter instead of reading this.userId.
     */
    fun removeFromBlacklist(userId: String) {
        this.view.showLoading()
        val requestFlow: Single<BaseNetBean<FriendInfo>> =
            FriendApi2.removeFromBlacklist(userId).compose<BaseNetBean<FriendInfo>>(
                singleTransformer()
            )
        val baseObserver = object : BaseNetObserver<BaseNetBean<FriendInfo>>(this@FriendDetailVM.view) {
            public override fun onSuccess(t: BaseNetBean<FriendInfo>) {
                this@FriendDetailVM.friendInfo.value = t.data
                this@FriendDetailVM.view.hideLoading()
                this@FriendDetailVM.view.showToast(this@FriendDetailVM.getHostActivity().getString(R.string.remove_blacklist_success))
            }
        }
        requestFlow.subscribe(baseObserver)

    }

    /**
     * After the server confirms, it clears local traces and then closes the screen.
     */
    fun deleteFriend() {
        this.view.showLoading()
        val requestFlow: Single<BaseNetBean<Any>> =
            FriendApi2.deleteFriend(this.userId).compose<BaseNetBean<Any>>(singleTransformer())
        requestFlow.subscribe(object : BaseNetObserver<BaseNetBean<Any>>(this@FriendDetailVM.view) {
            public override fun onSuccess(t: BaseNetBean<Any>) {
                this@FriendDetailVM.view.hideLoading()
                // Observers hear of the deletion before the local rows are removed.
                this@FriendDetailVM.friendDeleted.value = true
                DBClient.getInstance().getDatabase().conversationDao2()
                    .deleteConversation(this@FriendDetailVM.userId, MsgTargetTypeEnum.MAM)
                DBClient.getInstance().getDatabase().messageDao()
                    .deleteMessagesByTarget(this@FriendDetailVM.userId, MsgTargetTypeEnum.MAM)
                // Other listeners get DeleteFriendEvent with the removed id.
                EventHub.getDefault().post(DeleteFriendEvent(this@FriendDetailVM.userId))
                this@FriendDetailVM.view.showToast(this@FriendDetailVM.getHostActivity().getString(R.string.delete_friend_success))
                // Runs last, so the toast text is read from the activity before it finishes.
                this@FriendDetailVM.getHostActivity().finish()
            }
        })
    }

    fun updateRemark(remark: String) {
        this.view.showLoading()
        val requestFlow: Single<BaseNetBean<FriendInfo>> =
            FriendApi2.updateFriendRemarkRemote(this.userId, remark).compose<BaseNetBean<FriendInfo>>(
                singleTransformer()
            )
        requestFlow.subscribe(object : BaseNetObserver<BaseNetBean<FriendInfo>>(this@FriendDetailVM.view) {
            public override fun onSuccess(t: BaseNetBean<FriendInfo>) {
                this@FriendDetailVM.friendInfo.value = t.data
                this@FriendDetailVM.view.hideLoading()
                this@FriendDetailVM.view.showToast("操作成功")
            }
        })
    }

    /**
     * Handles the reply to updateCacheSettings. A cacheState of "0" is applied locally. Any other
     * value shows a pending-approval toast, but only when isCacheEnabled is true.
     */
    class CacheStateCallback(
        private val cacheState: String,
        private val vm: FriendDetailVM,
        private val isCacheEnabled: Boolean,
        private val cacheTime: String,
        view: BaseView2
    ) : BaseNetObserver<BaseNetBean<Any>>(view) {
        public override fun onSuccess(t: BaseNetBean<Any>) {
            // Example: cacheState "0" with cacheTime "30" stores cacheState 0 and cacheTime 30 on
            // the cached friend. A non-numeric cacheTime makes toInt throw NumberFormatException.
            if (this.cacheState == "0") {
                val friendInfo = this.vm.friendInfo.value
                // If friendInfo was never loaded, the success changes nothing locally.
                if (friendInfo != null) {
                    // This edits the object held by the LiveData without setValue, so friendInfo
                    // observers are not notified. Only the database row is rewritten.
                    friendInfo.cacheState = this.cacheState.toInt()
                    friendInfo.cacheTime = this.cacheTime.toInt()
                    DBClient.getInstance().getDatabase().friendDao().updateFriend(friendInfo)
                }
            } else if (this.isCacheEnabled) {
                // The toast says the message self-destruct request has been sent and is waiting
                // for the other side's approval.
                this.vm.view
                    .showToast("您已发起\"消息自毁\"功能请求等待对方同意")
            }
        }
    }

    /**
     * Shows a toast only when enabling. Disabling succeeds silently.
     */
    class TwoWayRecallCallback(
        private val enabled: Boolean,
        private val vm: FriendDetailVM,
        view: BaseView2
    ) : BaseNetObserver<BaseNetBean<Any>>(view) {
        public override fun onSuccess(t: BaseNetBean<Any>) {
            if (this.enabled) {
                // The toast says the two-way recall request has been sent and is waiting for the
                // other side's approval.
                this.vm.view
                    .showToast("您已发起\"开启双向撤回\"功能请求等待对方同意")
            }
        }
    }

    /**
     * Has an empty onSuccess, so only the BaseNetObserver base reacts, for example to failures.
     */
    class FriendInfoCallback(view: BaseView2) : BaseNetObserver<BaseNetBean<FriendInfo>>(view) {

        public override fun onSuccess(t: BaseNetBean<FriendInfo>) {
        }
    }
}
