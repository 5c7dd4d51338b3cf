/*
 * Suspends the caller and hands a block a cancellable wrapper around the caller's intercepted
 * continuation. The lambda returns what the wrapper's getResult gives, which under
 * suspendCoroutineUninterceptedOrReturn is either the value or the suspension marker. Two
 * extensions register cancellation callbacks: one disposes a handle, the other removes a
 * linked-list node.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode

public suspend inline fun <T> suspendCancellable(
    crossinline block: (CancellableContinuationCompat<T>) -> Unit
): T = suspendCoroutineUninterceptedOrReturn { continuation ->
    val cancellable = CancellableContinuation(continuation.intercepted(), 1)
    cancellable.completeResume()
    // The block runs before getResult is read, so whatever the block does to the wrapper is
    // visible when the result is taken.
    block(cancellable)
    cancellable.getResult()
}

@InternalCoroutinesApi
public fun CancellableContinuationCompat<*>.disposeOnCancellation(handle: CoroutineJob2) =
    invokeOnCancellation(DisposeOnCancel(handle))

/**
 * Unlike suspendCancellable, this skips completeResume and may reuse a stored wrapper through
 * getOrCreateCancellable.
 */
public suspend inline fun <T> suspendCancellableIntercepted(
    crossinline block: (CancellableContinuationCompat<T>) -> Unit
): T = suspendCoroutineUninterceptedOrReturn { continuation ->
    val cancellable = continuation.intercepted().getOrCreateCancellable()
    block(cancellable)
    cancellable.getResult()
}

// Reuses the proxy's instance when it can be reused, otherwise creates a new one.
@Suppress("UNCHECKED_CAST")
public fun <T> Continuation<T>.getOrCreateCancellable(): CancellableContinuation<T> {
    // A plain continuation always gets a fresh wrapper; only a ContinuationProxy can supply a
    // stored one.
    if (this !is ContinuationProxy<*>) {
        return CancellableContinuation(this, 1)
    }
    // The unchecked cast assumes the proxy's stored wrapper has the same T as this continuation.
    return (cancellable as CancellableContinuation<T>?)?.takeIf { it.isReusable() }
        ?: CancellableContinuation(this, 2)
}

public fun CancellableContinuationCompat<*>.removeOnCancellation(node: LockFreeLinkedListNode) =
    invokeOnCancellation(RemoveOnCancel(node))
