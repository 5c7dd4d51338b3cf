/*
 * Closes the popup menu and opens NewVSendRedPacketActivity with the chat id, the member count and
 * the sender's id and nickname.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import android.widget.PopupWindow

import com.draneria.im.db.bean.Message
import com.draneria.xxw.snas.wallet.redpacket.NewVSendRedPacketActivity

class PopupRedPacketClick(
    private val popMenu: PopupWindow,
    private val activity: ChatActivity,
    private val message: Message?
) : (View) -> Unit {

    override fun invoke(view: View) {
        popMenu.dismiss()
        val intent = Intent(activity, NewVSendRedPacketActivity::class.java)
        intent.putExtra("targetId", activity.targetId)
        // Defaults to 0L while the member count LiveData holds no value, so the extra stays a
        // Long.
        intent.putExtra("memberCount", activity.chatVM.groupCountLiveData.value ?: 0L)
        intent.putExtra("memberId", message?.sendId)
        intent.putExtra("nickName", message?.sendName)
        activity.startActivity(intent)
    }
}
