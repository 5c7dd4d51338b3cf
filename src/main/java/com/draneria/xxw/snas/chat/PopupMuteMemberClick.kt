/*
 * Closes the popup menu and asks the group member view model to change this member's mute, passing
 * a duration chosen from muteStatus.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.PopupWindow

import com.draneria.im.db.table.GroupMemberOut

class PopupMuteMemberClick(
    private val popMenu: PopupWindow,
    private val member: GroupMemberOut,
    private val activity: ChatActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        popMenu.dismiss()
        // A muteStatus of 1 sends 9999999999999; any other value sends 0L. Both calls pass false
        // as the last argument.
        if (member.muteStatus == 1) {
            activity.selectGroupMemberVM.muteMembers(
                mutableListOf(member),
                9999999999999,
                false
            )
        } else {
            activity.selectGroupMemberVM.muteMembers(
                mutableListOf(member),
                0L,
                false
            )
        }
    }

}
