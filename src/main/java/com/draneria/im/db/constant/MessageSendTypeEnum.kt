/*
 * Send states of a message, tracking a file upload apart from sending the message itself, each
 * tied to an integer code that fromTypeInt decodes.
 */
package com.draneria.im.db.constant

/**
 * 消息发送状态
 *
 */
enum class MessageSendTypeEnum(var typeInt: Int) {

    /**
     * 未发送
     */
    UNSEND(0),

    /**
     * 发送的文件正在发送
     */
    SENDING_FILE(1),

    /**
     * 发送的文件发送失败
     */
    SEND_ERROR_FILE(2),

    /**
     * 正在发送
     */
    SENDIND(3),

    /**
     * 发送错误
     */
    SEND_ERROR(4),

    /**
     * 已经发送
     */
    SENDED(5),

    /**
     * 正在重发
     */
    RESENDING(6);

    companion object {

        /**
         * Codes 0 to 6 follow declaration order, so each code equals its ordinal; values outside
         * that range, like 7, return null.
         */
        fun fromTypeInt(typeInt: Int): MessageSendTypeEnum? {
            when (typeInt) {
                0 -> return UNSEND
                1 -> return SENDING_FILE
                2 -> return SEND_ERROR_FILE
                3 -> return SENDIND
                4 -> return SEND_ERROR
                5 -> return SENDED
                6 -> return RESENDING
                else -> return null
            }
        }
    }

}
