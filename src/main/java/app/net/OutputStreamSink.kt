/*
 * Adapts an OutputStream to the sink interface, draining the source buffer one segment at a time
 * into the stream and checking the timeout before each chunk.
 */
package app.net

import java.io.OutputStream
import okio.Buffer
import okio.Timeout

internal class OutputStreamSink(
    private val stream: OutputStream,
    private val timeout: Timeout
) : RawMessage {

    override fun close() = stream.close()

    override fun flush() = stream.flush()

    override fun timeout() = timeout

    override fun toString() = "sink($stream)"

    override fun write(source: Buffer, byteCount: Long) {
        checkOffsetAndCount(source.size, 0, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            timeout.throwIfReached()
            val head = source.head!!
            // Copies at most what the head segment holds: with 6 readable bytes there and
            // byteCount 10, the first pass writes 6 and the next writes 4.
            val toCopy = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            stream.write(head.data, head.pos, toCopy)
            head.pos += toCopy
            remaining -= toCopy.toLong()
            source.size = source.size - toCopy.toLong()
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
        }
    }
}
