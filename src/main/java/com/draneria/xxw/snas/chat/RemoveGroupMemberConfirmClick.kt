/*
 * Dialog confirm callback that asks the view model to delete the single member it holds.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.table.GroupMemberOut

class RemoveGroupMemberConfirmClick(
    private val activity: ChatActivity,
    private val member: GroupMemberOut
) : () -> Unit {

    override fun invoke() {
        // Wrapped in a one-element list because deleteMembers takes a list.
        activity.selectGroupMemberVM.deleteMembers(mutableListOf(member))
    }
}
