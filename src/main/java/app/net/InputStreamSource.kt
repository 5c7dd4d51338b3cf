/*
 * Adapts a blocking `InputStream` into an Okio-style `Source` that reads directly into the tail
 * segment of a `Buffer`. Each read checks the timeout first and copies at most one segment's free
 * space.
 */
package app.net

import java.io.IOException
import java.io.InputStream
import okio.Buffer
import okio.Timeout

open class InputStreamSource(private val input: InputStream, private val timeout: Timeout) :
    Source {
    override fun close() {
        input.close()
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        // A zero count returns before validation, so it never checks the timeout or touches the
        // stream.
        if (byteCount == 0L) return 0
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        try {
            timeout.throwIfReached()
            val tail = sink.writableSegment(1)
            // Caps the read at the room left in the tail segment's 8192-byte array; for example, a
            // limit of 8000 and a `byteCount` of 1000 allow 192 bytes.
            val maxToCopy = Math.min(byteCount, (8192 - tail.limit).toLong()).toInt()
            val bytesRead = input.read(tail.data, tail.limit, maxToCopy)
            if (bytesRead == -1) {
                if (tail.pos == tail.limit) { // We allocated a tail segment, but didn't end up needing it. Recycle!
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                return -1
            }
            // The segment limit and the buffer size grow together, so the buffer's byte count
            // matches its segments.
            tail.limit += bytesRead
            sink.size += bytesRead.toLong()
            return bytesRead.toLong()
        } catch (e: AssertionError) {
            // Assertion errors that `FsFiles` classifies as non-recoverable surface as
            // `IOException`; any others propagate unchanged.
            if (FsFiles.isNonRecoverableAssertion(e)) {
                throw IOException(e)
            }
            throw e
        }
    }

    override fun timeout(): Timeout {
        return timeout
    }

    override fun toString(): String {
        return "source($input)"
    }
}
