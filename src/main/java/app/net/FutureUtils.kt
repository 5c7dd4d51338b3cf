/*
 * Links a Future to coroutine lifecycles, attaching FutureCancelHandler on continuation
 * cancellation or FutureCanceller on scope completion.
 */
package app.net

import java.util.concurrent.Future
import kotlinx.coroutines.InternalCoroutinesApi

fun CancellableContinuation<*>.cancelOnFuture(future: Future<*>) {
    invokeOnCancellation(FutureCancelHandler(future))
}

@InternalCoroutinesApi
fun CoroutineScope.futureToDisposable(future: Future<*>): DisposableHandle {
    return invokeOnCompletion(FutureCanceller(future))
}
