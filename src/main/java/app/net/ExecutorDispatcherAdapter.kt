/*
 * Lets a coroutine dispatcher serve as a Java Executor: each runnable is dispatched with an empty
 * context, and toString delegates to the dispatcher.
 */
package app.net

import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

internal class ExecutorDispatcherAdapter(@JvmField val dispatcher: CoroutineDispatcher) : Executor {
    override fun execute(runnable: Runnable) {
        dispatcher.dispatch(EmptyCoroutineContext, runnable)
    }

    override fun toString(): String = dispatcher.toString()
}
