/*
 * Holds a title and content pair, either of which may be null.
 */
package com.draneria.xxw.snas.bean

data class TaskExplainBean(
    val content: String?,
    val title: String?
)
