/*
 * Immutable chat record where only lastMessage may be left out, defaulting to null.
 */
package com.draneria.xxw.snas.bean

data class CustomerChatBean(
    val chatId: String,
    val lastMessage: LastMessage? = null,
    val userHeadUrl: String,
    val userId: String,
    val userName: String,
    val userUniqueId: String
)
