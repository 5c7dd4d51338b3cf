/*
 * When invoked, it deletes the group note stored for the view model's target id and type, and then
 * finishes the host activity.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.DBClient

class ChatMsgVMGetByGroupNoteOnError(private val viewModel: ChatMsgVM) : () -> Unit {

    override fun invoke() = deleteAndFinish()

    private fun deleteAndFinish(){
        DBClient.getInstance().getDb().groupNoteDao().deleteNote(viewModel.targetId,viewModel.targetType)
        viewModel.hostActivity.finish()
    }

}
