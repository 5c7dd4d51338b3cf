/*
 * Confirm callback that removes the single captured member from the group through the group member
 * view model.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut

class RemoveMemberConfirmAction(
    private val activity: ChatMsgActivity,
    private val member: GroupMemberOut
) : () -> Unit {
    override fun invoke() {
        groupMemberVMOf(activity).removeMembers(mutableListOf<GroupMember>(member))
    }
}
