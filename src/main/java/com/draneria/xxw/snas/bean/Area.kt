/*
 * A tree node: a value-text pair whose children default to null.
 */
package com.draneria.xxw.snas.bean

data class Area(
    val value: String,
    val text: String,
    val children: List<Area> ?= null
)
