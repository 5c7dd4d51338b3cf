/*
 * A network observer for a friend info reply that passes the loading controller to BaseNetObserver
 * and ignores the FriendInfo it receives.
 */
package com.draneria.xxw.snas.chat

import app.net.BaseNetObserver
import app.net.LoadingController
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean

class FriendInfoCallback(
    loadingController: LoadingController
) : BaseNetObserver<BaseNetBean<FriendInfo>>(loadingController) {

    override fun onSuccess(result: BaseNetBean<FriendInfo>) {
    }
}
