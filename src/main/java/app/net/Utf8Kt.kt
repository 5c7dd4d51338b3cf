/*
 * Converts between Kotlin strings and UTF-8 bytes by hand. The encoder walks UTF-16 chars, writing
 * one to three bytes each and four for a valid surrogate pair; an unpaired surrogate becomes '?'.
 * The decoder reads a byte range and emits U+FFFD for malformed, overlong, surrogate-encoding or
 * truncated sequences. It rebuilds characters above U+FFFF as surrogate pairs.
 */
package app.net

fun String.toUtf8Bytes(): ByteArray {
    // Four bytes per char is an upper bound, since a BMP char needs at most three and a surrogate
    // pair needs four for two chars. The buffer cannot overflow, and copyOf(pos) trims it at the
    // end.
    val maxBytes = length * 4
    val bytes = ByteArray(maxBytes)
    var pos = 0
    var i = 0
    while (i < length) {
        val c = this[i]
        when {
            c.code < 0x80 -> {
                bytes[pos++] = c.code.toByte()
            }

            c.code < 0x800 -> {
                // For 'é' (0xE9) this writes 0xC3 and then 0xA9.
                bytes[pos++] = (((c.code shr 6) and 0xFF) or 0xC0).toByte()
                bytes[pos++] = (((c.code and 0x3F) and 0xFF) or 0x80).toByte()
            }

            c in '\uD800'..'\uDBFF' -> {
                if (i + 1 < this.length) {
                    val c2 = this[i + 1]
                    if (c2 in '\uDC00'..'\uDFFF') {
                        // The constant removes both surrogate bases and adds 0x10000, so U+D83D
                        // U+DE00 gives 0x1F600.
                        val code = (c.code shl 10) + c2.code + (0x010000 - (0xD800 shl 10) - 0xDC00)
                        bytes[pos++] = (((code shr 18) and 0xFF) or 0xF0).toByte()
                        bytes[pos++] = (((code shr 12) and 0x3F) or 0x80).toByte()
                        bytes[pos++] = (((code shr 6) and 0x3F) or 0x80).toByte()
                        bytes[pos++] = (((code and 0x3F) and 0xFF) or 0x80).toByte()
                        // This extra step skips the consumed low surrogate; the usual increment at
                        // the end of the loop adds the other.
                        i++
                    } else {
                        // A high surrogate followed by a non-low char becomes '?', and that next
                        // char is then encoded on its own.
                        bytes[pos++] = '?'.code.toByte()
                    }
                } else {
                    bytes[pos++] = '?'.code.toByte()
                }
            }

            // A lone low surrogate cannot be encoded
            c in '\uDC00'..'\uDFFF' -> {
                bytes[pos++] = '?'.code.toByte()
            }

            else -> {
                // Chars from 0x800 to 0xFFFF that are not surrogates take three bytes; for example
                // '中' (U+4E2D) becomes E4 B8 AD.
                bytes[pos++] = (((c.code shr 12) and 0xFF) or 0xE0).toByte()
                bytes[pos++] = (((c.code shr 6) and 0x3F) or 0x80).toByte()
                bytes[pos++] = (((c.code and 0x3F) and 0xFF) or 0x80).toByte()
            }
        }
        i++
    }

    return bytes.copyOf(pos)
}

fun ByteArray.decodeUtf8(beginIndex: Int = 0, endIndex: Int = size): String {
    if (beginIndex < 0 || endIndex > size || beginIndex > endIndex) {
        throw ArrayIndexOutOfBoundsException("size=${size} beginIndex=${beginIndex} endIndex=${endIndex}")
    }
    // Every step consumes at least as many bytes as it emits chars, and a four-byte sequence
    // yields only two chars, so the byte count is enough room.
    val chars = CharArray(endIndex - beginIndex)
    var charPos = 0
    var i = beginIndex

    while (i < endIndex) {
        // Bytes are signed, so b >= 0 means ASCII. The lead-byte tests rely on sign extension:
        // 0xC3 is -61, and -61 shr 5 is -2.
        val b = this[i].toInt()

        if (b >= 0) {
            // 1-byte sequence (0xxxxxxx)
            chars[charPos++] = b.toChar()
            i++
        } else if (b shr 5 == -0x2) {
            // 2-byte sequence (110xxxxx)
            if (endIndex <= i + 1) {
                // A two-byte lead with no following byte in range becomes a single replacement
                // char.
                chars[charPos++] = '\uFFFD'
                i += if (endIndex > i + 1 && (this[i + 1].toInt() and 0xC0) == 0x80) 2 else 1
            } else {
                val b1 = this[i + 1].toInt()
                i += if ((b1 and 0xC0) != 0x80) {
                    chars[charPos++] = '\uFFFD'
                    1
                } else {
                    // XOR with 0xF80 cancels the sign-extended lead bits and the 10 marker of b1,
                    // so bytes C3 A9 give 0xE9.
                    val c = (b shl 6) xor b1 xor 0xF80
                    // A result below 0x80 is an overlong encoding of ASCII and is replaced.
                    chars[charPos++] = if (c < 0x80) '\uFFFD' else c.toChar()
                    2
                }
            }
        } else if (b shr 4 == -0x2) {
            // 3-byte sequence (1110xxxx)
            if (endIndex <= i + 2) {
                chars[charPos++] = '\uFFFD'
                // The lead byte is skipped together with whatever continuation bytes lie before
                // endIndex, so a cut-off sequence yields one U+FFFD.
                i += if (endIndex > i + 1 && (this[i + 1].toInt() and 0xC0) == 0x80) {
                    if (endIndex > i + 2 && (this[i + 2].toInt() and 0xC0) == 0x80) 3 else 2
                } else {
                    1
                }
            } else {
                val b1 = this[i + 1].toInt()
                if ((b1 and 0xC0) != 0x80) {
                    chars[charPos++] = '\uFFFD'
                    i += 1
                } else {
                    val b2 = this[i + 2].toInt()
                    if ((b2 and 0xC0) != 0x80) {
                        chars[charPos++] = '\uFFFD'
                        i += 2
                    } else {
                        // The constant cancels the sign extension and the three marker patterns,
                        // so E4 B8 AD gives 0x4E2D.
                        val c = (b shl 12) xor
                                (b1 shl 6) xor b2 xor
                                0xFFFE1F80.toInt()
                        // Values below 0x800 are overlong, and values in 0xD800..0xDFFF would be
                        // encoded surrogates; both are replaced.
                        if (c < 0x800 || c in 0xD800..0xDFFF) {
                            chars[charPos++] = '\uFFFD'
                            i += 3
                        } else {
                            chars[charPos++] = c.toChar()
                            i += 3
                        }
                    }
                }
            }
        } else if (b shr 3 == -0x2) {
            // 4-byte sequence (11110xxx)
            if (endIndex <= i + 3) {
                chars[charPos++] = '\uFFFD'
                i += if (endIndex > i + 1 && (this[i + 1].toInt() and 0xC0) == 0x80) {
                    if (endIndex > i + 2 && (this[i + 2].toInt() and 0xC0) == 0x80) 3 else 2
                } else {
                    1
                }
            } else {
                val b1 = this[i + 1].toInt()
                if ((b1 and 0xC0) != 0x80) {
                    chars[charPos++] = '\uFFFD'
                    i += 1
                } else {
                    val b2 = this[i + 2].toInt()
                    if ((b2 and 0xC0) != 0x80) {
                        chars[charPos++] = '\uFFFD'
                        i += 2
                    } else {
                        val b3 = this[i + 3].toInt()
                        if ((b3 and 0xC0) != 0x80) {
                            chars[charPos++] = '\uFFFD'
                            i += 3
                        } else {
                            // F0 9F 98 80 combines to 0x1F600 once the constant strips the markers
                            // and the sign extension.
                            val c = (b shl 18) xor
                                    (b1 shl 12) xor
                                    (b2 shl 6) xor b3 xor
                                    0x381F80

                            // Only code points from 0x10000 through 0x10FFFF are kept; anything
                            // else consumes four bytes and becomes one U+FFFD.
                            if (c > 0x10FFFF || c in 0xD800..0xDFFF || c < 0x10000 || c == '\uFFFD'.code) {
                                chars[charPos++] = '\uFFFD'
                                i += 4
                            } else {
                                // Adding c ushr 10 to 0xD7C0 equals 0xD800 + ((c - 0x10000) shr
                                // 10): for 0x1F600 this gives 0xD83D, and the low half is 0xDE00.
                                val highSurrogate = '\uD7C0' + (c ushr 10)
                                chars[charPos++] = highSurrogate
                                chars[charPos++] = '\uDC00' + (c and 0x3FF)
                                i += 4
                            }
                        }
                    }
                }
            }
        } else {
            // 非法序列
            chars[charPos++] = '\uFFFD'
            // Stray continuation bytes and lead bytes 0xF8 to 0xFF each become one replacement
            // char.
            i++
        }
    }

    // Only the filled prefix becomes the string.
    return String(chars, 0, charPos)
}
