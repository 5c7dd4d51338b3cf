/*
 * Immutable value holder for an order number and target fields; description and head URL may be
 * null.
 */
package com.draneria.xxw.snas.bean

data class DescBean(
        val desc: String?,
        val headUrl: String?,
        val orderNo: String,
        val targetId: Int,
        val targetType: Int
)
