package app.net

import com.draneria.im.db.constant.MessageTypeEnum

/**
 * Thin extension properties so callers can ask a message type directly instead of calling
 * MessageTypeHelper.
 */
val MessageTypeEnum.isRecallable: Boolean get() = MessageTypeHelper.isRecallable(this)

val MessageTypeEnum.isMediaType: Boolean get() = MessageTypeHelper.isMediaType(this)

val MessageTypeEnum.isSilentType: Boolean get() = MessageTypeHelper.isSilentType(this)
