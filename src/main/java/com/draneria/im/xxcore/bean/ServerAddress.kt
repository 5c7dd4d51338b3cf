/*
 * Pairs the Android and iOS address details for one server endpoint.
 */
package com.draneria.im.xxcore.bean

data class ServerAddress(
    val android: AddressDetail,
    val ios: AddressDetail
)
