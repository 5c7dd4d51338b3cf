/*
 * Receiving page of a message, keyed by an integer code.
 */
package com.draneria.im.db.constant

/**
 * 消息接收页面
 *
 */
enum class MsgTargetTypeEnum(var typeInt: Int) {

    MAM(1),//其他
    GROUP(2),//群
    SYS(3),//系统
    NEWS(4),//资讯
    AUTOREPLY(5),//自动回复
    EXCLUDE_CLIENT(-99);//已撤回

    companion object {

        /**
         * The when has no else branch, so unmatched codes such as 0 or 6 fall through to return
         * null; the negative code -99 maps to EXCLUDE_CLIENT.
         */
        fun fromTypeInt(typeInt: Int): MsgTargetTypeEnum? {
            when (typeInt) {
                1 -> return MAM
                2 -> return GROUP
                3 -> return SYS
                4 -> return NEWS
                5 -> return AUTOREPLY
                -99 -> return EXCLUDE_CLIENT
            }
            return null
        }
    }

}
