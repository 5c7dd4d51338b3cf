/*
 * Holds a single total amount, kept as a string rather than a number.
 */
package com.draneria.xxw.snas.bean

data class TotalAmountBean(
    val totalAmount: String
)
