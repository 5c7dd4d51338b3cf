/*
 * Handles a successful recall setting request and copies an enabled setting into the local friend
 * record; a disabled setting leaves local data unchanged.
 */
package com.draneria.xxw.snas.chat

import app.net.BaseNetObserver
import app.net.LoadingController
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean

/**
 * 好友撤回标记回调：成功且 recall 为 true 时，将本地好友信息的 recallSign 设为 1 并写入数据库
 */
class FriendRecallSignCallback(
    private val recall: Boolean,
    private val vm: ChatVM,
    loadingController: LoadingController
) : BaseNetObserver<BaseNetBean<Any>>(loadingController) {
    override fun onSuccess(result: BaseNetBean<Any>) {
        if (recall) {
            val info: FriendInfo? = vm.friendInfoLiveData.value
            // The LiveData may have no value yet; in that case nothing is written to the database.
            if (info != null) {
                // The FriendInfo held by the LiveData is changed in place, and then the same
                // object is passed to the table update.
                info.recallSign = 1
                DBClient.getInstance().getDatabase().getFriendInfoTable().update(info)
            }
        }
    }
}
