/*
 * Holds the actions of a one-to-one chat's settings screen for the target bound with bindTargetId:
 * it clears messages, clears the chat background, sets mute, pins or unpins, changes friend
 * status, and exposes the friend record. Local database work runs inside a Single. Each server
 * call is chained as an RxJava Single through singleTransformer. Results reach the screen through
 * the view's loading calls, the deleteDone and backgroundReset LiveData, or the nested
 * BaseNetObserver callbacks. Every method reads targetId, so bindTargetId must be called first.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.FriendApi2
import app.net.GroupRepository
import app.net.BaseView2
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.BaseNetBean
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable

class SingleChatManagerVM : BaseViewModel() {
    /**
     * Until bindTargetId assigns this, any read throws UninitializedPropertyAccessException.
     */
    lateinit var targetId: String
    val deleteDone = MutableLiveData<Boolean>()
    val backgroundReset = MutableLiveData<Boolean>()

    /**
     * With clearChat, the messages are deleted and then the conversation row is deleted, and the
     * returned Int is the conversation delete result. Otherwise it is the message delete result.
     */
    private fun deleteMessagesOf(clearChat: Boolean, targetId: String): Int =
        if (clearChat) {
            DBClient.getInstance().getDatabase().messageDao().deleteMessagesByTarget(
                targetId,
                MsgTargetTypeEnum.MAM
            )
            DBClient.getInstance().getDatabase().conversationDao2().deleteConversation(targetId, MsgTargetTypeEnum.MAM)
        } else {
            DBClient.getInstance().getDatabase().messageDao().deleteMessagesByTarget(
                targetId,
                MsgTargetTypeEnum.MAM
            )
        }

    /**
     * deleteDone is set only on success; on error only the loading indicator is hidden.
     */
    fun deleteMessages(clearChat: Boolean = true) {
        view.showLoading()
        Single
            .just(targetId)
            .map { deleteMessagesOf(clearChat, it) }
            .compose(singleTransformer())
            .subscribe(object : SingleObserver<Int> {
                override fun onSuccess(i: Int) {
                    deleteDone.value = true
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    fun bindTargetId(targetId: String) {
        this.targetId = targetId
    }

    /**
     * The count passed on is whatever updateBgUrl returns for this target, and resetChatBackground
     * reports success whatever that count is, even zero.
     */
    private fun clearBackgroundUrl(emitter: SingleEmitter<Int>) {
        val count: Int =
            DBClient
                .getInstance().getDatabase().friendDao()
                .updateBgUrl("", targetId)
        emitter.onSuccess(count)
    }

    fun resetChatBackground() {
        view.showLoading()
        Single
            .create<Int> {  clearBackgroundUrl(it)}
            .compose(singleTransformer())
            .subscribe(object : SingleObserver<Int> {
                override fun onSuccess(i: Int) {
                    view.hideLoading()
                    backgroundReset.value = true
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                    backgroundReset.value = false
                }

                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * The mute flag is true only when the fetched bean has data and its receiveTip is 0. For
     * example, receiveTip 1 or null data gives false.
     */
    private fun updateReceiveTip(requestFriendInfoBean: BaseNetBean<*>?) {
        DBClient.getInstance().getDatabase().conversationDao2().updateDisturb(
            targetId,
            MsgTargetTypeEnum.MAM,
            requestFriendInfoBean?.data != null && (requestFriendInfoBean.data as FriendInfo).receiveTip == 0
        )
    }

    /**
     * The argument is ignored. It only lets the friend fetch be chained after the previous server
     * call.
     */
    private fun requestFriendInfo(requestRemarkBean: BaseNetBean<*>): SingleSource<BaseNetBean<FriendInfo>> {
        return FriendApi2.fetchAndSaveFriend(targetId)
    }

    fun setDoNotDisturb(
        remark: String,
        muted: Boolean
    ) {
        // Its one caller is the mute switch (remark "", muted = mute on): the receive-tip change
        // (0 = muted) finishes first, then the friend is fetched again, and the mute flag is written
        // from that fresh record.
        FriendApi2
            .updateReceiveTip(targetId, if (muted) 0 else 1)
            .flatMap { requestFriendInfo(it) }
            .doOnSuccess { updateReceiveTip(it) }
            .compose(singleTransformer())
            .subscribe(
            RemarkCallback(
                view
            )
        )
    }

    /**
     * onSuccess is empty, so a success adds nothing beyond what BaseNetObserver does with the
     * view.
     */
    class RemarkCallback internal constructor(view: BaseView2) :
        BaseNetObserver<BaseNetBean<FriendInfo>>(view) {
        override fun onSuccess(friendInfo: BaseNetBean<FriendInfo>) {
        }
    }


    /**
     * The DAO is queried on first access with the targetId bound then. A later bindTargetId does
     * not change this LiveData.
     */
    val friendInfoLiveData: LiveData<FriendInfo?> by lazy {
        DBClient
            .getInstance()
            .getDatabase()
            .friendDao()
            .observeFriend(targetId)
    }

    fun updateFriendStatus(status: Int) {
        FriendApi2
            .updateFriendStatus(targetId, status)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    // The cached friend is reloaded only after the server accepts the status.
                    CacheModel.instance.loadFriend(targetId)
                }
            })
    }

    /**
     * After the pin or unpin call succeeds, the friend record is fetched again through
     * requestFriendInfo.
     */
    fun setTopConversation(isTop: Boolean) {
        (if (isTop) GroupRepository
            .pinConversation(targetId, MsgTargetTypeEnum.MAM)
        else GroupRepository
            .unpinConversation(targetId, MsgTargetTypeEnum.MAM))
            .flatMap { requestFriendInfo(it)}
            .compose(singleTransformer())
            .subscribe(
                ToggleCallback(
                    view
                )
            )
    }


    /**
     * Same shape as RemarkCallback: success triggers nothing in this class.
     */
    class ToggleCallback internal constructor(view: BaseView2) :
        BaseNetObserver<BaseNetBean<FriendInfo>>(view) {
        override fun onSuccess(friendInfo: BaseNetBean<FriendInfo>) {
        }
    }
}
