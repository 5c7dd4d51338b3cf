/*
 * Wraps a single integer code in a data class with value equality.
 */
package com.draneria.xxw.snas.bean

data class CheckBindPhoneBean(
    val code: Int
)
