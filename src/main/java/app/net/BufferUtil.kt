/*
 * Holds low-level helpers for byte buffers: comparing byte ranges, checking offset and count
 * arguments, mixing Int and Long in min and mask operations, formatting numbers as hex, and
 * swapping or rotating bits. Every member is stateless except defaultUnsafeCursor, one shared
 * cursor that resolveUnsafeCursor swaps for a fresh instance, so callers that pass the default
 * never end up sharing that object. Most one-line helpers are inline, so they add no call at
 * runtime.
 */
package app.net

import okio.Buffer.UnsafeCursor
import kotlin.experimental.xor
import okio.ByteString

internal object BufferUtil {

    /**
     * Sentinel that sizeOrDefault checks for; passing it as the count selects the ByteString's
     * full size instead of a real number.
     */
    val noValue: Int = -1234567890

    /**
     * Shared default instance; resolveUnsafeCursor detects it by identity and never returns it.
     */
    val defaultUnsafeCursor: UnsafeCursor = UnsafeCursor()

    /** `true` if the `byteCount` bytes of `a` starting at `aOffset` equal those of `b` starting at `bOffset`.  */
    fun rangeEquals(
        a: ByteArray,
        aOffset: Int,
        b: ByteArray,
        bOffset: Int,
        byteCount: Int,
    ): Boolean {
        // No bounds are checked, so both ranges must fit their arrays or indexing throws; a
        // byteCount of zero returns true.
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) return false
        }
        return true
    }

    fun checkOffsetAndCount(
        size: Long,
        offset: Long,
        byteCount: Long,
    ) {
        // The infix or binds tighter than <, so (offset or byteCount) is negative when either
        // value is negative. The last test subtracts instead of adding, so offset + byteCount
        // cannot overflow; e.g. size=10, offset=4, byteCount=7 throws because 6 < 7.
        if (offset or byteCount < 0L || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException(
                "size=$size offset=$offset byteCount=$byteCount",
            )
        }
    }

    /**
     * Compares by reference, so only the shared default is replaced; any cursor the caller
     * supplies is returned unchanged.
     */
    fun resolveUnsafeCursor(unsafeCursor: UnsafeCursor): UnsafeCursor =
        if (unsafeCursor === defaultUnsafeCursor) UnsafeCursor() else unsafeCursor

    @Suppress("NOTHING_TO_INLINE") // Kotlin idiomatic sugar.
    inline fun Int.minIntLong(other: Long): Long = minOf(toLong(), other)

    @Suppress("NOTHING_TO_INLINE") // Kotlin idiomatic sugar.
    inline fun Long.minLongInt(other: Int): Long = minOf(this, other.toLong())

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun ByteString.sizeOrDefault(other: Int): Int =
        if (other == BufferUtil.noValue) size else other

    fun Int.intToHexString(): String {
        // Zero is handled first because trimming leading zero digits would otherwise leave an
        // empty string.
        if (this == 0) return "0"

        // Builds all eight nibbles from most to least significant; the 0xf mask keeps each index
        // in 0..15 even for negative values, whose arithmetic shr fills with sign bits, so -1
        // yields eight digits.
        val CHARS =
            charArrayOf(
                hexDigits[this shr 28 and 0xf],
                hexDigits[this shr 24 and 0xf],
                hexDigits[this shr 20 and 0xf],
                hexDigits[this shr 16 and 0xf],
                hexDigits[this shr 12 and 0xf],
                hexDigits[this shr 8 and 0xf],
                hexDigits[this shr 4 and 0xf],
                hexDigits[this and 0xf],
            )
        // Skips leading zero digits; e.g. 26 gives nibbles 0,0,0,0,0,0,1,10, so i stops at 6 and
        // two characters remain.
        var i = 0
        while (i < CHARS.size) {
            if (CHARS[i] != '0') break
            i++
        }
        return CHARS.concatToString(
            startIndex = i,
            endIndex = CHARS.size,
        )
    }

    fun Byte.byteToHexString(): String {
        // Always returns exactly two digits with no zero trimming; toInt sign-extends the byte,
        // but the mask keeps each nibble in 0..15, so byte -1 maps to digits 15 and 15.
        val CHARS =
            charArrayOf(
                hexDigits[this.toInt() shr 4 and 0xf],
                hexDigits[this.toInt() shr 0 and 0xf],
            )
        return CHARS.concatToString()
    }

    fun Long.longToHexString(): String {
        // Works like intToHexString over sixteen nibbles; zero returns "0" and any other value
        // keeps between one and sixteen digits.
        if (this == 0L) return "0"

        val CHARS =
            charArrayOf(
                hexDigits[(this shr 60 and 0xfL).toInt()],
                hexDigits[(this shr 56 and 0xfL).toInt()],
                hexDigits[(this shr 52 and 0xfL).toInt()],
                hexDigits[(this shr 48 and 0xfL).toInt()],
                hexDigits[(this shr 44 and 0xfL).toInt()],
                hexDigits[(this shr 40 and 0xfL).toInt()],
                hexDigits[(this shr 36 and 0xfL).toInt()],
                hexDigits[(this shr 32 and 0xfL).toInt()],
                hexDigits[(this shr 28 and 0xfL).toInt()],
                hexDigits[(this shr 24 and 0xfL).toInt()],
                hexDigits[(this shr 20 and 0xfL).toInt()],
                hexDigits[(this shr 16 and 0xfL).toInt()],
                hexDigits[(this shr 12 and 0xfL).toInt()],
                hexDigits[(this shr 8 and 0xfL).toInt()],
                hexDigits[(this shr 4 and 0xfL).toInt()],
                hexDigits[(this and 0xfL).toInt()],
            )
        var i = 0
        while (i < CHARS.size) {
            if (CHARS[i] != '0') break
            i++
        }
        return CHARS.concatToString(
            startIndex = i,
            endIndex = CHARS.size,
        )
    }

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Int.rotateLeftInt(bitCount: Int): Int = shl(bitCount) or ushr(32 - bitCount)

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Byte.andByteInt(other: Int): Int = toInt().and(other)

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Byte.andByteLong(other: Long): Long = toLong().and(other)

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Int.andIntLong(other: Long): Long = toLong().and(other)

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun noop(): Unit {}

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Int.reverseBytesInt(): Int =
        (
            and(-0x1000000) ushr 24
                or (and(0x00ff0000) ushr 8)
                or (and(0x0000ff00) shl 8)
                or (and(0x000000ff) shl 24)
        )

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Long.reverseBytesLong(): Long =
        (
            and(-0x100000000000000L) ushr 56
                or (and(0x00ff000000000000L) ushr 40)
                or (and(0x0000ff0000000000L) ushr 24)
                or (and(0x000000ff00000000L) ushr 8)
                or (and(0x00000000ff000000L) shl 8)
                or (and(0x0000000000ff0000L) shl 24)
                or (and(0x000000000000ff00L) shl 40)
                or (and(0x00000000000000ffL) shl 56)
        )

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Short.reverseBytesShort(): Short {
        // Masking to 16 bits first drops the sign extension, so the high byte shifts down cleanly;
        // e.g. 0x1234 becomes 0x3412.
        val i = toInt() and 0xffff
        return (i and 0xff00 ushr 8 or (i and 0x00ff shl 8)).toShort()
    }

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Byte.shiftLeftByte(other: Int): Int = toInt() shl other

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Long.rotateRightLong(bitCount: Int): Long = shl(64 - bitCount) or ushr(bitCount)

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Byte.shiftRightByte(other: Int): Int = toInt() shr other

    @Suppress("NOTHING_TO_INLINE") // Syntactic sugar.
    inline fun Byte.xorBytes(other: Byte): Byte = this.xor(other)
}
