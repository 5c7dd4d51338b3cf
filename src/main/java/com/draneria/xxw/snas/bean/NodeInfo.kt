/*
 * Immutable value of ten non-null strings; equality, hashing and copy come from the data class.
 */
package com.draneria.xxw.snas.bean

data class NodeInfo(
    val areaCenter: String,
    val areaCode: String,
    val areaName: String,
    val areaPinYin: String,
    val context: String,
    val ftime: String,
    val location: String,
    val status: String,
    val statusCode: String,
    val time: String
)
