/*
 * Carries the two integer values giftSecretFreeStatus and redSecretFreeStatus as immutable fields.
 */
package com.draneria.xxw.snas.bean

data class CheckUnneddSetPwdBean(
    val giftSecretFreeStatus: Int,
    val redSecretFreeStatus: Int
)
