/*
 * Declares an okio-style sink: write takes a Buffer and a byte count, and write, flush and close
 * may throw IOException.
 */
package app.net

import java.io.Closeable
import java.io.Flushable
import java.io.IOException
import okio.Buffer
import okio.Timeout

interface RawMessage : Closeable, Flushable {
    fun timeout(): Timeout

    @Throws(IOException::class)
    fun write(source: Buffer, byteCount: Long)

    @Throws(IOException::class)
    override fun flush()

    @Throws(IOException::class)
    override fun close()
}
