/*
 * A base for event loops tied to one thread. Delayed resumes are scheduled on
 * `DispatcherDefaults.delay`, and `unparkIfNeeded` wakes the loop's thread when called from any
 * other thread.
 */
package app.net

import java.util.concurrent.locks.LockSupport

internal abstract class ThreadEventLoop : EventLoop() {

    abstract val thread: Thread

    open fun scheduleResumeAfterDelay(delayMillis: Long, task: ThreadBase.Task) {
        DispatcherDefaults.delay.schedule(delayMillis, task)
    }

    internal fun unparkIfNeeded() {
        val thread = thread
        // A call made from the loop's own thread skips the wake-up, since that thread is already
        // running.
        if (Thread.currentThread() != thread) {
            // When the calling thread has its own event loop, that loop unparks the target;
            // otherwise the code falls back to `LockSupport`.
            ThreadLocalEventLoop.getEventLoopOrNull().let {
                if (it == null) {
                    LockSupport.unpark(thread)
                } else {
                    it.unpark(thread)
                }
            }
        }
    }
}
