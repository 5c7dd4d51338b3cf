/*
 * Closes the popup menu and opens BlueTicketBillActivity for the current chat and the message's
 * sender.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import android.widget.PopupWindow

import com.draneria.im.db.bean.Message
import com.draneria.xxw.snas.blueticket.BlueTicketBillActivity

class PopupBlueTicketBillClick(
    private val popMenu: PopupWindow,
    private val activity: ChatActivity,
    private val message: Message?
) : (View) -> Unit {

    override fun invoke(view: View) {
        popMenu.dismiss()
        val intent = Intent(activity, BlueTicketBillActivity::class.java)
        intent.putExtra("targetId", activity.targetId)
        // Null when there is no message, so the extra is stored as a null String.
        intent.putExtra("memberId", message?.sendId)
        activity.startActivity(intent)
    }
}
