/*
 * Declares a continuation type that adds cancellation state checks, token-based resume,
 * cancellation handlers and undispatched resume on top of Continuation. Several members carry the
 * coroutines library's opt-in annotations, so code that calls them must opt in to the internal or
 * experimental API. No implementation appears in this code.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi

interface CancellableContinuationCompat<T> : Continuation<T> {

    fun isActive(): Boolean

    fun isCompleted(): Boolean

    fun isCancelled(): Boolean

    /**
     * The two tryResume overloads differ by the cancellation callback; only this one gives
     * idempotent a default of null.
     */
    @InternalCoroutinesApi
    fun tryResume(value: T, idempotent: Any? = null): Any?

    @InternalCoroutinesApi
    fun tryResume(value: T, idempotent: Any?, onCancellation: ((cause: Throwable) -> Unit)?): Any?

    @InternalCoroutinesApi
    fun completeResume(token: Any)

    @InternalCoroutinesApi
    fun prepareCancellation()

    fun invokeOnCancellation(handler: (cause: Throwable?) -> Unit)

    @ExperimentalCoroutinesApi
    fun resumeUndispatched(value: T, onCancellation: ((cause: Throwable) -> Unit)?)

    @InternalCoroutinesApi
    fun tryResumeWithException(exception: Throwable): Any?

    @ExperimentalCoroutinesApi
    fun resumeUndispatchedWithException(dispatcher: CoroutineDispatcher, exception: Throwable)

    @ExperimentalCoroutinesApi
    fun resumeUndispatchedOn(dispatcher: CoroutineDispatcher, value: T)

    /**
     * cause defaults to null; the Boolean result reports the outcome of the cancel call.
     */
    fun cancel(cause: Throwable? = null): Boolean

}
