/*
 * Runs a suspending block on the calling thread, blocks that thread until the block completes, and
 * returns the block's result. An event loop is chosen from the context first. A BlockingCoroutine
 * is then built on the current thread and started, and joinBlocking waits for its result.
 */
package app.net

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.newCoroutineContext

object BlockingRunner {

    @Throws(InterruptedException::class)
    fun <T> runBlocking(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScopeHolder.() -> T): T {
        val currentThread = Thread.currentThread()
        val contextInterceptor = context[ContinuationInterceptor]
        val eventLoop: EventLoop?
        val newContext: CoroutineContext
        // A context without a dispatcher gets a new event loop added, so the coroutine has
        // somewhere to run on this thread.
        if (contextInterceptor == null) {
            // create or use private event loop if no dispatcher is specified
            eventLoop = ThreadLocalEventLoop.newEventLoop()
            newContext = CoroutineDispatchers.Default.newCoroutineContext(context.plus(eventLoop))
        } else {
            // See if context's interceptor is an event loop that we shall use
            eventLoop = (contextInterceptor as? EventLoop)?.takeIf { it.isRunning() }
                ?: ThreadLocalEventLoop.getEventLoopOrNull()
            newContext = CoroutineDispatchers.Default.newCoroutineContext(context)
        }
        val coroutine = BlockingCoroutine<T>(newContext, currentThread, eventLoop)
        coroutine.start(CoroutineStart.DEFAULT, coroutine, block = block)
        // Declared to throw InterruptedException, which callers must handle while the thread waits
        // here.
        return coroutine.joinBlocking()
    }
}
