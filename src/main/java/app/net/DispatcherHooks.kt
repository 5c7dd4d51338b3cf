/*
 * Routes clock reads, thread parking and unparking, task notifications and runnable wrapping
 * through the settable hooks scheduler when one is installed. Otherwise the clock and park calls
 * fall back to System and LockSupport, the notify calls do nothing, and wrapRunnable returns its
 * argument unchanged.
 */
package app.net

import java.util.concurrent.locks.LockSupport

object DispatcherHooks {

    /**
     * Null by default, so every call takes the fallback until a scheduler is assigned.
     */
    var hooks: TaskScheduler? = null
    inline fun unpark(thread: Thread) {
        hooks?.unpark(thread) ?: LockSupport.unpark(thread)
    }

    inline fun getTimeMillis(): Long {
        return hooks?.currentTime() ?: System.currentTimeMillis()
    }

    inline fun getNanoTime(): Long {
        return hooks?.nextDelay() ?: System.nanoTime()
    }

    inline fun parkNanos(blocker: Any, nanos: Long) {
        hooks?.schedule(blocker, nanos) ?: LockSupport.parkNanos(blocker, nanos)
    }

    inline fun notifyTaskStart() {
        hooks?.shutdown()
    }

    inline fun notifyTaskEnd() {
        hooks?.reset()
    }

    inline fun notifyBlocking() {
        hooks?.drain()
    }

    inline fun notifyUnblocking() {
        hooks?.startThread()
    }

    inline fun wrapRunnable(runnable: Runnable): Runnable {
        return hooks?.wrapTask(runnable) ?: runnable
    }
}
