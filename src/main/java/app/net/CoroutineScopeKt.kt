package app.net

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job

/**
 * Returns the [CoroutineContext] of the current coroutine.
 */
suspend inline fun awaitContext(): CoroutineContext = coroutineContext

/**
 * Wraps the given [CoroutineContext] into a [CoroutineScopeHolder].
 *
 * If the context has no [Job], a new job is added to it.
 */
fun CoroutineScopeHolder(context: CoroutineContext): CoroutineScopeHolder =
    ContextScope(if (context[Job.Key] != null) context else context + createJob())

/**
 * Returns a new root scope backed by a supervisor job.
 */
fun MainScope(): CoroutineScopeHolder = ContextScope(MainDispatchers.supervisorJob() + Dispatchers.getGlobalScope())

/**
 * Cancels this scope with a [message] and an optional [cause].
 */
fun CoroutineScopeHolder.cancel(message: String, cause: Throwable? = null): Unit =
    cancel(CancellationFactory.create(message, cause))

/**
 * Cancels the job of this scope with an optional [cause].
 *
 * Throws [IllegalStateException] if the scope has no job.
 */
fun CoroutineScopeHolder.cancel(cause: CancellationException? = null) {
    // A scope without a job cannot be cancelled, so this fails with IllegalStateException instead
    // of doing nothing.
    val job = coroutineContext[Job.Key]
        ?: error("Scope cannot be cancelled because it does not have a job: $this")
    job.cancel(cause)
}

/**
 * Creates a [ScopeCoroutine] on the caller's context and runs [block] in it, returning its result.
 */
suspend fun <R> coroutineScope(block: suspend CoroutineScopeHolder.() -> R): R {
    // Starts the block undispatched in the caller's context; if it finishes without suspending,
    // the result returns directly instead of through the continuation.
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val coroutine = ScopeCoroutine(uCont.context, uCont)
        coroutine.startUndispatchedOrReturn(coroutine, block)
    }
}

/**
 * Checks the context of this scope for activity.
 */
fun CoroutineScopeHolder.ensureActive() {
    if (!isActive) throw CancellationException("Scope is not active: $this")
}

/**
 * Returns `true` when the [Job] in the current [CoroutineScopeHolder.coroutineContext] is still active,
 * or when there is no job.
 */
val CoroutineScopeHolder.isActive: Boolean get() = coroutineContext[Job.Key]?.isActive ?: true

/**
 * Adds [context] to this scope, overriding existing elements in the current scope's context.
 *
 * @param context context to be added to the scope.
 * @return a new [ContextScope] with the combined context.
 */
operator fun CoroutineScopeHolder.plus(context: CoroutineContext): CoroutineScopeHolder =
    ContextScope(coroutineContext + context)
