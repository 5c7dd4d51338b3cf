package com.draneria.xxw.snas

/**
 * The customer-service chat the workbench has switched to: a record's chat id is made current
 * before its chat opens (null when the record carries none).
 */
object ChatManager {
    var customerChatId: String? = null
        private set

    fun switchCustomerChat(chatId: String?) {
        customerChatId = chatId
    }
}
