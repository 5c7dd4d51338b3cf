/*
 * Carries a bind-card result: three order identifiers and a result code, all non-null Strings.
 */
package com.draneria.xxw.snas.bean

data class BindCardEntity(
        val ncountOrderId: String, val resultCode: String, val merOrderId: String, val accountOrderId: String
)
