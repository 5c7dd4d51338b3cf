/*
 * Observer for group member list responses, built with no loading controller; its success handler
 * takes no action.
 */
package com.draneria.xxw.snas.chat

import app.net.BaseNetObserver
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.BaseNetBean

class GroupMembersCallback: BaseNetObserver<BaseNetBean<MutableList<GroupMember>>>() {
    override fun onSuccess(t: BaseNetBean<MutableList<GroupMember>>) {

    }
}
