/*
 * Holds one square entry with its user's details; every field is non-null and must be supplied.
 */
package com.draneria.xxw.snas.bean

import java.io.Serializable

data class SquareInfoBean(
    val id: String,
    val userId: String,
    val age: Int,
    val content: String,
    val nickname: String,
    val sex: Int,
    val avatar: String,
    val imgs: List<String>,
    val pubTime: String
) : Serializable
