/*
 * Send handler for the forward dialog. It sends any typed text to the chosen target, forwards the
 * checked messages there and then closes the dialog.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.EditText
import app.net.CustomDialog
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.TextMessage
import com.draneria.xxw.snas.R

internal class TranspondSendAction(
    private val dlgView: View,
    private val targetId: String,
    private val activity: ChatActivity,
    private val targetTypeEnum: MsgTargetTypeEnum,
    private val transpondDialog: CustomDialog,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Characters at or below space are trimmed from both ends, so blank input sends nothing.
        val textMsg = dlgView.findViewById<EditText>(R.id.edit)?.text?.toString()?.trim { it <= ' ' }
        if (!textMsg.isNullOrEmpty()) {
            // Text for the open chat goes through sendMessage; any other target goes through
            // sendToTarget.
            if (targetId == activity.targetId && targetTypeEnum == activity.targetType) {
                activity.chatVM.sendMessage(TextMessage(textMsg))
            } else {
                activity.chatVM.sendToTarget(TextMessage(textMsg), targetTypeEnum, targetId)
            }
        }
        // Forwarding and dismissal run even when no text was typed.
        val messages = activity.getCheckedMessages()
        if (messages != null) {
            activity.chatVM.forwardMessages(messages, targetId, targetTypeEnum)
        }
        transpondDialog.dismiss()
    }
}
