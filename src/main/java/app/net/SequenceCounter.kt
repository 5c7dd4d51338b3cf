/*
 * Hands out increasing Long values atomically through a field updater; number starts at 1, so the
 * first next() returns 2.
 */
package app.net

import java.util.concurrent.atomic.AtomicLongFieldUpdater

internal class SequenceCounter {

    companion object {
        @JvmField
        val numberUpdater = AtomicLongFieldUpdater.newUpdater(SequenceCounter::class.java, "number")
    }

    /**
     * AtomicLongFieldUpdater requires a volatile long field that it can reach by this name.
     */
    @JvmField
    @Volatile
    var number : Long = 1

    fun next(): Long = numberUpdater.incrementAndGet(this)
}
