/*
 * Pairs an amount with a diamond value, both mutable Strings, so no numeric parsing happens here.
 */
package com.draneria.xxw.snas.bean

data class BlueTicketAmount(var amount: String, var diamond: String)
