/*
 * Holds one task reward record; every field is nullable, so readers must handle missing values.
 */
package com.draneria.xxw.snas.bean

data class TaskBean(
    val award: Double?,
    val createTime: String?,
    val sourceNickname: String?,
    val sourcePhoneNo: String?,
    val taskName: String?
)
