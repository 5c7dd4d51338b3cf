/*
 * Holds five nullable fields; only appealStatus lacks a null default.
 */
package com.draneria.xxw.snas.bean

data class UserBlockInfo(
    val appealStatus:Int?,
    val type:Int?=null,
    val days:Int?=null,
    val startTime:String?=null,
    val endTime:String?=null
)
