/*
 * Orders messages by receiveTime, earliest first.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.bean.Message

class MessageReceiveTimeComparator : Comparator<Message> {

    override fun compare(o1: Message, o2: Message): Int {
        // compareValues puts a null receiveTime before any non-null time.
        return compareValues(o1.receiveTime, o2.receiveTime)
    }
}
