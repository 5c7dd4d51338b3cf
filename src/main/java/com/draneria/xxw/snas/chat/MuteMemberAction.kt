/*
 * Popup-menu click handler that closes the menu and sends one group member's mute time to the
 * group member view model, choosing the value from the member's current mute status.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.PopupWindow
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import kotlin.jvm.internal.Ref

class MuteMemberAction(
    private val popMenu: Ref.ObjectRef<PopupWindow>,
    private val member: GroupMemberOut,
    private val activity: ChatMsgActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        popMenu.element.dismiss()
        // A status of 1 sends 9999999999999L; any other status, such as 0, sends 0L.
        if (member.muteStatus == 1) {
            groupMemberVMOf(activity).setMuteTime(
                mutableListOf<GroupMember>(member),
                9999999999999L,
                false
            )
        } else {
            groupMemberVMOf(activity).setMuteTime(
                mutableListOf<GroupMember>(member),
                0L,
                false
            )
        }
    }
}
