/*
 * Immutable record of eleven required strings; data class equality compares all eleven fields.
 */
package com.draneria.xxw.snas.bean

data class SignData(
    val apiname: String,
    val app_id: String,
    val app_name: String,
    val auth_type: String,
    val biz_type: String,
    val method: String,
    val pid: String,
    val product_id: String,
    val scope: String,
    val sign_type: String,
    val target_id: String
)
