package app.net

import java.io.IOException
import okio.Buffer
import okio.Timeout

/**
 * A [Source] that reads ahead from the upstream source's buffer without consuming it.
 */
class PeekSource(
    private val upstream: BufferedByteSource,
) : Source {
    private val buffer: Buffer = upstream.buffer

    private var segment: Segment? = buffer.head // Used to detect illegal usage of PeekSource.
    /**
     * This is -1 when the buffer was empty at creation. The real head is captured on the first
     * read.
     */
    private var expectedPos: Int = if (segment != null) segment!!.pos else -1

    /** The current position within the peeked stream. */
    private var bytesRead: Long = 0

    private var closed = false

    @Throws(IOException::class)
    override fun read(
        sink: Buffer,
        byteCount: Long,
    ): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        check(!closed == true) { "closed" }

        // Source becomes invalid if there is an expected Segment and it and the expected position
        // do not match the current head and head position of the buffer.
        check(segment == null || segment === buffer.head && expectedPos == buffer.head!!.pos) {
            "Peek source is invalid because upstream source was used"
        }

        if (byteCount == 0L) return 0L
        // Asks upstream to buffer one byte past what was already peeked. A false result means
        // upstream is exhausted.
        if (!upstream.request(bytesRead + 1)) return -1L

        // Capture the first segment.
        if (segment == null && buffer.head != null) {
            segment = buffer.head
            expectedPos = buffer.head!!.pos
        }

        // Copy up to byteCount bytes from 'buffer', starting at bytesRead.
        val bytesToCopy = minOf(byteCount, buffer.size - bytesRead)
        buffer.copyTo(sink, bytesRead, bytesToCopy)
        bytesRead += bytesToCopy
        return bytesToCopy
    }

    override fun timeout(): Timeout = upstream.timeout()

    override fun close() {
        // Upstream stays open. Closing only makes later reads fail the closed check.
        closed = true
    }
}
