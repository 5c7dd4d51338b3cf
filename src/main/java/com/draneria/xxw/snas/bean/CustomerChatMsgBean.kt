/*
 * Wraps one non-null messageText string, compared by value as a data class.
 */
package com.draneria.xxw.snas.bean

data class CustomerChatMsgBean(
  val messageText: String
)
