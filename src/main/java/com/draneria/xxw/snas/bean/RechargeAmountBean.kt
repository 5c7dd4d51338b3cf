/*
 * Recharge amount option with a selection flag.
 */
package com.draneria.xxw.snas.bean

/**
 * select is a var, so selection can change in place.
 */
data class RechargeAmountBean(val amount: Int, var select: Boolean = false)
