/*
 * Client platform with an integer code and a lookup from code to platform.
 */
package com.draneria.im.db.constant

/**
 * 客户端类型
 *
 */
enum class OsTypeEnum(var typeInt: Int) {

    /**
     * ios
     */
    IOS(2),

    /**
     * android
     */
    ANDROID(1),

    /**
     * 电脑
     */
    PC(3);

    companion object {

        /**
         * IOS is declared before ANDROID, so ordinals differ from codes; this lookup decodes
         * typeInt, not the ordinal.
         */
        fun fromTypeInt(typeInt: Int): OsTypeEnum? {
            when (typeInt) {
                1 -> return ANDROID;
                2 -> return IOS;
                3 -> return PC;
                else -> return null
            }
        }
    }

}
