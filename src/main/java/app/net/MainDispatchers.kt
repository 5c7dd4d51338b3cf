/*
 * Builds supervisor-style jobs and runs a suspend block in a new scope tied to the caller's
 * continuation.
 */
package app.net

import kotlin.DeprecationLevel
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.JvmName
import kotlinx.coroutines.Job

public fun newSupervisorJob(parent: Job? = null): CompletableJob = CoroutineScopeImpl(parent)

@Deprecated(
    message = "Since 1.2.0, binary compatibility with versions <= 1.1.x",
    level = DeprecationLevel.HIDDEN
)
/**
 * Keeps the JVM name SupervisorJob so callers already compiled against that name still link.
 */
@JvmName("SupervisorJob")
public fun supervisorJob(parent: Job? = null): Job = newSupervisorJob(parent)


suspend fun <R> coroutineScope(block: suspend CoroutineScopeHolder.() -> R): R =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        val coroutine = ScopeCoroutine(uCont.context, uCont)
        // If this returns COROUTINE_SUSPENDED the caller suspends; any other value is returned at
        // once as the block's result.
        coroutine.startUndispatchedOrReturn(coroutine, block)
    }
