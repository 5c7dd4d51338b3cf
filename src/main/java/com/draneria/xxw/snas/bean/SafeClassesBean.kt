/*
 * Immutable record of seven nullable fields, each of which callers must null-check.
 */
package com.draneria.xxw.snas.bean

data class SafeClassesBean(
    val content: String?,
    val createTime: String?,
    val id: Long?,
    val isDel: Int?,
    val name: String?,
    val topic: String?,
    val updateTime: String?
)
