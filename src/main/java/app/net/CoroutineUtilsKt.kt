package app.net

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Processes the next event of the current thread's event loop; Long.MAX_VALUE when there is no loop.
 */
@InternalCoroutinesApi
internal fun nextEventTimeNanos(): Long {
    // Without an event loop on this thread, Long.MAX_VALUE is returned and nothing is processed.
    val eventLoop = ThreadLocalEventLoop.eventLoop ?: return Long.MAX_VALUE
    return eventLoop.processNextEvent()
}

internal fun invokeBlock(function: () -> Unit) {
    function()
}

internal fun createEventLoop(): EventLoop {
    // Bound to the calling thread, so create it on the thread that will run it.
    val eventLoop = ThreadWrapper(Thread.currentThread())
    return eventLoop
}
