package app.net

import java.io.IOException
import okio.Buffer

/**
 * A forwarding source that fails unless a declared number of bytes are read from it.
 *
 * @param expectedLength the number of bytes which this source should read, in order to be
 *     considered complete.
 * @param enforceLimit if `true`, reads stop once [expectedLength] bytes have been read.
 */
internal class ExactLengthSource(
    delegate: Source,
    private val expectedLength: Long,
    private val enforceLimit: Boolean,
) : ForwardingSource(delegate) {
    private var bytesRead = 0L

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        var byteCountToRead = byteCount
        // Once the count has overshot, later calls request 0 bytes from the delegate.
        if (bytesRead > expectedLength) {
            // More bytes than expected were already read; read nothing more.
            byteCountToRead = 0L
        } else if (enforceLimit) {
            val remaining = expectedLength - bytesRead
            // With enforceLimit, exactly expectedLength bytes are served and then -1 is returned
            // without calling the delegate. For example, expected 10 and read 10 gives -1.
            if (remaining == 0L) return -1L // Limit reached.
            byteCountToRead = minOf(byteCountToRead, remaining)
        }

        val read = super.read(sink, byteCountToRead)
        if (read != -1L) {
            bytesRead += read
        }

        // Fails when the delegate ends early, or when more than expectedLength bytes arrive.
        if ((bytesRead < expectedLength && read == -1L) ||
            bytesRead > expectedLength
        ) {
            if (read > 0L && bytesRead > expectedLength) {
                // Drop the excess bytes from the sink.
                val excessByteCount = bytesRead - expectedLength
                // Trims the overshoot from the tail of sink. For example, expected 10 and 12 read
                // means the last 2 bytes are dropped.
                discardExcess(sink, sink.size - excessByteCount)
            }

            throw IOException(
                "expected $expectedLength bytes but got $bytesRead",
            )
        }

        return read
    }

    /** Keeps the first [keep] bytes of [sink] and drops the rest. */
    private fun discardExcess(
        sink: Buffer,
        keep: Long,
    ) {
        // Moves all of sink aside, copies back the first keep bytes and clears the rest. keep must
        // not exceed sink.size.
        val skipBuffer = Buffer()
        skipBuffer.writeAll(sink)
        sink.write(skipBuffer, keep)
        skipBuffer.clear()
    }
}
