/*
 * Closes the popup menu and flips this member's red packet flag through the view model.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.PopupWindow

import com.draneria.im.db.table.GroupMemberOut

class PopupRedPacketBanClick(
    private val popMenu: PopupWindow,
    private val member: GroupMemberOut,
    private val activity: ChatActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        popMenu.dismiss()
        // A prohibitedRedpacket of 0 becomes 1; any other value, not only 1, becomes 0.
        if (member.prohibitedRedpacket == 0) {
            activity.selectGroupMemberVM.setMembersStatus(mutableListOf(member), 1, false)
        } else {
            activity.selectGroupMemberVM.setMembersStatus(mutableListOf(member), 0, false)
        }
    }

}
