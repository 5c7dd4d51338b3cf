/*
 * A failure is stored as a HandledException wrapping its cause, and a success as the bare value.
 * toResult unwraps that state into a Result. resultWithCancel and recoverStackTrace go the other
 * way, one optionally pairing a value with a cancellation callback, the other recovering stack
 * traces on failure.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

// conversions between Result values and the stored completion state

@Suppress("UNCHECKED_CAST")
fun <T> toResult(v: Any?, continuation: Continuation<T>): Result<T> {
    if (v is HandledException) {
        val cause = v.cause
        return Result.failure(
            if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) {
                recoverThrowableStackTrace(cause, continuation)
            } else {
                cause
            }
        )
    } else {
        // Any other state, null included, is cast unchecked to T.
        return Result.success(v as T)
    }
}

fun <T> resultWithCancel(result: Result<T>, onCancellation: ((cause: Throwable) -> Unit)? = null): Any? {
    val exception = result.exceptionOrNull()
    if (exception == null) {
        val value = result.getOrNull()
        // For example, success(5) with a callback gives CompletedWithCancellation(5, callback),
        // and without one it gives just 5.
        return if (onCancellation != null) {
            CompletedWithCancellation(value, onCancellation)
        } else {
            value
        }
    } else {
        // A failure drops any onCancellation callback.
        return HandledException(exception)
    }
}

/**
 * Works like resultWithCancel without a callback, but recovers the failure's stack trace under the
 * same conditions as toResult.
 */
fun <T> recoverStackTrace(result: Result<T>, continuation: CancellableContinuationCompat<*>): Any? {
    val it = result.exceptionOrNull()
    return if (it != null) {
        val recovered = if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) {
            recoverThrowableStackTrace(it, continuation)
        } else {
            it
        }
        HandledException(recovered)
    } else {
        result.getOrNull()
    }
}
