/*
 * Closes the popup menu and tells the group member view model to select this member by memberId.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.PopupWindow

import com.draneria.im.db.table.GroupMemberOut

class PopupSelectMemberClick(
    private val popMenu: PopupWindow,
    private val activity: ChatActivity,
    private val member: GroupMemberOut
) : (View) -> Unit {

    override fun invoke(view: View) {
        popMenu.dismiss()
        activity.selectGroupMemberVM.selectMember(member.memberId)
    }
}
