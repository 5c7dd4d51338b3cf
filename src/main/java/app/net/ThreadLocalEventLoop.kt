package app.net

internal object ThreadLocalEventLoop {
    private val threadLocalEventLoop = ThreadLocal<EventLoop?>()

    /**
     * Never creates a loop; returns null when this thread has none.
     */
    fun getEventLoopOrNull(): EventLoop? = threadLocalEventLoop.get()

    /**
     * Returns this thread's event loop, creating and storing one on first use.
     */
    fun getEventLoop(): EventLoop = threadLocalEventLoop.get()
        ?: createEventLoop().also { threadLocalEventLoop.set(it) }

    fun setEventLoop(eventLoop: EventLoop) {
        threadLocalEventLoop.set(eventLoop)
    }

    /**
     * Clears only this thread's slot, so the next getEventLoop here creates a new loop.
     */
    fun resetEventLoop() {
        threadLocalEventLoop.set(null)
    }
}
