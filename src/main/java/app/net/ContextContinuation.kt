/*
 * Wraps a continuation so it reports a replaced coroutine context, while every result goes
 * straight to the delegate.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Continuation that resumes [delegate] but reports the given [context].
 */
class ContextContinuation<T>(
    @JvmField val delegate: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T> , CoroutineStackFrame {

    override val callerFrame: CoroutineStackFrame? get() = delegate as? CoroutineStackFrame
    /**
     * Debug stack walks get no frame of their own here and continue at the delegate's frame.
     */
    override fun getStackTraceElement(): StackTraceElement? = null
    override fun resumeWith(result: Result<T>) {

        delegate.resumeWith(result)
    }
}
