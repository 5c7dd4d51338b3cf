/*
 * Network observer for answering a friend request. The agree flag picks the success toast. On
 * failure, two specific server codes also change the stored request row before the server's
 * message is shown.
 */
package com.draneria.xxw.snas.chat.vh

import app.net.BaseNetObserver
import app.net.ErrorHandler
import app.net.ToastUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean

/**
 * 同意或拒绝请求的网络回调
 */
class FriendRequestResponseCallback(
    private val agree: Boolean,
    private val info: NewFriendInfo
) : BaseNetObserver<BaseNetBean<Any>>() {
    
    override fun onSuccess(t: BaseNetBean<Any>) {
        ToastUtil.show(if (agree) "已同意" else "已拒绝")
    }
    
    /**
     * If the error cannot be parsed into a result, handling ends silently. Otherwise every branch
     * shows errMsg, or an empty toast when errMsg is null.
     */
    override fun onError(e: Throwable) {
        val baseNetResult = ErrorHandler.parseError(e)
        baseNetResult?.let { result ->
            when (result.code) {
                // Deletes the stored request by its local id. A null id skips only the delete, not
                // the toast.
                20010021L -> {
                    info.id?.let { id ->
                        DBClient.getInstance().getDatabase()
                            .newFriendDao()
                            .deleteByLocId(id.toLong())
                    }
                    ToastUtil.show(result.errMsg ?: "")
                }
                // Keeps the stored request but marks its pass state true, keyed by the local id.
                20010022L -> {
                    info.id?.let { id ->
                        DBClient.getInstance().getDatabase()
                            .newFriendDao()
                            .updatePassStateByLocId(id.toLong(), true)
                    }
                    ToastUtil.show(result.errMsg ?: "")
                }
                else -> {
                    ToastUtil.show(result.errMsg ?: "")
                }
            }
        }
    }
}
