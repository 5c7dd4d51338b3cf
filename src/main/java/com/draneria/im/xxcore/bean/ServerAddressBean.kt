/*
 * Groups the interface and socket addresses; backticks let the keyword interface be used as a
 * name.
 */
package com.draneria.im.xxcore.bean

data class ServerAddressBean(
    val `interface`: ServerAddress,
    val socket: ServerAddress
)
