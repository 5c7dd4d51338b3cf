/*
 * Holds one blue ticket coupon record: amount, code, type, status flags and timestamps.
 */
package com.draneria.xxw.snas.bean

data class BlueTicketCouponBean(
    val amount: Double,
    val code: String,
    val couponType: Int,
    val createTime: String,
            val exchangeTime: Any,
    val groupImg: Any,
    val groupUniqueId: Any,
    val id: String,
    val isDel: Int,
    val status: Int,
    val type: Int,
    val updateTime: String
)
