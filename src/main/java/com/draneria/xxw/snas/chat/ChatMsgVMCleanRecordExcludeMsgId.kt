/*
 * Predicate that keeps every message whose msgId differs from the given id.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.bean.Message

class ChatMsgVMCleanRecordExcludeMsgId(private val msgId: String?) : (Message) -> Boolean {
    override fun invoke(it: Message) = it.msgId != msgId
}
