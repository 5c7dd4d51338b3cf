package app.net

import com.draneria.im.db.constant.MessageTypeEnum

/** The chat contents a user sends (state 7, marked IMPORT) and emoji: the messages with a long-press menu. */
fun MessageTypeEnum.isMediaType(): Boolean = state == 7 || this == MessageTypeEnum.MSG_EMOJI
