/*
 * Wraps a channel operation's outcome in one unboxed field: the element itself on success, a
 * shared Failed marker on plain failure, or a Closed carrying the closing cause. Every query
 * method tests that field's type, so callers read results through them rather than through value.
 */
package app.net

import kotlinx.coroutines.InternalCoroutinesApi

@JvmInline
value class ChannelResult<out T> @PublishedApi internal constructor(@PublishedApi internal val value: Any?) {

    internal open class Failed {
        override fun toString(): String = "Failed"
    }

    internal class Closed(@JvmField val cause: Throwable?) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        /**
         * A null cause hashes to 0, so closed results without a cause are equal and hash alike.
         */
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }

    @InternalCoroutinesApi
    companion object {
        @InternalCoroutinesApi
        fun <E> success(value: E): ChannelResult<E> {
            return ChannelResult(value)
        }

        @InternalCoroutinesApi
        fun <E> closed(cause: Throwable?): ChannelResult<E> {
            return ChannelResult(Closed(cause))
        }

        @InternalCoroutinesApi
        fun <E> failure(): ChannelResult<E> = ChannelResult(failed)

        private val failed = Failed()
    }

    fun isSuccess(): Boolean = value !is Failed

    fun isFailure(): Boolean = value is Failed

    fun isClosed(): Boolean = value is Closed

    fun getOrNull(): T? = if (!isSuccess()) null else value as T

    fun getOrThrow(): T {
        if (value is Failed) {
            // A closed result with a cause rethrows that cause; a plain failure or a cause-less
            // close falls through to error, which throws IllegalStateException.
            if (value is Closed) {
                val cause = value.cause
                if (cause != null) throw cause
            }
            error("Trying to call 'getOrThrow' on a failed channel result: $value")
        }
        return value as T
    }

    fun exceptionOrNull(): Throwable? = (value as? Closed)?.cause

    override fun toString(): String =
        if (value is Closed) value.toString() else "Value($value)"
}
