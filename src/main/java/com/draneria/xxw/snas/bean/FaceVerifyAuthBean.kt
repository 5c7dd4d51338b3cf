/*
 * Holds a certifyId and pageUrl pair; either may be null.
 */
package com.draneria.xxw.snas.bean

data class FaceVerifyAuthBean(
    val certifyId: String?,
    val pageUrl: String?
)
