/*
 * Groups a non-null message list under one non-null date string.
 */
package com.draneria.xxw.snas.bean

import com.draneria.im.db.bean.Message

data class SearchPicVideoBean(
    val date: String,
    val message: List<Message>
)
