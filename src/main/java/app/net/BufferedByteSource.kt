/*
 * Declares a buffered byte-source contract that joins this package's Source with java.nio
 * ReadableByteChannel. Callers can use typed reads, okio ByteString and Buffer values,
 * Charset-decoded strings, byte and ByteString searches, and an InputStream view. The interface
 * holds no behaviour of its own, so every result depends on the class that implements it. peek
 * returns another BufferedByteSource, so code written against this interface also runs on a peeked
 * view.
 */
package app.net

import java.io.IOException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import java.nio.charset.Charset
import kotlin.DeprecationLevel
import okio.ByteString
import okio.Buffer

/** Buffered source of bytes that can also be read as a [ReadableByteChannel]. */
interface BufferedByteSource : Source, ReadableByteChannel {
    /**
     * Live okio Buffer behind this source; bufferLegacy below is only a deprecated alias that
     * points callers here.
     */
    val buffer: Buffer

    @Throws(IOException::class)
    fun exhausted(): Boolean

    @Throws(IOException::class)
    fun require(byteCount: Long)

    @Throws(IOException::class)
    fun request(byteCount: Long): Boolean

    @Throws(IOException::class)
    fun readByte(): Byte

    @Throws(IOException::class)
    fun readShort(): Short

    @Throws(IOException::class)
    fun readShortLe(): Short

    @Throws(IOException::class)
    fun readInt(): Int

    @Throws(IOException::class)
    fun readIntLe(): Int

    @Throws(IOException::class)
    fun readNextInt(): Int

    @Throws(IOException::class)
    fun readLong(): Long

    @Throws(IOException::class)
    fun readLongLe(): Long

    @Throws(IOException::class)
    fun readDecimalLong(): Long

    @Throws(IOException::class)
    fun readHexadecimalUnsignedLong(): Long

    @Throws(IOException::class)
    fun skip(byteCount: Long)

    @Throws(IOException::class)
    fun readByteString(byteCount: Long): ByteString

    @Throws(IOException::class)
    fun select(options: ByteOptions): Int

    /**
     * This ByteArray overload sits beside the inherited ReadableByteChannel.read(ByteBuffer), and
     * the two differ only by parameter type.
     */
    @Throws(IOException::class)
    fun read(sink: ByteArray): Int

    @Throws(IOException::class)
    fun read(sink: ByteArray, offset: Int, byteCount: Int): Int

    @Throws(IOException::class)
    fun readAllTo(sink: RawMessage): Long

    @Throws(IOException::class)
    fun readFully(sink: ByteArray)

    @Throws(IOException::class)
    fun readAllByteArray(): ByteArray

    @Throws(IOException::class)
    fun readAllByteString(): ByteString

    @Throws(IOException::class)
    fun readByteArray(byteCount: Long): ByteArray

    @Throws(IOException::class)
    fun readToSink(sink: Buffer, byteCount: Long)

    @Throws(IOException::class)
    fun readString(byteCount: Long, charset: Charset): String

    @Throws(IOException::class)
    fun readString(charset: Charset): String

    @Throws(IOException::class)
    fun readAsciiString(byteCount: Long): String

    @Throws(IOException::class)
    fun readUtf8LineOrNull(): String?

    @Throws(IOException::class)
    fun readUtf8LineStrict(): String

    @Throws(IOException::class)
    fun readUtf8(): String

    @Throws(IOException::class)
    fun readUtf8(byteCount: Long): String

    @Throws(IOException::class)
    fun indexOfByte(b: Byte, fromIndex: Long): Long

    @Throws(IOException::class)
    fun indexOfByteAt(b: Byte): Long

    @Throws(IOException::class)
    fun indexOfByteInRange(b: Byte, fromIndex: Long, toIndex: Long): Long

    @Throws(IOException::class)
    fun indexOfByteStringAll(bytes: ByteString): Long

    @Throws(IOException::class)
    fun indexOfByteStringFrom(bytes: ByteString, fromIndex: Long): Long

    @Throws(IOException::class)
    fun indexOfByteString(bytes: ByteString, fromIndex: Long): Long

    @Throws(IOException::class)
    fun indexOfAnyByteString(bytes: ByteString): Long

    @Throws(IOException::class)
    fun rangeEquals(offset: Long, bytes: ByteString): Boolean

    /**
     * Positions in the source are Long, while bytesOffset and byteCount index into the ByteString
     * and are Int, matching ByteString's Int-sized indexing.
     */
    @Throws(IOException::class)
    fun rangeEqualsSlice(
        offset: Long,
        bytes: ByteString,
        bytesOffset: Int,
        byteCount: Int,
    ): Boolean

    /**
     * peek is not declared to throw IOException, unlike the read and search members.
     */
    fun peek(): BufferedByteSource

    fun inputStream(): InputStream

    /**
     * WARNING level keeps existing uses compiling while flagging them, and ReplaceWith lets the
     * IDE rewrite each use to the buffer property.
     */
    @Deprecated(
        message = "moved to val: use getBuffer() instead",
        replaceWith = ReplaceWith(expression = "buffer"),
        level = DeprecationLevel.WARNING)
    val bufferLegacy: Buffer
}
