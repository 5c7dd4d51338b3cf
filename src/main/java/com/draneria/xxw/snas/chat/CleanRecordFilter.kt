/*
 * A predicate that compares message ids exactly.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.bean.Message

/**
 * 清除记录时的过滤条件：msgId 与指定值不同的消息返回 true
 */
class CleanRecordFilter(private val msgId: String) : (Message) -> Boolean {
    /**
     * Example: with msgId "a", a message with id "b" returns true and one with id "a" returns
     * false.
     */
    override fun invoke(message: Message): Boolean = message.msgId != msgId
}
