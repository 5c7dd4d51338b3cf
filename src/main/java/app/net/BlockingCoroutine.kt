/*
 * Blocks the calling thread until a coroutine completes, then returns its result. joinBlocking
 * parks the thread in a loop until isCompleted, using DispatcherHooks when installed and
 * LockSupport otherwise. afterCompletion wakes that thread from whichever other thread finishes
 * the coroutine. The hooks' shutdown runs before waiting and startThread runs in a finally
 * afterwards.
 */
package app.net

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

internal class BlockingCoroutine<T>(
    parentContext: CoroutineContext,
    private val blockedThread: Thread,
    private val eventLoop: EventLoop?
) : AbstractCoroutine<T>(parentContext, true, true) {

    override val isScopedCoroutine: Boolean get() = true

    @Suppress("UNCHECKED_CAST")
    fun joinBlocking(): T {
        val run = DispatcherHooks.getHooks()
        run?.shutdown()
        try {
            eventLoop?.incrementUseCount()
            try {
                while (true) {
                    // An interrupt cancels the coroutine with the same exception before it is
                    // thrown.
                    if (Thread.interrupted()) throw InterruptedException().also { cancelCoroutine(it) }
                    // Without an event loop the wait is Long.MAX_VALUE, so only an unpark ends it.
                    val parkNanos = eventLoop?.getNextTaskDelay() ?: Long.MAX_VALUE
                    if (isCompleted) break
                    val run2 = DispatcherHooks.getHooks()
                    if (run2==null) LockSupport.parkNanos(this, parkNanos) else run2.schedule(this, parkNanos)
                }
            } finally {
                eventLoop?.decrementUseCount()
            }
        } finally {
            val run = DispatcherHooks.getHooks()
            run?.startThread()
        }
        // A HandledException state rethrows its cause; any other state is cast to T.
        val state = CoroutineState.unwrapCancellable(getState())
        (state as? HandledException)?.run { throw cause }
        return state as T
    }

    override fun afterCompletion(state: Any?) {
        // wake up blocked thread
        if (Thread.currentThread() != blockedThread) {
            // When hooks exist, their unpark is used and return skips LockSupport.
            val blocking = blockedThread
          val   run = DispatcherHooks.getHooks()
            run?.run {
                unpark(blocking)
                return
            }
            LockSupport.unpark(blocking)
        }
    }
}
