/*
 * Data class holding two order strings: orderInfo and orderInfoEncryption.
 */
package com.draneria.xxw.snas.bean

data class AliPayBean(
    val orderInfo: String,
    val orderInfoEncryption: String
)
