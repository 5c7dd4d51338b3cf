/*
 * Popup-menu click handler that closes the menu and flips one group member's red-packet
 * prohibition through the group member view model.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.PopupWindow
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import kotlin.jvm.internal.Ref

class RedPacketProhibitAction(
    private val popMenu: Ref.ObjectRef<PopupWindow>,
    private val member: GroupMemberOut,
    private val activity: ChatMsgActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        popMenu.element.dismiss()
        // A flag of 0 sends 1; any other value, for example 2, sends 0.
        if (member.prohibitedRedpacket == 0) {
            groupMemberVMOf(activity).setRedPacketProhibited(
                mutableListOf<GroupMember>(member), 1, false
            )
        } else {
            groupMemberVMOf(activity).setRedPacketProhibited(
                mutableListOf<GroupMember>(member), 0, false
            )
        }
    }
}
