package app.net

import com.draneria.im.db.constant.MessageTypeEnum

/**
 * Thin extension properties so callers can ask a message type directly instead of calling
 * MessageStateFlags.
 */
val MessageTypeEnum.isRecallable: Boolean get() = MessageStateFlags.isBit4Set(this)

val MessageTypeEnum.isMediaType: Boolean get() = isMediaType()

val MessageTypeEnum.isStoredType: Boolean get() = MessageStateFlags.isBit1Set(this)
