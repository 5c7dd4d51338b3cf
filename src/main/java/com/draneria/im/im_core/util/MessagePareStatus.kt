package com.draneria.im.im_core.util

/**
 * Lifecycle of one offline message file, keyed by its path in OffLineMessageParse.statusMap.
 */
enum class MessagePareStatus {

    DOWNLOAD,//下载

    PARSE,//解析

    PARSED//解析结束
}
