/*
 * Holds editable blue ticket settings, with price and cap kept as strings.
 */
package com.draneria.xxw.snas.bean

data class BlueTicketSetting(
    //蓝票价格
    var amount: String,
    //最大覆盖值
    var maxAmount: String,
    //张数
    var ticketCount: Int,
)
