/*
 * Creates a new, empty mutable list of nullable messages on every call.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.bean.Message

object ChatMsgVMCheckedData : () -> MutableList<Message?> {
    override fun invoke(): MutableList<Message?> = ArrayList()
}
