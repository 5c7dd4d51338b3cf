/*
 * Closes the popup menu, then inserts an @mention of the message's sender into the chat view.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.PopupWindow

import com.draneria.im.db.bean.Message
import com.draneria.im.xxcore.widget.chat.ChatView
import com.draneria.xxw.snas.R

class PopupAtUserClick(
    private val popMenu: PopupWindow,
    private val activity: ChatActivity,
    private val message: Message?
) : (View) -> Unit {

    override fun invoke(view: View) {
        popMenu.dismiss()
        // If the view is not found nothing is inserted; a null message passes null name and id.
        activity.findViewById<ChatView>(R.id.chat_view)?.
        insertAtUser("@", message?.sendName, message?.sendId)
    }
}
