/*
 * Tests single bits of a message type's state. For example, state 5 (0b0101) makes isBit1Set and
 * isBit4Set true and isBit2Set false.
 */
package app.net

import com.draneria.im.db.constant.MessageTypeEnum

/**
 * 消息类型状态位判断
 */
object MessageStateFlags {
    const val STATE_BIT_1 = 0b0001  //1
    const val STATE_BIT_2 = 0b0010  //2
    const val STATE_BIT_4 = 0b0100  //4

    fun isBit1Set(messageType: MessageTypeEnum) = (messageType.state and STATE_BIT_1) == STATE_BIT_1
    fun isBit2Set(messageType: MessageTypeEnum) = (messageType.state and STATE_BIT_2) == STATE_BIT_2
    fun isBit4Set(messageType: MessageTypeEnum) = (messageType.state and STATE_BIT_4) == STATE_BIT_4
}
