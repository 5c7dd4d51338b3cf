/*
 * Download states of a message, each with an integer code, plus a lookup from a code back to its
 * state.
 */
package com.draneria.im.db.constant

/**
 * 消息下载状态
 *
 */
enum class MessageDownloadTypeEnum(var typeInt: Int) {

    /**
     * 未下载
     */
    UN_DOWNLOAD(0),

    /**
     * 正在下载
     */
    DOWNLOADING(1),

    /**
     * 已经下载
     */
    DOWNLOADED(2),

    /**
     * 下载错误
     */
    DOWNLOAD_ERROR(3);

    companion object {

        /**
         * Matches the literals 0 to 3 rather than reading typeInt; any other value, such as 4,
         * gives null.
         */
        fun fromTypeInt(typeInt: Int): MessageDownloadTypeEnum? {
            when (typeInt) {
                0 -> return UN_DOWNLOAD
                1 -> return DOWNLOADING
                2 -> return DOWNLOADED
                3 -> return DOWNLOAD_ERROR
                else -> return null
            }
        }
    }

}
