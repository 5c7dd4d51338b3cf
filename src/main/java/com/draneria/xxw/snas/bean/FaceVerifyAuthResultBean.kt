/*
 * Holds nullable string result fields; success() checks certifyState alone.
 */
package com.draneria.xxw.snas.bean

data class FaceVerifyAuthResultBean(
    val alivePhoto: String?,
    val attackFlag: String?,
    val certifyState: String?,
    val quality: String?,
    val score: String?
) {
    fun success(): Boolean {
        // Case-sensitive match; a null certifyState gives false.
        return "SUCCESS" == certifyState
    }
}
