package com.draneria.xxw.snas.bean

/**
 * 订单支付状态
 */
data class OrderPayStatusBean(
    val completeTime: String?,
    val status: Int?
)
