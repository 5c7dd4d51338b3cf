package com.draneria.xxw.snas.bean

/**
 * 蓝票
 */
data class BlueTicketReqVo<T>(
    val authData: T?,
    val authType: Int?,//授权方式
    val ticketNo: String,//票号
    val orderTime: String? = null   //下单时间
)
