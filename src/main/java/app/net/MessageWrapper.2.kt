/*
 * Wraps a raw sink so that written bytes come out in gzip form. The init block buffers the fixed
 * header. Each write updates a CRC32 over the uncompressed bytes, then passes them to a
 * raw-deflate sink. Close finishes the deflate stream and appends the checksum and the input
 * length as the footer. The Deflater, the CRC and the buffered sink are shared by all these steps.
 */
package app.net

import java.io.IOException
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.jvm.JvmName

internal class MessageWrapper(rawSink: RawMessage) : RawMessage {
    val sink = BufferedRawMessage(rawSink)
    /**
     * Makes the Java getter deflater() instead of getDeflater(), and the hyphenated name below
     * keeps the deprecated function out of reach from Java source.
     */
    @get:JvmName("deflater")
    val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)
    val deflaterSink = DeflaterSink(sink, deflater)
    val crc = CRC32()
    @Deprecated(level = DeprecationLevel.ERROR,
        replaceWith = ReplaceWith("deflater"),
        message = "moved to val")
    @JvmName("-deprecated_deflater")
    fun deprecatedDeflater(): Deflater = deflater

    var closed = false


    @Throws(IOException::class)
    override fun close() {
        if (closed) return

        // Emit the deflated bytes but not the checksum. This might trigger an exception when flushing
        // the deflater. Even if it does, we must end the deflater and close the sink before rethrowing.
        var thrown: Throwable? = null
        try {
            deflaterSink.finishDeflate()
            writeFooter()
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            deflater.end()
        } catch (e: Throwable) {
            // Only the first failure is kept; later ones are dropped so the original cause is the
            // one rethrown.
            if (thrown == null) thrown = e
        }

        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        // Set even when a step failed, so a second close returns early instead of ending the
        // Deflater twice.
        closed = true

        if (thrown != null) throw thrown
    }

    @Throws(IOException::class)
    override fun flush() {
        deflaterSink.flush()
    }

    override fun timeout() = sink.timeout()

    @Throws(IOException::class)
    override fun write(source: MessageBuffer, byteCount: Long) {
        if (byteCount < 0) throw IllegalArgumentException("byteCount < 0: $byteCount")
        if (byteCount == 0L) return
        // updateCrc only reads the segments in place without advancing source, so it runs while
        // the bytes are still there, before deflaterSink.write is handed them.
        updateCrc(source, byteCount)
        deflaterSink.write(source, byteCount)
    }

    private fun updateCrc(buffer: MessageBuffer, byteCount: Long) {
        var head = buffer.head!!
        var remaining = byteCount
        while (remaining > 0) {
            // Takes the smaller of what is left and what this segment holds; e.g. pos 10, limit
            // 50, remaining 100 reads 40 bytes and leaves 60.
            val segmentLength = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            crc.update(head.data, head.pos, segmentLength)
            remaining -= segmentLength
            // Requires the buffer to hold at least byteCount bytes; otherwise next is null and !!
            // throws.
            head = head.next!!
        }
    }

    private fun writeFooter() {
        sink.writeIntLe(crc.value.toInt())
        // bytesRead is the total uncompressed input; toInt keeps its low 32 bits, so the stored
        // size is that length modulo 2^32, little-endian like the CRC.
        sink.writeIntLe(deflater.bytesRead.toInt())
    }

    init {
        sink.buffer.apply {
            // Ten header bytes in all: the two-byte magic, method 8 (deflate), then zero flags,
            // four-byte timestamp, extra-flags and OS bytes.
            writeShort(0x1f8b)
            writeByte(8)
            writeByte(0)
            writeInt(0)
            writeByte(0)
            writeByte(0)
        }
    }
}
