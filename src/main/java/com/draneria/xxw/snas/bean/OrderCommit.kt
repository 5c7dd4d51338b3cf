/*
 * Immutable order commit values, all nullable, with data-class equality and copy.
 */
package com.draneria.xxw.snas.bean

data class OrderCommit(
    val order: String?,
    val orderAmount: Double?,
    val orderTime: String?,
    val remainder: Int?,
    val payInfo: String?,
    val thirdId: String?
)
