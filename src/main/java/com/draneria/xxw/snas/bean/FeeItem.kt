/*
 * A titled display line whose displayColor defaults to null when no colour is passed.
 */
package com.draneria.xxw.snas.bean

data class FeeItem(
        val title: String,
        val displayStr: String,
        val displayColor: Int? = null
)
