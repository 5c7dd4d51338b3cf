/*
 * Pairs an icon resource id with a payName; neither value can be null.
 */
package com.draneria.xxw.snas.bean

class PayType(
    val iconResId: Int,
    val payName: String
)
