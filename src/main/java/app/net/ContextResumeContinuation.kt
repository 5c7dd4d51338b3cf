/*
 * Scope coroutine that resumes its continuation inside that continuation's own thread context.
 * setContextPair saves a context and its previous thread-context value in a per-thread holder, and
 * afterResume restores that saved pair before resuming. The finally block then restores the
 * continuation's context unless an undispatched completion exists and had no pair for
 * clearContextPair to clear.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.updateUndispatchedCompletion

/**
 * ContextMarker is added only when the given context lacks it.
 */
class ContextResumeContinuation<T>(context: CoroutineContext, continuation: Continuation<T>) :
    ScopeCoroutine<T>(
        if (context[ContextMarker] == null) context + ContextMarker else context,
        continuation
    ) {

    /**
     * The ThreadLocal means each thread sees only the pair it stored, and null means nothing is
     * saved.
     */
    private val contextHolder = ThreadLocal<Pair<CoroutineContext, Any?>>()

    override fun afterResume(state: Any?) {

        // restore the context saved by setContextPair before resuming
        val pair = contextHolder.get()
        if (pair != null) {
            restoreThreadContext(pair.first, pair.second)
            contextHolder.set(null)
        }
        val result = toResult(state, continuation)
        val context = continuation.context
        val oldValue = updateThreadContext(context, null)
        // NO_THREAD_ELEMENTS means the context has no thread elements, so no undispatched
        // completion is looked up.
        val newState = if (oldValue === NO_THREAD_ELEMENTS) null else updateUndispatchedCompletion(continuation, context, oldValue)
        try {
            continuation.resumeWith(result)
        } finally {
            if (newState == null || newState.clearContextPair()) {
                restoreThreadContext(context, oldValue)
            }
        }
    }

    fun setContextPair(coroutineContext: CoroutineContext, oldValue: Any?) {
        contextHolder.set(coroutineContext to oldValue)
    }

    /**
     * Returns true only if a pair was present, and clears it; afterResume uses this to decide
     * whether to restore.
     */
    fun clearContextPair(): Boolean {
        if (contextHolder.get() == null) {
            return false
        } else {
            contextHolder.set(null)
            return true
        }
    }
}
