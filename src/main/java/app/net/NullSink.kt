package app.net

internal class NullSink : RawMessage {
    override fun timeout(): Timeout2 {
        return Timeout2.NONE
    }

    /**
     * Consumes the bytes from source so the caller sees them as written.
     */
    override fun write(source: Buffer, byteCount: Long) {
        source.skip(byteCount)
    }

    override fun flush() {
    }

    override fun close() {
    }
}
