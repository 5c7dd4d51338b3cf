/*
 * A sink that discards written bytes by skipping them in the source, with no timeout.
 */
package app.net

import okio.Buffer
import okio.Timeout

internal class NullSink : RawMessage {
    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun write(source: Buffer, byteCount: Long) {
        source.skip(byteCount)
    }

    override fun flush() {
    }

    override fun close() {
    }
}
