/*
 * A network observer for a group member list that passes the BaseView2 to BaseNetObserver and
 * ignores the returned list.
 */
package com.draneria.xxw.snas.chat

import app.net.BaseNetObserver
import app.net.BaseView2
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.BaseNetBean

class GroupMembersCallback(
    loadingController: BaseView2
) : BaseNetObserver<BaseNetBean<List<GroupMember>>>(loadingController) {

    override fun onSuccess(result: BaseNetBean<List<GroupMember>>) {
    }
}
