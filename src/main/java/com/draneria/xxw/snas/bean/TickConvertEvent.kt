/*
 * Event object carrying a single non-null tickCode string.
 */
package com.draneria.xxw.snas.bean

data class TickConvertEvent(
    val tickCode:String
)
