/*
 * Wraps a RawMessage and passes each write, flush, timeout and close call straight to it, so a
 * subclass overrides only the calls it needs to change.
 */
package app.net

import java.io.IOException
import okio.Buffer
import okio.Timeout

abstract class ForwardingSink(
    @get:JvmName("delegate") val delegate: RawMessage
) : RawMessage {

    /**
     * The JvmName keeps this function from clashing with the property getter, which is also named
     * delegate on the JVM.
     */
    @JvmName("-deprecated_delegate")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "delegate"),
        level = DeprecationLevel.ERROR
    )
    fun delegate(): RawMessage = delegate

    @Throws(IOException::class)
    override fun write(source: Buffer, byteCount: Long) = delegate.write(source, byteCount)

    @Throws(IOException::class)
    override fun flush() = delegate.flush()

    override fun timeout(): Timeout = delegate.timeout()

    @Throws(IOException::class)
    override fun close() = delegate.close()

    override fun toString() = "${javaClass.simpleName}($delegate)"
}
