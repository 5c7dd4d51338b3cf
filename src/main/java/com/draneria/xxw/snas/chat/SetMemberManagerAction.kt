/*
 * Popup-menu click handler that closes the menu and asks the group member view model to make the
 * member a manager, passing only the member's id.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.PopupWindow
import com.draneria.im.db.table.GroupMemberOut
import kotlin.jvm.internal.Ref

class SetMemberManagerAction(
    private val popMenu: Ref.ObjectRef<PopupWindow>,
    private val activity: ChatMsgActivity,
    private val member: GroupMemberOut
) : (View) -> Unit {
    override fun invoke(p1: View) {
        popMenu.element.dismiss()
        groupMemberVMOf(activity).setManager(member.memberId);
    }
}
