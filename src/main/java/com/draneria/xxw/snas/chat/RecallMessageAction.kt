/*
 * For every given message, builds a recall replacement from the current user and chat target,
 * hands both to the chat view model, then leaves multi-select mode.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.toBackMessage
import com.draneria.im.xxcore.util.UserCache

class RecallMessageAction(private val messages:List<Message>,private val activity: ChatMsgActivity):()->Unit {
    override fun invoke() {
        for (message in messages) {
            chatViewModelOf(activity).replaceRecalledMessage(
                message.toBackMessage(
                    UserCache.getInstanceLazy().user,
                    targetIdOf(activity) ?: ""
                ), message
            )
        }
        // Runs even when the list is empty.
        activity.exitMultiSelectOf()
    }

}
