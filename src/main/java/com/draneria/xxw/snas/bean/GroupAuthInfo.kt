/*
 * Holds a group's auth token, timestamps and delete flag; headUrl and nickName default to null.
 */
package com.draneria.xxw.snas.bean

data class GroupAuthInfo(
    val authToken: String,
    val createTime: String,
    val groupId: String,
    val headUrl: String? = null,
    val id: String,
    val isDel: Int,
    val nickName: String? = null,
    val updateTime: String
)
