/*
 * Read states of a message and the outcomes of transfers, red packets and gifted points, each
 * stored as an integer code that fromTypeInt turns back into its state.
 */
package com.draneria.im.db.constant

/**
 * 消息已读类型
 *
 */
enum class MessageReadTypeEnum(var typeInt: Int) {

    /**
     * 未读
     */
    UNREAD(2),

    /**
     * 已读
     */
    READ_ED(3),

    /**
     * 转账领取
     */
    TRANSFER_RECEIVE(11),
    /**
     * 转账拒绝
     */
    TRANSFER_REJECT(12),
    /**
     * 转账过期
     */
    TRANSFER_EXPIRE(13),

    /**
     * 红包领取
     */
    REDPACKAGE_RECEIVE(21),
    /**
     * 红包领取完毕
     */
    REDPACKAGE_OVER(22),
    /**
     * 过期
     */
    REDPACKAGE_EXPIRE(23),

    /**
     * 积分赠送
     */
    BLUE_TICKET_GIFT_RECEIVE(24),
    /**
     * 积分赠送领取完毕
     */
    BLUE_TICKET_GIFT_OVER(25),
    /**
     * 积分赠送领取过期
     */
    BLUE_TICKET_GIFT_EXPIRE(26);


    companion object {

        /**
         * Codes fall in bands: 2 to 3 for read status, 11 to 13 for transfers, 21 to 23 for red
         * packets and 24 to 26 for points gifts. Anything outside, such as 0, 1 or 14, returns
         * null.
         */
        fun fromTypeInt(typeInt: Int): MessageReadTypeEnum? {
            when (typeInt) {
                2 -> return UNREAD
                3 -> return READ_ED
                // Transfer outcomes start a new band at 11 instead of continuing after 3.
                11 -> return TRANSFER_RECEIVE
                12 -> return TRANSFER_REJECT
                13 -> return TRANSFER_EXPIRE
                21 -> return REDPACKAGE_RECEIVE
                22 -> return REDPACKAGE_OVER
                23 -> return REDPACKAGE_EXPIRE
                24 -> return BLUE_TICKET_GIFT_RECEIVE
                25 -> return BLUE_TICKET_GIFT_OVER
                26 -> return BLUE_TICKET_GIFT_EXPIRE
                else -> return null
            }
        }
    }

}
