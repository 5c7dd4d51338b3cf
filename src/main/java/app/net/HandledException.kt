/*
 * Wraps a Throwable with a handled flag that can be set once atomically. markHandled flips
 * _handled from 0 to 1 by compare-and-set and returns true only for the first caller that
 * succeeds.
 */
package app.net

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.jvm.JvmField

open class HandledException(
        @JvmField
        val cause: Throwable,
        handled: Boolean = false
) {
    @Volatile
    @JvmField
    var _handled = if (handled) 1 else 0
    val isHandled: Boolean get() = _handled != 0
    fun markHandled() =
            HANDLED_UPDATER.compareAndSet(this, 0, 1)

    override fun toString(): String = "${this.classSimpleName}[$cause]"

    internal companion object {
        /**
         * newUpdater finds _handled by name and requires a volatile int field, so renaming or
         * retyping that field fails here at runtime.
         */
        @JvmField
        val HANDLED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(HandledException::class.java, "_handled")
    }
}
