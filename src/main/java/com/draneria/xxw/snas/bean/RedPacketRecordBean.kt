/*
 * Holds a user's red packet spending and income totals alongside their profile details.
 */
package com.draneria.xxw.snas.bean

data class RedPacketRecordBean(
	val expendTotal: Double,
	val incomeTotal: Double,
	val headUrl: String?,
	val nickName: String,
	val userId: String
)
