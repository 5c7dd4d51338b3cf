/*
 * Carries a single integer isNeedAuth field, which defaults to 0 when omitted.
 */
package com.draneria.xxw.snas.bean

data class IsNeedAuthBean(
    val isNeedAuth: Int = 0,
)
