/*
 * Reads avatar and nickName from a map, returning null if the map or key is missing.
 */
package com.draneria.xxw.snas.bean

data class AlipayUserInfo(
    val map: Map<String, String>?
) {
    fun getAvatar(): String? {
        return map?.get("avatar")
    }

    fun getNickName(): String? {
        return map?.get("nickName")
    }

}
