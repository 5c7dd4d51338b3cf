/*
 * Callback that passes the chat id it receives, with the message fixed at construction, to the
 * activity's handleAtMessage.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.bean.Message

internal class HandleAtMessageAction(
    private val activity: ChatActivity,
    private val message: Message,
) : (String) -> Unit {
    override fun invoke(chatId: String) {
        activity.handleAtMessage(chatId, message)
    }
}
