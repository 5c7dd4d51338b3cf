package com.draneria.xxw.snas.bean

/**
 * 红包领取订单对象
 */
data class ReceivingOrder(
    val orderStatus: Int?//订单状态
)
