/*
 * Popup-menu click handler for a chat message that closes the menu, then inserts an @-mention of
 * the message's sender into the chat view.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.PopupWindow
import com.draneria.im.db.bean.Message
import com.draneria.im.xxcore.widget.chat.ChatView
import com.draneria.xxw.snas.R
import kotlin.jvm.internal.Ref

class AtUserAction(
    private val popMenu: Ref.ObjectRef<PopupWindow>,
    private val activity: ChatMsgActivity,
    private val message: Message?
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // The popup is read from the shared ref when clicked, so the ref can be filled after this
        // action is built.
        popMenu.element.dismiss()
        val chatView = activity.findViewById<ChatView>(R.id.chat_view)
        // If the layout has no chat_view, nothing is inserted; a null message passes null name and
        // id.
        chatView?.insertAtUser("@", message?.sendName, message?.sendId)
    }
}
