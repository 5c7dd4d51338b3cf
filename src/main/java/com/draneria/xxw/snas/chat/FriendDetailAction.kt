/*
 * Popup-menu click handler that always closes the menu and, only when the message sender has a
 * non-empty id, opens the friend detail screen for that sender.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.draneria.im.db.bean.Message
import com.draneria.xxw.snas.friend.FriendDetailActivity
import kotlin.jvm.internal.Ref

class FriendDetailAction(
    private val popMenu: Ref.ObjectRef<PopupWindow>,
    private val message: Message?,
    private val activity: ChatMsgActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        popMenu.element.dismiss()
        message?.sendId?.takeIf { it.isNotEmpty() }?.let {
            val intent = Intent(activity, FriendDetailActivity::class.java)
            // The extras carry the current chat target and its type, the sender's id as userId,
            // and the activity's service flag.
            intent.putExtra("targetId", targetIdOf(activity))
            intent.putExtra("targetType", targetTypeOf(activity))
            intent.putExtra("userId", it)
            intent.putExtra("serviceFlag", activity.isServiceFlag())
            activity.startActivity(intent)
        }
    }
}
