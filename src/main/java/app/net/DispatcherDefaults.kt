/*
 * Runs queued and delayed tasks on one lazily started daemon thread, which exits after staying
 * idle for the keep-alive period. debugStatus is the shared state and is guarded by the object's
 * monitor. The worker moves it from IDLE to RUNNING. awaitShutdown requests an exit with
 * SCHEDULED, and the exiting worker answers with SHUTDOWN_PENDING. shutdown sets SHUTDOWN so that
 * later enqueues are rejected.
 */
package app.net

import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

internal object DispatcherDefaults : EventLoop2(), Runnable {
    init {
        incrementUseCount()
    }

    private const val threadName = "kotlinx.coroutines.DefaultExecutor"

    override val thread: Thread
        get() = _thread ?: ensureThread()

    /**
     * A system property overrides the default. keepAliveMs is a const, so its 1000 is inlined even
     * though it is declared below. A property of 500, for example, gives 500,000,000 ns.
     */
    private val keepAliveNanos = TimeUnit.MILLISECONDS.toNanos(
        try {
            java.lang.Long.getLong("kotlinx.coroutines.DefaultExecutor.keepAlive", keepAliveMs)
        } catch (e: SecurityException) {
            keepAliveMs
        }
    )

    private const val keepAliveMs = 1000L

    /**
     * Always throws RejectedExecutionException, whatever task is passed.
     */
    override fun handleerrorDelayed(timeMillis: Long, task: DelayedTask) {
        rejectTask()
    }

    /**
     * After shutdown, the task is refused before it reaches the queue.
     */
    override fun enqueue(task: Runnable) {
        if (isShutdown) rejectTask()
        super.enqueue(task)
    }


    @Volatile
    private var _thread: Thread? = null

    @Volatile
    private var debugStatus: Int = STATUS_IDLE

    private val isShutdown: Boolean get() = debugStatus == STATUS_SHUTDOWN

    const val STATUS_IDLE = 0
    private const val STATUS_RUNNING = 1
    private const val STATUS_SCHEDULED = 2
    private const val STATUS_SHUTDOWN_PENDING = 3
    private const val STATUS_SHUTDOWN = 4

    /**
     * Acts only if a shutdown was requested, so after a plain idle timeout the status is left
     * unchanged. Otherwise it calls resetAll and wakes any caller waiting in awaitShutdown.
     */
    @Synchronized
    private fun markShutdownPending_Interior() {
        if (!isScheduledOrShutdownPending) return
        debugStatus = STATUS_SHUTDOWN_PENDING
        resetAll()
        (this as Object).notifyAll()
    }

    /**
     * Fails when a shutdown was requested before the worker started, so run exits at once. On
     * success it wakes startAndAwait.
     */
    @Synchronized
    private fun tryBeginRunning_Interior(): Boolean {
        if (isScheduledOrShutdownPending) return false
        debugStatus = STATUS_RUNNING
        (this as Object).notifyAll()
        return true
    }

    private val isScheduledOrShutdownPending
        get() = debugStatus == STATUS_SCHEDULED || debugStatus == STATUS_SHUTDOWN_PENDING

    private fun rejectTask(): Nothing = throw RejectedExecutionException(
        "DefaultExecutor was shut down. " +
                "This error indicates that Dispatchers.shutdown() was invoked prior to completion of exiting coroutines, leaving coroutines " +
                "in incomplete state. Please refer to Dispatchers.shutdown documentation for more details"
    )

    /**
     * Synchronized and rechecks _thread, so concurrent callers start at most one worker.
     */
    @Synchronized
    private fun ensureThread() = _thread ?: Thread(this, threadName).also { thread ->
        _thread = thread
        thread.isDaemon = true
        thread.start()
    }

    fun hasThread(): Boolean {
        return _thread != null
    }

    override fun scheduleDelayed(timeMillis: Long, task: Runnable, context: CoroutineContext): CoroutineJob2 {
        return scheduleTask(timeMillis, task)
    }

    /**
     * Starts a worker and blocks until the status leaves IDLE. The assertions require that no
     * worker exists yet.
     */
    @Synchronized
    @Throws(InterruptedException::class)
    fun startAndAwait() {
        assert { _thread == null }
        assert {
            debugStatus == STATUS_IDLE || debugStatus == STATUS_SHUTDOWN_PENDING
        }
        debugStatus = STATUS_IDLE
        ensureThread()
        while (debugStatus == STATUS_IDLE) {
            (this as Object).wait()
        }
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun awaitShutdown(timeMillis: Long) {
        var wait = timeMillis
        // wait until the thread acknowledges the shutdown request or the timeout has passed
        val waitUntil = System.currentTimeMillis() + wait
        // request the shutdown unless it was already requested
        if (!isScheduledOrShutdownPending) debugStatus = STATUS_SCHEDULED
        while (debugStatus != STATUS_SHUTDOWN_PENDING && _thread != null) {
            // wake the thread so that it notices the request
            _thread?.let { t ->
                val hooks = DispatcherHooks.hooks
                if (hooks == null) LockSupport.unpark(t)
                else hooks.unpark(t)
            }
            val remaining = waitUntil - System.currentTimeMillis()
            if (remaining <= 0) break
            (this as Object).wait(timeMillis)
        }
        debugStatus = STATUS_IDLE
    }

    override fun run() {
        ThreadLocalEventLoop.setEventLoop(this)
        DispatcherHooks.hooks?.let { it.shutdown() }
        try {
            if (!tryBeginRunning_Interior()) return
            var shutdownNanos = Long.MAX_VALUE
            while (true) {
                Thread.interrupted() // just reset interruption flag
                var parkNanos = processNextEvent()
                // The first idle pass sets a deadline keepAlive ahead, and later idle passes keep
                // that deadline. With 1000 ms, idling from t=0 ends the thread at t=1 s. Any event
                // before then clears the deadline in the else branch.
                if (parkNanos == Long.MAX_VALUE) {
                    // nothing to do
                    // initialize shutdown timeout logic, if needed
                    val now = DispatcherHooks.hooks?.let { it.nextDelay() } ?: System.nanoTime()
                    if (shutdownNanos == Long.MAX_VALUE) shutdownNanos = now + keepAliveNanos
                    val tillShutdown = shutdownNanos - now
                    if (tillShutdown <= 0) return // shut thread down
                    // Parking never outlasts the remaining keep-alive, so the deadline is
                    // rechecked in time.
                    parkNanos = parkNanos.coerceAtMost(tillShutdown)
                } else
                    shutdownNanos = Long.MAX_VALUE
                if (parkNanos > 0) {
                    // A pending shutdown request ends the loop instead of parking.
                    if (isScheduledOrShutdownPending) return
                    DispatcherHooks.hooks?.let { it.schedule(this, parkNanos) }
                        ?: LockSupport.parkNanos(this, parkNanos)
                }
            }
        } finally {
            // Cleared first, so that when tasks remain, reading thread below creates a new worker
            // through ensureThread rather than returning this exiting one.
            _thread = null
            markShutdownPending_Interior()
            DispatcherHooks.hooks?.let { it.startThread() }
            // start a thread again if tasks are still pending
            if (!hasNoPendingTasks()) thread
        }
    }

    /**
     * Shutdown coroutines dispatcher.
     * This dispatcher becomes unusable after this method call and shouldn't be used.
     */
    override fun shutdown() {
        // Set before super.shutdown, so enqueue already rejects tasks while it runs.
        debugStatus = STATUS_SHUTDOWN
        super.shutdown()
    }

    /**
     * Empty; calling it only forces the object and its init block to be initialized.
     */
    fun touch() {
    }
}
