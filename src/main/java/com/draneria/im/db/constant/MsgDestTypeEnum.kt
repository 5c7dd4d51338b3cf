/*
 * Deprecated destination type holding only FRIEND_MSG with code 1.
 */
package com.draneria.im.db.constant

/**
 *MA消息类型
 *
 */

@Deprecated("不用关心")
enum class MsgDestTypeEnum(var typeInt: Int) {

    FRIEND_MSG(1);  // 好友消息


    companion object {

        /**
         * Any code other than 1 returns null.
         */
        fun fromTypeInt(typeInt: Int): MsgDestTypeEnum? {
            if (typeInt == 1) {
                return FRIEND_MSG;
            }
            return null
        }
    }

}
