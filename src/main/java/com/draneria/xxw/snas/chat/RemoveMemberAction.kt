/*
 * Popup-menu click handler that closes the menu and asks for confirmation; the member is removed
 * only by RemoveMemberConfirmAction, which runs when confirm is chosen.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.PopupWindow
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.xxw.snas.util.DialogManager
import kotlin.jvm.internal.Ref

class RemoveMemberAction(
    private val popMenu: Ref.ObjectRef<PopupWindow>,
    private val activity: ChatMsgActivity,
    private val member: GroupMemberOut
) : (View) -> Unit {
    override fun invoke(p1: View) {
        popMenu.element.dismiss()
        DialogManager.showConfirmDialog(
            activity,
            "提示",
            "是否确认将" + member.name + "移除群聊",
            "取消",
            "确认",
            onConfirm = RemoveMemberConfirmAction(activity, member)
        )
    }
}
