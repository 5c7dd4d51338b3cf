/*
 * Orders messages by receiveTime ascending; each argument is cast to Message, so any other object
 * throws ClassCastException.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.bean.Message
import kotlin.comparisons.compareValues

class MessageReceiveTimeComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues((o1 as Message).receiveTime, (o2 as Message).receiveTime) // 升序
    }
}
