/*
 * Coroutine dispatcher that ignores the context and passes every block to
 * DefaultDispatcher.dispatchRunnable with the default scheduler settings. dispatchYield differs
 * only in passing true as the last flag.
 */
package app.net

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.InternalCoroutinesApi

object NetDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        DefaultDispatcher.dispatchRunnable(block, SchedulerDefaults.defaultDispatcher, false)
    }

    @InternalCoroutinesApi
    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        DefaultDispatcher.dispatchRunnable(block, SchedulerDefaults.defaultDispatcher, true)
    }
}
