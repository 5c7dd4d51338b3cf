/*
 * Holds one logistics record as an immutable value, with its NodeInfo entries kept in data.
 */
package com.draneria.xxw.snas.bean

data class LogisticsInfo(
    val com: String,
    val company: String,
    val condition: String,
    val data: List<NodeInfo>,
    val ischeck: String,
    val message: String,
    val nu: String,
    val state: String,
    val status: String
)
