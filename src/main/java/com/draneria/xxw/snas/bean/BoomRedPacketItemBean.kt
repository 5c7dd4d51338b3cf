/*
 * Mutable red packet item whose amount defaults to 0.0 and count to 2.
 */
package com.draneria.xxw.snas.bean

data class BoomRedPacketItemBean(
    var amount: Double = 0.0,
    var count: Int = 2
)
