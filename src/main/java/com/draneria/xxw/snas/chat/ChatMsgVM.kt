/*
 * Result handlers that ChatMsgVM passes to network and database calls. The BaseNetObserver
 * subclasses may forward a LoadingController to their base, and several of them ignore their
 * payload. MessageListObserver places a loaded page into viewModel.messages and publishes the
 * shared listState through messageLiveData.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.CustomerStatusBean
import app.net.BaseNetObserver
import app.net.CustomerServiceManager
import app.net.LoadingController
import kotlin.jvm.internal.Ref
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * When recall is true, a successful result sets recallSign to 1 on the current friend info and
 * writes it to the database. If recall is false or the friend info is null, nothing happens.
 */
class RecallSignCallback(private val recall: Boolean, private val viewModel: ChatMsgVM,
                         loadingController: LoadingController?) : BaseNetObserver<BaseNetBean<Any>>(loadingController){
    override fun onSuccess(t: BaseNetBean<Any>) {
        if(recall){
            val value = viewModel.friendInfoLiveData.value
            if (value != null) {
                value.recallSign = 1
                DBClient.getInstance().getDb().friendInfoDao().updateFriendInfo(value)
            }
        }
    }

}

class FriendInfoCallback(loadingController: LoadingController): BaseNetObserver<BaseNetBean<FriendInfo>>(loadingController){

    override fun onSuccess(t: BaseNetBean<FriendInfo>) {

    }

}

class EmptyCallback : BaseNetObserver<BaseNetBean<Any>>(){

    override fun onSuccess(t: BaseNetBean<Any>) {

    }
}

class EmptyGroupMembersCallback : BaseNetObserver<BaseNetBean<List<GroupMember>>>(){
    override fun onSuccess(t: BaseNetBean<List<GroupMember>>) {

    }
}

/**
 * The status is read as an Int, and a null status skips the callback. For example, status 2 saves
 * state 1 and reports true, while status 0 saves nothing and reports false.
 */
class CustomerStatusCallback(private val targetId: String, private val callback: (Boolean) -> Unit) : BaseNetObserver<BaseNetBean<CustomerStatusBean>>(){
    override fun onSuccess(t: BaseNetBean<CustomerStatusBean>) {
        val status = t.data?.status?.toInt()
        status?.let(action@ fun (status: Int) {
            if(status > 0){
                CustomerServiceManager.saveServiceState(targetId,status-1)
            }
            callback(status!=0)
        })
    }
}

class GroupMembersCallback(loadingController: LoadingController): BaseNetObserver<BaseNetBean<List<GroupMember>>>(loadingController){
    override fun onSuccess(t: BaseNetBean<List<GroupMember>>) {

    }
}

class MessageListObserver(private val pageIndex: Ref.IntRef, private val viewModel: ChatMsgVM) : SingleObserver<List<Message>> {

    override fun onSubscribe(d: Disposable) {}

    /**
     * Errors are ignored, so messages and listState stay as they were.
     */
    override fun onError(e: Throwable) {}

    /**
     * A first page (pageIndex 0 or less) is inserted at index 0, and later pages are appended at
     * the end. For example, with 20 messages held and pageIndex 2, a page of 10 fills indices 20
     * to 29, so startIndex is 20 and count is 10.
     */
    override fun onSuccess(t: List<Message>) {
        t.also {
            val position = if(pageIndex.element <= 0){
                0
            }else{
                viewModel.messages.size
            }
            viewModel.messages.addAll(position, it)
            viewModel.listState.refreshing = false
            viewModel.listState.footerState = if(position > 0) -3 else -4
            viewModel.listState.headerState = -4
            viewModel.listState.startIndex = position
            viewModel.listState.count = t.size
            viewModel.messageLiveData.value = viewModel.listState
        }
    }

}
