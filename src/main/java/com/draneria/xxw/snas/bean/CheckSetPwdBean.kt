/*
 * Wraps one integer isSetPwd value as an immutable data class.
 */
package com.draneria.xxw.snas.bean

data class CheckSetPwdBean(
    val isSetPwd: Int
)
