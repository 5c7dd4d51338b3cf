/*
 * Holds nullable group and user ids, with number, time and next-update values.
 */
package com.draneria.xxw.snas.bean

data class RegularlyBean(
    var groupId: Long?,
    var nextUpdTime: Long?,
    var number: Int?,
    var time: Int?,
    var userId: Long?
)
