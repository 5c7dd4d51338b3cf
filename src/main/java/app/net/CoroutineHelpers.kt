/*
 * Coroutine builders that take a CoroutineScopeHolder. async and launch merge the holder's context
 * with the given one, pick a lazy or eager coroutine object by start mode and start it with the
 * block. withDispatcher forwards to CoroutineLauncher.withContext. withContextCompat runs a block
 * in a merged context and takes one of three paths, depending on whether the context is unchanged,
 * only non-interceptor elements changed, or the interceptor changed.
 */
package app.net

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.internal.OooO00o
import kotlinx.coroutines.internal.OooO0OO
import kotlinx.coroutines.newCoroutineContext

object CoroutineHelpers {
  const val START_LAZY = 1

  const val START_DEFAULT = 0

  const val START_ATOMIC = 2

  fun <T> async(
    gr: CoroutineScopeHolder,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScopeHolder.() -> T
  ): Deferred<T> {
    val newContext = gr.newCoroutineContext(context)
    // The lazy coroutine gets the block in its constructor so it can run it later; the eager one
    // receives the block only through start.
    val coroutine = if (start.isLazy)
      CoroutineRunner(newContext, block) else
      SelectBuilderImpl2(newContext, true)
    coroutine.start(start, coroutine, block)
    return coroutine
  }

  suspend fun <T> withDispatcher(
    dispatcher: CoroutineDispatcher,
    block: suspend CoroutineScopeHolder.() -> T
  ): T {
    return CoroutineLauncher.withContext(dispatcher, block)
  }

  suspend inline fun <T> withDispatcherInline(
    dispatcher: CoroutineDispatcher,
    noinline block: suspend CoroutineScopeHolder.() -> T
  ): T {
    return CoroutineLauncher.withContext(dispatcher, block)
  }

  fun launch(
    gr: CoroutineScopeHolder,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScopeHolder.() -> Unit
  ): Job {
    val newContext = gr.newCoroutineContext(context)
    val coroutine = if (start.isLazy)
      CoroutineRunner2(newContext, block) else
      ExceptionHandlingJob(newContext, true)
    coroutine.start(start, coroutine, block)
    return coroutine
  }

  suspend fun <T> withContextCompat(
    context: CoroutineContext,
    block: suspend CoroutineScopeHolder.() -> T
  ): T = suspendCoroutineUninterceptedOrReturn { uCont ->
    val oldContext = uCont.context
    val newContext = oldContext.newCoroutineContext(context)
    // Throws right away if the merged context's job is already cancelled, before any of the block
    // runs.
    newContext.ensureActive()
    // Same context object: the block runs straight in the caller's frame with no dispatch.
    if (newContext === oldContext) {
      val coroutine = ScopeCoroutine(newContext, uCont)
      startUnintercepted(coroutine, coroutine, block)
    } else if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
      val coroutine = ContextResumeContinuation(newContext, uCont)
      // The value returned by OooO0OO is passed back to OooO00o in finally, so it is handed over
      // even when the block throws.
      val oldValue: Any? = OooO0OO(newContext, null)
      try {
        startUnintercepted(coroutine, coroutine, block)
      } finally {
        OooO00o(newContext, oldValue)
      }
    } else {
      // A different interceptor means the block starts through dispatch; getResult returns either
      // the value or the suspension marker that suspendCoroutineUninterceptedOrReturn expects.
      val coroutine = ScopedContinuation(newContext, uCont)
      startCoroutineCancellable(block, coroutine, coroutine)
      coroutine.clearContextPair()
      coroutine.getResult()
    }
  }
}
