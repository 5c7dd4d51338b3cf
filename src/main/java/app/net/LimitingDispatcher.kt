package app.net

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

/**
 * Runs at most parallelism tasks at once on baseDispatcher and queues the rest. inFlightTasks
 * counts the slots taken.
 */
internal class LimitingDispatcher(
    private val baseDispatcher: CoroutineDispatcher,
    private val parallelism: Int,
    @JvmField
    val name: String?,
    override val threadCount: Int
) : ExecutorCoroutineDispatcher(), ParallelDispatcher, Executor {
    private val queue = ConcurrentLinkedQueue<Runnable>()

    @Volatile
    var inFlightTasks = 0 // Current number of executing tasks

    private companion object {
        /**
         * The field updater gives atomic updates on the volatile Int without a separate
         * AtomicInteger per dispatcher.
         */
        val inFlightUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitingDispatcher::class.java, "inFlightTasks")
    }

    private fun dispatchInternal(block: Runnable, tailDispatch: Boolean) {
        var taskToSchedule = block
        while (true) {
            // Commit in-flight tasks slot
            val inFlight = inFlightUpdater.incrementAndGet(this)

            // Fast path, if parallelism limit is not reached, dispatch task and return
            if (inFlight <= parallelism) {
                // The slot stays taken until runNextTask releases it or hands it to a queued task.
                baseDispatcher.dispatchTaskYield(taskToSchedule, this, tailDispatch)
                return
            }

            // Parallelism limit is reached, add task to the queue
            queue.add(taskToSchedule)

            // Re-check the state
            val decrementResult = inFlightUpdater.decrementAndGet(this)

            // The state has changed concurrently, need to add a helper task to avoid starvation
            if (decrementResult < parallelism) {
                // If another task freed a slot between our increment and decrement, a queued task
                // could be left with no runner. Taking one from the queue here and retrying
                // prevents that. If the queue is already empty, someone else took it.
                taskToSchedule = queue.poll() ?: return
                continue
            }

            return
        }
    }

    override fun close() {
        // This dispatcher shares baseDispatcher and has no resources of its own to release.
        error("Close cannot be invoked on LimitingBlockingDispatcher")
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) =
            dispatchInternal(block, tailDispatch = false)

    override fun dispatchYield(context: CoroutineContext, block: Runnable) =
            dispatchInternal(block, tailDispatch = true)

    override fun execute(command: Runnable) = dispatchInternal(command, tailDispatch = false)

    override val executor: Executor
        get() = this

    override fun runNextTask() {
        // When a task finishes and another is queued, its slot passes straight to that task
        // without changing the counter.
        var last = queue.poll()
        if (last != null) {
            baseDispatcher.dispatchTaskYield(last, this, true)
            return
        }
        // Release the slot, then help with a task that was queued meanwhile and leave
        inFlightUpdater.decrementAndGet(this)
        // This re-check covers a task queued after the poll above but before the decrement.
        last = queue.poll() ?: return
        dispatchInternal(last, tailDispatch = true)
    }

    override fun toString(): String = name ?: "${super.toString()}[dispatcher = $baseDispatcher]"
}
