/*
 * Mutable holder of an optional list of OrderCheck and a pass flag that starts false.
 */
package com.draneria.xxw.snas.bean

class OrderAndLogicNoResponse {
    var orderAndLogicNoList:List<OrderCheck>? = null
    var pass:Boolean = false
}
