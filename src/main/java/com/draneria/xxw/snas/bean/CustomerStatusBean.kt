/*
 * Holds a mutable, nullable status Int, so callers must handle null.
 */
package com.draneria.xxw.snas.bean

data class CustomerStatusBean(
    var status: Int?
)
