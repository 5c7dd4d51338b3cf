/*
 * Replaces each given message with a recall message built for the current user and chat target,
 * then hides the top banner.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.toBackMessage
import com.draneria.im.xxcore.util.UserCache

internal class RecallMessagesAction(
    private val messages: List<Message>,
    private val activity: ChatActivity,
) : () -> Unit {
    override fun invoke() {
        for (recalledMsg in messages) {
            activity.chatVM.replaceWithBackMessage(
                recalledMsg.toBackMessage(
                    UserCache.instance.user,
                    activity.targetId ?: ""
                ), recalledMsg
            )
        }
        activity.dismissTopBanner()
    }
}
