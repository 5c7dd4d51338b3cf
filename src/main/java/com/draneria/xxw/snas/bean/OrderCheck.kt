/*
 * Mutable result for one order; building it with no arguments gives empty strings, null messages
 * and pass false.
 */
package com.draneria.xxw.snas.bean

data class OrderCheck(
    var orderNo:String = "",
    var remark:String? = null,
    var pass:Boolean = false,
    var logisticNo:String = "",
    var orderNoMessage:String? = null,
    var logisticNoMessage:String? = null
)
