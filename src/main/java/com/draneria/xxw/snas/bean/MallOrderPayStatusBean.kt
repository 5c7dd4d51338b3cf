/*
 * Wraps a nullable receiving order that describes a mall order's pay status.
 */
package com.draneria.xxw.snas.bean

data class MallOrderPayStatusBean(
    val receivingOrder: ReceivingOrder?
)
