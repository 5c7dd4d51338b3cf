/*
 * Two mutable, nullable String fields; either can be null or reassigned later.
 */
package com.draneria.xxw.snas.bean

data class Data(
    var model: String?,
    var password_simple: String?
)
