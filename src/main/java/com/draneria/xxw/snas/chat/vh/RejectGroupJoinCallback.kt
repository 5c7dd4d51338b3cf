/*
 * Network observer for refusing a group join. Success shows a toast. On failure, two server codes
 * first update the stored request row before the server's message appears.
 */
package com.draneria.xxw.snas.chat.vh

import app.net.BaseNetObserver
import app.net.ErrorHandler
import app.net.ToastUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean

/**
 * 拒绝加入群聊的网络回调
 */
class RejectGroupJoinCallback(
    private val info: NewFriendInfo
) : BaseNetObserver<BaseNetBean<Any>>() {
    
    override fun onSuccess(t: BaseNetBean<Any>) {
        ToastUtil.show("拒绝加入群聊成功")
    }
    
    /**
     * Nothing is shown when the error cannot be parsed into a result. Every parsed branch toasts
     * errMsg, or an empty string when it is null.
     */
    override fun onError(e: Throwable) {
        val baseNetResult = ErrorHandler.parseError(e)
        baseNetResult?.let { result ->
            when (result.code) {
                // Removes the stored row by its local id. The delete is skipped when id is null,
                // but the toast still shows.
                20010015L -> {
                    info.id?.let { id ->
                        DBClient.getInstance().getDatabase()
                            .newFriendDao()
                            .deleteByLocId(id.toLong())
                    }
                    ToastUtil.show(result.errMsg ?: "")
                }
                // Unlike code 20010015, this branch keys the pass-state update by msgId rather
                // than the local id.
                20010016L -> {
                    DBClient.getInstance().getDatabase()
                        .newFriendDao()
                        .updatePassState(info.msgId!!, true)
                    ToastUtil.show(result.errMsg ?: "")
                }
                else -> {
                    ToastUtil.show(result.errMsg ?: "")
                }
            }
        }
    }
}
