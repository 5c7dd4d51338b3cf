package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Resumes with [exception] as a failure, then rethrows it.
 */
@PublishedApi
internal inline fun Continuation<*>.resumeWithException(exception: Throwable) {
    // The exception goes to the continuation and also propagates, so the caller's code after this
    // call never runs.
    resumeWith(Result.failure(exception))
    throw exception
}

/**
 * Resumes the intercepted continuation with [Unit]; a failure is passed to [completion].
 */
@PublishedApi
internal fun Continuation<Unit>.resumeUndispatchedWithUnit(completion: Continuation<*>) {
    try {
        intercepted().doResumeWithHandler(Result.success(Unit))
    } catch (e: Throwable) {
        // Resuming completion rethrows, so the error escapes this function as well.
        completion.resumeWithException(e)
    }
}

@InternalCoroutinesApi
internal fun <T> (suspend () -> T).startCoroutine(
    completion: Continuation<T>
) {
    try {
        createCoroutineUnintercepted(completion).intercepted().doResumeWithHandler(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

internal fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) = runSafely(completion) {
    createCoroutineUnintercepted(receiver, completion).intercepted().doResumeWithHandler(Result.success(Unit), onCancellation)
}

/**
 * Runs [block]; a thrown exception resumes [completion] with it and is rethrown.
 */
internal inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    // A failure in block is delivered to completion and then thrown again to the caller.
    try {
        block()
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
