/*
 * Closes the popup menu and shows a confirm dialog naming the member. This click does not remove
 * anyone.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.PopupWindow

import com.draneria.im.db.table.GroupMemberOut
import com.draneria.xxw.snas.util.DialogManager

class PopupRemoveMemberClick(
    private val popMenu: PopupWindow,
    private val activity: ChatActivity,
    private val member: GroupMemberOut
) : (View) -> Unit {

    override fun invoke(view: View) {
        popMenu.dismiss()
        DialogManager.createGravityConfirmDialog(
            activity,
            "提示",
            "是否确认将${member.getName()}移除群聊",
            "取消",
            "确认",
            confirmCallback = RemoveGroupMemberConfirmClick(activity, member)
        )
    }
}
