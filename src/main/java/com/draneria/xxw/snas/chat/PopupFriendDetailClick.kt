/*
 * Closes the popup menu and, if the message has a sender id, opens FriendDetailActivity for that
 * sender.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import android.widget.PopupWindow

import com.draneria.im.db.bean.Message
import com.draneria.xxw.snas.friend.FriendDetailActivity

class PopupFriendDetailClick(
    private val popMenu: PopupWindow,
    private val message: Message?,
    private val activity: ChatActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        popMenu.dismiss()
        // Also false for a null message, so the non-null assertions below hold.
        if (!message?.sendId.isNullOrEmpty()) {
            val intent = Intent(activity, FriendDetailActivity::class.java)
            // The current chat's target and type go with the sender's id, so the detail screen
            // gets both the chat and the member.
            intent.putExtra("targetId", activity.targetId)
            intent.putExtra("targetType", activity.targetType)
            intent.putExtra("userId", message!!.sendId!!)
            intent.putExtra("serviceFlag", activity.isBlocked)
            activity.startActivity(intent)
        }
    }
}
