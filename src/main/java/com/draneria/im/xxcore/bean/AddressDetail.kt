/*
 * Holds one server domain address, its type string and an integer sslCert value.
 */
package com.draneria.im.xxcore.bean

data class AddressDetail(
    val domainAddr: String,
    val domainType: String,

    val sslCert: Int
)
