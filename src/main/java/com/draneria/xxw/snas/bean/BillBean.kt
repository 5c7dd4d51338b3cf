/*
 * Describes one bill entry with eight non-null String fields, so amount, balance and timestamp
 * stay text rather than numbers.
 */
package com.draneria.xxw.snas.bean

data class BillBean(
    val amount: String,
    val balance: String,
    val createDateTime: String,
    val currency: String,
    val direction: String,
    val requestId: String,
    val serialNumber: String,
    val tradeType: String
)
