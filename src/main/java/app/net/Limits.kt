/*
 * A 7-bit shift with matching byte masks, plus two negative sentinels.
 */
package app.net

object Limits {
    const val SHIFT_BITS = 7
    // 字节的最高位掩码
    const val HIGH_BIT = 128
    // 字节的低 7 位掩码
    const val LOW_MASK = 127
    const val INVALID_ID = -1L
    const val INVALID_TOKEN = -2L
}
