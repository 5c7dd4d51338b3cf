/*
 * Supplies a new empty ArrayList on each invocation, so separate callers never share one list.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.bean.Message

/**
 * 选中消息集合的初始值：空 ArrayList
 */
object CheckedDataInitializer : () -> MutableList<Message> {
    override fun invoke(): MutableList<Message> = ArrayList()
}
