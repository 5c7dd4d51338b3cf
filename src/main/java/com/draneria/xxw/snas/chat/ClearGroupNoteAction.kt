/*
 * Deletes the chat's local messages by both targetId and targetType, deletes the notepad entry by
 * targetId alone, and then closes the page.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.DBClient

/**
 * 获取群记事失败时的处理：删除本地消息和群记事后关闭当前页面
 */
class ClearGroupNoteAction(private val vm: ChatVM) : () -> Unit {
    override fun invoke() {
        DBClient.getInstance().getDatabase().getMessageTable().deleteAll(vm.targetId, vm.targetType)
        DBClient.getInstance().getDatabase().getGroupNotepadTable().delete(vm.targetId)
        // finish is called only after both deletions have been called.
        vm.activity.finish()
    }
}
