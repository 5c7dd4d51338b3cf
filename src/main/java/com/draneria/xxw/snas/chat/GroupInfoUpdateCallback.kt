package com.draneria.xxw.snas.chat

import app.net.BaseNetObserver
import app.net.BaseView2
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean

/**
 * Completes the pin/unpin chain in setTopConversation. The refetched group is not used.
 */
class GroupInfoUpdateCallback(loadingController: BaseView2) : BaseNetObserver<BaseNetBean<Group>>(loadingController)  {
    override fun onSuccess(t: BaseNetBean<Group>) {
    }

}
