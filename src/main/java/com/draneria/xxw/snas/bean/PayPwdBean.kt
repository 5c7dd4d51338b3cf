package com.draneria.xxw.snas.bean

/**
 * 是否设置支付密码
 */
data class PayPwdBean(
    val isSetPwd: Int
)
