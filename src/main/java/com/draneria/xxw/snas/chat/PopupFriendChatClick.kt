/*
 * Opens the sender of a message from the popup menu. If the local cache says the sender is a
 * friend, a new ChatActivity opens a direct chat with them. Otherwise FriendDetailActivity opens
 * with the current chat's target and the sender as userId. A null or empty sender id only closes
 * the menu.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow

import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.model.CacheModel
import com.draneria.xxw.snas.friend.FriendDetailActivity

class PopupFriendChatClick(
    private val popMenu: PopupWindow,
    private val message: Message?,
    private val activity: ChatActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        popMenu.dismiss()
        val sendId = message?.sendId
        // Every branch below depends on this check, including the non-null assertions when the
        // detail intent is built.
        if (!sendId.isNullOrEmpty()) {
            val friendInfo = CacheModel.instance.getFriendInfo(sendId)
            if (friendInfo != null && friendInfo.isFriend) {
                val bundle = Bundle()
                bundle.putString("targetId", sendId)
                // Opens the chat with the sender as target and the MAM target type, not the
                // current chat's target.
                bundle.putSerializable("targetType", MsgTargetTypeEnum.MAM)
                val intent = Intent(activity, ChatActivity::class.java)
                intent.putExtras(bundle)
                activity.startActivity(intent)
                // Returning here keeps the detail screen from opening as well.
                return
            }
            val intent = Intent(activity, FriendDetailActivity::class.java)
            intent.putExtra("targetId", activity.targetId)
            intent.putExtra("targetType", activity.targetType)
            intent.putExtra("userId", message!!.sendId!!)
            // Passes the activity's isBlocked value under the key serviceFlag.
            intent.putExtra("serviceFlag", activity.isBlocked)
            activity.startActivity(intent)
        }
    }
}
