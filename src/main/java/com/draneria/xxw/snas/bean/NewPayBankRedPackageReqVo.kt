/*
 * Pairs an rpktNo with NewPayValidateBean auth data and a nullable authType.
 */
package com.draneria.xxw.snas.bean

data class NewPayBankRedPackageReqVo(
    val authData: NewPayValidateBean,
    val authType: Int?,
    val rpktNo: String
)
