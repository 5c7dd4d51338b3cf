/*
 * Decompresses data from a buffered source into an okio Buffer with java.util.zip.Inflater,
 * writing straight into the sink's tail segment. refillInput hands the inflater the array of the
 * source buffer's head segment, inflate fills the sink, and releaseConsumedInput then skips from
 * the source exactly the bytes the inflater used, so these steps must run in that order.
 * pendingInputBytes is the state that links them.
 */
package app.net

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater
import okio.Buffer
import okio.Timeout

class InflaterSource(
    val source: BufferedByteSource,
    private val inflater: Inflater,
) : app.net.Source {
    private var closed = false

    /**
     * Count of head-segment bytes given to the inflater that have not yet been skipped from the
     * source.
     */
    private var pendingInputBytes = 0

    constructor(source: Source, inflater: Inflater) : this(source.buffer(), inflater)

    private fun releaseConsumedInput() {
        if (pendingInputBytes == 0) return

        // Consumed bytes are those given minus those the inflater still holds; e.g. 100 given with
        // 30 remaining skips 70 and leaves 30 pending.
        val toConsume = pendingInputBytes - inflater.remaining
        pendingInputBytes -= toConsume
        source.skip(toConsume.toLong())
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        // A zero result does not end the read: the loop retries until output appears, the stream
        // finishes or needs a preset dictionary (returning -1), or the source runs out mid-stream.
        while (true) {
            val result = inflateToSink(sink, byteCount)
            if (result > 0L) return result

            if (inflater.finished() || inflater.needsDictionary()) return -1L
            if (source.exhausted()) throw EOFException("source exhausted prematurely")
        }
    }

    fun refillInput(): Boolean {
        // setInput replaces whatever input the inflater still holds, so new input is given only
        // once it needs more; true is returned only when input is needed and the source is
        // exhausted.
        if (!inflater.needsInput()) return false

        if (source.exhausted()) return true

        // Relies on a head segment being present once exhausted() reports false; that segment's
        // whole readable span becomes the pending input.
        val head = source.buffer.head!!
        pendingInputBytes = head.limit - head.pos
        inflater.setInput(head.data, head.pos, pendingInputBytes)
        return false
    }

    fun inflateToSink(
        sink: Buffer,
        byteCount: Long,
    ): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }
        if (byteCount == 0L) return 0L
        try {
            val tail = sink.writableSegment(1)
            // Caps output at the free space in the tail segment, taken as 8192 bytes in all; e.g.
            // a tail with limit 8000 and byteCount 1000 allows 192.
            val maxBytesToRead = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()

            refillInput()
            val bytesRead = inflater.inflate(tail.data, tail.limit, maxBytesToRead)

            releaseConsumedInput()

            if (bytesRead > 0) {
                // The inflater wrote directly into the segment array, so the segment limit and
                // buffer size are advanced by hand.
                tail.limit += bytesRead
                sink.size += bytesRead.toLong()
                return bytesRead.toLong()
            }

            // Nothing was written and the segment is empty, so it is unlinked from the sink and
            // returned to the pool instead of staying in the buffer.
            if (tail.pos == tail.limit) {
                // We allocated a tail segment, but didn't end up needing it. Recycle!
                sink.head = tail.pop()
                SegmentPool.recycle(tail)
            }

            return 0
        } catch (e: DataFormatException) {
            throw IOException(e)
        }
    }

    override fun timeout(): Timeout = source.timeout()

    override fun close() {
        // The closed flag makes repeated close calls no-ops; the inflater's native resources are
        // released before the source is closed.
        if (closed) return
        inflater.end()
        closed = true
        source.close()
    }
}
