/*
 * Routes a DispatchTask's result to its continuation according to an integer resume mode. dispatch
 * chooses one of three paths: hand the task to the delegate's dispatcher, run it on the current
 * thread through the thread's event loop, or call resume directly. resume turns the task's stored
 * state into a Result and, when undispatched, installs the wrapped continuation's thread context
 * around resumeWith. resumeUnconfined and executeUnconfined place nested unconfined resumes on the
 * event loop's queue instead of on the call stack.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.updateUndispatchedCompletion

/**
 * Mode that counts as cancellable, like [MODE_CANCELLABLE].
 */
@PublishedApi
internal const val MODE_DIRECT = 2


/**
 * Mode that resumes the continuation in place, without dispatching.
 */
@PublishedApi
internal const val MODE_UNDISPATCHED = 4

/**
 * The state is taken once, and an exceptional result wins over a successful one. When undispatched
 * is true, the delegate must be a DispatchedContinuation, or the cast below throws
 * ClassCastException.
 */
internal fun <T> DispatchTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    val state = takeState()
    val exception: Throwable? = getExceptionalResult(state)
    val result: Result<T> = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult(state))
    if (undispatched) {
        // Resume in place with the wrapped continuation's thread context installed
        val dispatched = delegate as DispatchedContinuation<T>
        val continuation = dispatched.continuation
        val context = continuation.context
        val oldValue = updateThreadContext(context, dispatched.countOrElement)
        val undispatchedCompletion =
            if (oldValue !== NO_THREAD_ELEMENTS) continuation.updateUndispatchedCompletion(context, oldValue) else null
        try {
            continuation.resumeWith(result)
        } finally {
            // The thread context is restored here only when no undispatched completion was
            // created, or when that completion's clearThreadContext returns true.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                restoreThreadContext(context, oldValue)
            }
        }
    } else {
        delegate.resumeWith(result)
    }
}

@PublishedApi
internal const val MODE_UNINITIALIZED = -1

@PublishedApi
internal const val MODE_ATOMIC = 0

@PublishedApi
internal const val MODE_CANCELLABLE = 1

/**
 * Both MODE_CANCELLABLE and MODE_DIRECT count as cancellable. For example, 1 and 2 give true,
 * while 0, 4 and -1 give false.
 */
internal fun Int.isCancellableMode() = this == MODE_CANCELLABLE || this == MODE_DIRECT

internal fun Int.isDirectMode() = this == MODE_DIRECT

internal fun <T> DispatchTask<T>.dispatch(mode: Int) {
    if (assertionsEnabled() && mode == MODE_UNINITIALIZED) throw AssertionError()
    val delegate = this.delegate
    val undispatched = mode == MODE_UNDISPATCHED
    // The dispatcher path is taken only when the two modes agree on cancellability. For example,
    // mode 1 with resumeMode 2 goes through the dispatcher, while mode 0 with resumeMode 1 falls
    // through to resume(delegate, false).
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode() == resumeMode.isCancellableMode()) {
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        // When the dispatcher reports that no dispatch is needed, the task runs on the current
        // thread instead.
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            resumeUnconfined()
        }
    } else {
        resume(delegate, undispatched)
    }
}

internal fun DispatchTask<*>.resumeUnconfined() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    if (eventLoop.isUnconfinedLoopActive) {
        // When unconfined loop is active -- dispatch continuation for execution to avoid stack overflow
        eventLoop.dispatchUnconfined(this)
    } else {
        executeUnconfined(eventLoop) {
            resume(delegate, true)
        }
    }
}

/**
 * Executes a [block] using a [EventLoop] of the current thread, then runs its pending unconfined events.
 */
internal inline fun DispatchTask<*>.executeUnconfined(
    eventLoop: EventLoop,
    block: () -> Unit,
) {
    // The use count is raised with the unconfined flag before the block runs and lowered in
    // finally, so it stays balanced even if the block throws.
    eventLoop.incrementUseCount(true)
    try {
        block()
        // The loop drains queued unconfined events until processUnconfinedEvent returns false.
        while (true) {
            if (!eventLoop.processUnconfinedEvent()) break
        }
    } catch (e: Throwable) {
        // A throwable from the block or from a drained event goes to handleFatalException instead
        // of propagating.
        handleFatalException(e, null)
    } finally {
        eventLoop.decrementUseCount(true)
    }
}

/**
 * Stack recovery applies only when recoverStackTrace() is true and the delegate is a
 * CoroutineStackFrame; otherwise the exception is passed through unchanged.
 */
internal fun resumeCancellableWithStackTrace(delegate: Continuation<*>, exception: Throwable) {
    delegate.resumeWith(Result.failure(if (recoverStackTrace() && delegate is CoroutineStackFrame) recoverFromStackFrame(
        exception, delegate) else exception))
}
