/*
 * Invocable action that asks the activity's delete view model to remove its current group's
 * messages.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.constant.MsgTargetTypeEnum

class GroupDeleteAction(private val act: GroupChatManagerActivity) : () -> Unit {
    override fun invoke() {
        act.getMsgDeleteVmOf().deleteGroupMessages(act.getGroupIdOf(), MsgTargetTypeEnum.GROUP.typeInt)
    }
}
