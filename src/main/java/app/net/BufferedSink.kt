/*
 * Declares the write side of a buffered sink: typed writes of byte strings, byte arrays, sources,
 * strings with or without a charset, integers of several widths, code points and decimal or hex
 * longs. Every write method except writeAllFrom returns the sink itself, so calls can be chained.
 * The interface also extends RawMessage and WritableByteChannel, so it can be passed to code that
 * expects a NIO channel. Nearly every operation declares IOException, including emit,
 * emitCompleteSegments and flush.
 */
package app.net

import okio.ByteString
import java.io.IOException
import java.io.OutputStream
import java.nio.channels.WritableByteChannel
import java.nio.charset.Charset
import okio.Buffer

/** A sink that keeps a buffer and offers typed write methods. */
interface BufferedSink : RawMessage, WritableByteChannel {
    /**
     * This is the deprecated function form of the buffer property declared at the end. The
     * ReplaceWith entry lets the IDE rewrite calls into the property form.
     */
    @Suppress("DEPRECATION")
    @Deprecated(
        "moved to val: use getBuffer() instead",
        ReplaceWith(expression = "buffer"),
    )
    fun buffer(): Buffer

    @Throws(IOException::class)
    fun write(byteString: ByteString): BufferedSink

    /**
     * offset and byteCount pick a range of the byte string instead of writing all of it.
     */
    @Throws(IOException::class)
    fun write(
        byteString: ByteString,
        offset: Int,
        byteCount: Int,
    ): BufferedSink

    @Throws(IOException::class)
    fun write(source: ByteArray): BufferedSink

    @Throws(IOException::class)
    fun write(
        source: ByteArray,
        offset: Int,
        byteCount: Int,
    ): BufferedSink

    /**
     * This method returns a Long instead of the sink, so it cannot be used in a chain of writes.
     */
    @Throws(IOException::class)
    fun writeAllFrom(source: Source): Long

    @Throws(IOException::class)
    fun write(
        source: Source,
        byteCount: Long,
    ): BufferedSink

    @Throws(IOException::class)
    fun writeString(string: String): BufferedSink

    /**
     * beginIndex and endIndex choose a substring of string. The overloads that take a Charset add
     * an explicit encoding to the same two shapes.
     */
    @Throws(IOException::class)
    fun writeString(
        string: String,
        beginIndex: Int,
        endIndex: Int,
    ): BufferedSink

    @Throws(IOException::class)
    fun writeString(
        string: String,
        charset: Charset,
    ): BufferedSink

    @Throws(IOException::class)
    fun writeString(
        string: String,
        beginIndex: Int,
        endIndex: Int,
        charset: Charset,
    ): BufferedSink

    @Throws(IOException::class)
    fun writeByte(b: Int): BufferedSink

    @Throws(IOException::class)
    fun writeShort(s: Int): BufferedSink

    @Throws(IOException::class)
    fun writeShortLe(s: Int): BufferedSink

    @Throws(IOException::class)
    fun writeInt(i: Int): BufferedSink

    @Throws(IOException::class)
    fun writeIntLe(i: Int): BufferedSink

    @Throws(IOException::class)
    fun writeCodePoint(codePoint: Int): BufferedSink

    @Throws(IOException::class)
    fun writeLong(v: Long): BufferedSink

    @Throws(IOException::class)
    fun writeLongLe(v: Long): BufferedSink

    @Throws(IOException::class)
    fun writeDecimalLong(v: Long): BufferedSink

    @Throws(IOException::class)
    fun writeHexLong(v: Long): BufferedSink

    @Throws(IOException::class)
    fun emit(): BufferedSink

    @Throws(IOException::class)
    fun emitCompleteSegments(): BufferedSink

    /** Returns an output stream that writes to this sink. */
    fun outputStream(): OutputStream

    @Throws(IOException::class)
    override fun flush()

    /**
     * This is the property form of the deprecated buffer() function above.
     */
    val buffer: Buffer
}
