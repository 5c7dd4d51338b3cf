/*
 * Supplies lock-free update helpers for AtomicValue, the shared NONE and PENDING symbols, and a
 * StateFlow factory. All three update helpers use the same compare-and-set retry loop and differ
 * only in what they return. buffered decides whether a StateFlow needs an extra buffer or can be
 * returned unchanged.
 */
package app.net

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.StateFlowImpl

@JvmField
val NONE = Symbol("NONE")
@JvmField
val PENDING = Symbol("PENDING")
/**
 * Retries until no other thread changed the value between read and set, so transform may run
 * several times and should have no side effects; returns the new value.
 */
public inline fun <T> AtomicValue<T>.updateAndGet(transform: (T) -> T): T {
    while (true) {
        val prevValue = value
        val nextValue = transform(prevValue)
        if (compareAndSet(prevValue, nextValue)) return nextValue
    }
}
/**
 * A null initial value is swapped for NULL before StateFlowImpl is built.
 */
public fun <T> newStateFlow(value: T): AtomicValue<T> =
    StateFlowImpl(value ?: NULL)
internal val NONE_SYMBOL: Symbol get() = NONE
internal val PENDING_SYMBOL: Symbol get() = PENDING
fun noOpFirst() {}
fun noOpSecond() {}
/**
 * Same retry loop as updateAndGet, but returns the value that was replaced.
 */
public inline fun <T> AtomicValue<T>.getAndUpdate(transform: (T) -> T): T {
    while (true) {
        val prevValue = value
        val nextValue = transform(prevValue)
        if (compareAndSet(prevValue, nextValue)) return prevValue
    }
}
public inline fun <T> AtomicValue<T>.update(transform: (T) -> T) {
    while (true) {
        val prevValue = value
        val nextValue = transform(prevValue)
        if (compareAndSet(prevValue, nextValue)) return
    }
}
public fun <T> StateFlow<T>.buffered(
    context: CoroutineContext,
    capacity: Int,
    bufferOverflow: BufferOverflow
): Flow<T> {
    // Capacity -1 must never reach here; with assertions enabled it fails fast.
    if (assertionsEnabled && capacity == -1) throw AssertionError()
    // Capacity 0, 1 or -2 with DROP_OLDEST needs no extra buffer
    return if (bufferOverflow == BufferOverflow.DROP_OLDEST && (capacity in 0..1 || capacity == -2)) this
    else fuseFlow(this, context, capacity, bufferOverflow)
}
