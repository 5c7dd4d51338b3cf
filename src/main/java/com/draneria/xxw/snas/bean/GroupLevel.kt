/*
 * Group level entry with a BigDecimal amount; level defaults to 0, and all other fields are
 * nullable.
 */
package com.draneria.xxw.snas.bean

import java.math.BigDecimal

data class GroupLevel(
 var amount: BigDecimal ?,
 var createTime: String ?,
 var id: Int ?,
 var isDel: Int ?,
 var level: Int=0,
 var number: Int ?,
 var updateTime: String ?,
 var upgradeName: String ?
)
