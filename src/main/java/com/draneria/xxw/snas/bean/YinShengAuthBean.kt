/*
 * Holds two non-null integer status flags, one for authentication and one for card binding.
 */
package com.draneria.xxw.snas.bean

data class YinShengAuthBean(
    val authSign: Int,//认证状态
    val bankBindSign: Int,//绑卡状态
)
