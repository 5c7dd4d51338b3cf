/*
 * Backs the new-friend and privacy-friend screens by exposing LiveData queries from the local
 * database and running friend-request and group-audit network calls as RxJava Singles. Each
 * network call is composed with singleTransformer() and handled by a BaseNetObserver bound to the
 * shared view, which drives the loading indicator and error display. Results come back through the
 * operateSuccess and friendIdData fields and through a chatHelperRefresh event on AppEventBus.
 * Some server error codes also trigger direct deletes or pass-state updates in the new-friend
 * table. Local deletions are wrapped in Single.map so they pass through the same transformer as
 * the network work.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.R
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class FriendViewModel : BaseViewModel() {

    /**
     * Taken once from the new-friend DAO for the lifetime of the view model; the ordering is
     * whatever observeAllOrdered defines.
     */
    val newFriendList: LiveData<List<NewFriendInfo>> =
        DBClient.getInstance().getDatabase()
            .newFriendDao()
            .observeAllOrdered()

    /**
     * Set to true only by AuditJoinCallback after an approved join succeeds; nothing here resets
     * it to false.
     */
    val operateSuccess = MutableLiveData<Boolean>()

    /**
     * Receives the friendId from a successful acceptFriend response, and becomes null when the
     * response carries no data.
     */
    val friendIdData = MutableLiveData<String>()

    /** The friends in the privacy-friends space. */
    fun getPrivacyFriends(): LiveData<MutableList<FriendInfo?>> =
        DBClient.getInstance().getDatabase().friendDao().observePrivateFriends()

    /**
     * doOnSuccess sits before the transformer, so the request row for msgId is marked passed
     * inside the Single before the observer runs. The observer then posts the refresh event,
     * publishes the new friend id and hides the loading indicator shown on entry.
     */
    fun agreeFriendApply(friendUserId: String, msgId: String) {
        view.showLoading()
        FriendApi2.acceptFriend(friendUserId)
            .doOnSuccess { markRead(msgId, it) }
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<FriendInfo>>(view) {
                override fun onSuccess(t: BaseNetBean<FriendInfo>) {
                    AppEventBus.getDefault().post(EventMessage("chatHelperRefresh"))
                    friendIdData.value = t.data?.friendId
                    view.hideLoading()
                }
            })
    }

    fun auditJoin(
            id: Long?,
            groupId: String?,
            userId: String?,
            agree: Boolean,
            prohibitedRedpacketStatus: Int? = null,
            silenceTimeStatus: Int? = null,
            receiveTip: Int? = null,
            inviterId: String?
    ) {
        // When either id is null or empty, the method returns without a call or any UI change.
        if (!groupId.isNullOrEmpty() && !userId.isNullOrEmpty()) {
            GroupRepository
                    .auditJoin(id, groupId, userId, agree, prohibitedRedpacketStatus, silenceTimeStatus, receiveTip, inviterId)
                    .compose(singleTransformer())
                    .subscribe(AuditJoinCallback(agree, this, id, view))
        }
    }

    /**
     * A named observer, so the agree flag and the local row id of the request (friendId) can reach
     * onError.
     */
    class AuditJoinCallback(
            private val isAgree: Boolean,
            private val viewModel: FriendViewModel,
            private val friendId: Long?,
            view: BaseView2
    ) : BaseNetObserver<BaseNetBean<Any>>(view) {

        override fun onSuccess(t: BaseNetBean<Any>) {
            AppEventBus.getDefault().post(EventMessage("chatHelperRefresh"))
            // Only approvals signal operateSuccess; a rejection just posts the refresh event.
            if (isAgree) {
                viewModel.operateSuccess.setValue(true)
            }
        }

        override fun onError(e: Throwable) {
            // When parseErrorFromView returns null, nothing below runs, including hideLoading.
            val bean = NetErrorHandler.parseErrorFromView(e, viewModel.view)
            bean?.let {
                viewModel.view.hideLoading()
                when (it.code) {
                    // For this code the local request row is deleted (only if friendId is known)
                    // and listeners are refreshed. The message is then shown and the host activity
                    // is finished.
                    20010015L -> {
                        friendId?.let { localId ->
                            DBClient.getInstance().getDatabase()
                                .newFriendDao()
                                .deleteByLocId(localId)
                            AppEventBus.getDefault().post(
                                EventMessage("chatHelperRefresh")
                            )
                        }
                        viewModel.view.showError(it.errMsg ?: "")
                        viewModel.view.hostActivity.finish()
                    }
                    // Unlike the previous code, the row is kept but marked passed; friendId must
                    // be non-null on this path, and the screen closes the same way.
                    20010016L -> {
                        DBClient.getInstance().getDatabase()
                            .newFriendDao()
                            .updatePassStateByLocId(friendId!!, true)
                        AppEventBus.getDefault().post(EventMessage("chatHelperRefresh"))
                        viewModel.view.showError(it.errMsg ?: "")
                        viewModel.view.hostActivity.finish()
                    }
                    else -> viewModel.view.showError(it.errMsg ?: "")
                }
            }
        }
    }

    /**
     * The Single.just value is ignored; map returns 0 only to give the Single a result to deliver
     * once deleteAll has run.
     */
    fun clearAllNewFriends() {
        view.showLoading()
        Single.just("")
                .map {
                    DBClient.getInstance().getDatabase()
                        .newFriendDao()
                        .deleteAll()
                    0
                }
                .compose(singleTransformer())
                .subscribe(object : SingleObserver<Int> {
                    override fun onSuccess(t: Int) {
                        view.hideLoading()
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * Same pattern as clearAllNewFriends, but it removes a single row by its local id.
     */
    fun deleteNewFriend(id: Long) {
        view.showLoading()
        Single.just("")
                .map {
                    DBClient.getInstance().getDatabase()
                        .newFriendDao()
                        .deleteByLocId(id)
                    0
                }
                .compose(singleTransformer())
                .subscribe(object : SingleObserver<Int> {
                    override fun onSuccess(t: Int) {
                        view.hideLoading()
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * Runs without a loading indicator; on success it refreshes listeners and shows a toast built
     * from a string resource of the host activity.
     */
    fun refuseFriendApply(newFriendInfo: NewFriendInfo) {
        FriendApi2.refuseFriendRequest(newFriendInfo)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    AppEventBus.getDefault().post(EventMessage("chatHelperRefresh"))
                    ToastUtil.showToast(hostActivity.getString(R.string.refuse_frdapply_success))
                }
            })
    }

    /**
     * Unlike auditJoin, it makes no empty check on its arguments before calling the repository.
     */
    fun auditInvite(id: Long?, groupId: String, memberId: String, agree: Boolean, inviterId: String?) {
        GroupRepository
                .auditInvite(id, groupId, memberId, agree, inviterId)
                .compose(singleTransformer())
                .subscribe(ApplyReplyCallback(agree, this, id, view))
    }

    class ApplyReplyCallback(
            private val isAgree: Boolean,
            private val viewModel: FriendViewModel,
            private val friendId: Long?,
            view: BaseView2
    ) : BaseNetObserver<BaseNetBean<Any>>(view) {

        override fun onSuccess(t: BaseNetBean<Any>) {
            // The toast text depends only on the agree flag, not on the response body.
            ToastUtil.showToast(if (isAgree) "已同意" else "已拒绝")
        }

        override fun onError(e: Throwable) {
            val bean = NetErrorHandler.parseErrorFromView(e, viewModel.view)
            bean?.let {
                viewModel.view.hideLoading()
                when (it.code) {
                    // Deletes the local row and toasts the message, but posts no refresh event and
                    // leaves the screen open, unlike AuditJoinCallback.
                    20010021L -> {
                        DBClient.getInstance().getDatabase()
                            .newFriendDao()
                            .deleteByLocId(friendId!!)
                        ToastUtil.showToast(it.errMsg ?: "")
                    }
                    // Marks the row passed and refreshes listeners, and the screen stays open.
                    20010022L -> {
                        DBClient.getInstance().getDatabase()
                            .newFriendDao()
                            .updatePassStateByLocId(friendId!!, true)
                        AppEventBus.getDefault().post(EventMessage("chatHelperRefresh"))
                        viewModel.view.showError(it.errMsg ?: "")
                    }
                    else -> viewModel.view.showError(it.errMsg ?: "")
                }
            }
        }
    }

    companion object {
        /**
         * Updates the request by message id rather than by local row id, setting its pass state to
         * true.
         */
        private fun markRead(msgId: String, bean: BaseNetBean<*>) {
            DBClient.getInstance().getDatabase().newFriendDao().updatePassState(msgId, true)
        }
    }
}
