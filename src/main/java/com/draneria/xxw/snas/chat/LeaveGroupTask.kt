/*
 * Clears a group from the local database and closes the chat. It shows progress first. On the main
 * dispatcher it deletes the group's messages, its conversation, the group row, its members and its
 * member records. After a fixed pause it dismisses progress and finishes the activity.
 */
package com.draneria.xxw.snas.chat

import app.net.AppDispatchers
import app.net.CoroutineLauncher
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import kotlinx.coroutines.delay

internal suspend fun ChatActivity.leaveGroup() {
    showProgress()
    CoroutineLauncher.withDispatcher(AppDispatchers.main) {
        val targetId = getTargetId()
        // With no target id nothing is deleted, but the pause, dismissal and finish still run.
        if (targetId != null) {
            DBClient.instance.getDatabase().messageDao()
                .deleteMessages(targetId, MsgTargetTypeEnum.GROUP)
            DBClient.instance.getDatabase().conversationDao()
                .deleteConversation(targetId, MsgTargetTypeEnum.GROUP)
            DBClient.instance.getDatabase().groupDao()
                .deleteGroup(targetId)
            DBClient.instance.getDatabase().memberDao()
                .deleteMembers(targetId)
            DBClient.instance.getDatabase().memberDao()
                .deleteMemberRecords(targetId)
        }
        delay(500)
    }
    dismissProgress()
    finish()
}
