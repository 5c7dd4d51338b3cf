/*
 * Abstract set of scheduling, threading and time hooks; subclasses supply every behaviour.
 */
package app.net

abstract class TaskScheduler {
    abstract fun shutdown()
    abstract fun schedule(task: Any, delay: Long)
    abstract fun wrapTask(t: Runnable): Runnable
    abstract fun drain()
    abstract fun reset()
    abstract fun startThread()
    abstract fun currentTime(): Long
    abstract fun nextDelay(): Long
    abstract fun unpark(thread: Thread)
}
