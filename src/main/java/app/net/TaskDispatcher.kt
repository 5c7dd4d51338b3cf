/*
 * Runs coroutines on one CoroutineScheduler built from the pool sizes, keep-alive time and name,
 * which it exposes as the executor and shuts down on close. Each dispatch path hands the block to
 * the scheduler, and if the scheduler rejects it with RejectedExecutionException, hands it to
 * DefaultExecutor instead. blockingDispatcher and limitedDispatcher wrap this dispatcher in a
 * LimitingDispatcher capped at a given parallelism.
 */
package app.net

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.scheduling.CoroutineScheduler

@PublishedApi
internal open class TaskDispatcher(
    val corePoolSize: Int,
    val maxPoolSize: Int,
    val idleWorkerKeepAliveNs: Long,
    val schedulerName: String = "CoroutineScheduler"
) : ExecutorCoroutineDispatcher() {
    /**
     * HIDDEN keeps this constructor out of source use while compiled callers can still link to it;
     * it supplies the default keep-alive time.
     */
    @Deprecated(message = "Binary compatibility for Ktor 1.0-beta", level = DeprecationLevel.HIDDEN)
    constructor(corePoolSize: Int = CORE_POOL_SIZE, maxPoolSize: Int = MAX_POOL_SIZE) : this(
        corePoolSize,
        maxPoolSize,
        IDLE_WORKER_KEEP_ALIVE_NS
    )

    constructor(
        corePoolSize: Int = CORE_POOL_SIZE,
        maxPoolSize: Int = MAX_POOL_SIZE,
        schedulerName: String = "DefaultDispatcher"
    ) : this(corePoolSize, maxPoolSize, IDLE_WORKER_KEEP_ALIVE_NS, schedulerName)

    /**
     * Created once when the dispatcher is built and shared by every dispatch path.
     */
    private var coroutineScheduler = createScheduler()

    private fun createScheduler(): CoroutineScheduler =
        CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

    override fun close() = coroutineScheduler.close()

    override val executor: Executor
        get() = coroutineScheduler

    override fun dispatch(context: CoroutineContext, block: Runnable): Unit =
        try {
            coroutineScheduler.OoooOo0(block)
        } catch (e: RejectedExecutionException) {
            DefaultExecutor.dispatch(context, block)
        }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) =
        try {
            // tailDispatch is true for yields, and the fallback uses DefaultExecutor's own
            // dispatchYield.
            coroutineScheduler.OoooOo0(block, tailDispatch = true)
        } catch (e: RejectedExecutionException) {
            DefaultExecutor.dispatchYield(context, block)
        }

    fun dispatchWithTask(block: Runnable, task: ParallelDispatcher, tailDispatch: Boolean) {
        try {
            coroutineScheduler.OoooOo0(block, task, tailDispatch)
        } catch (e: RejectedExecutionException) {
            // On rejection, the scheduler builds a value from the block and the task, and that
            // value is queued on DefaultExecutor.
            DefaultExecutor.enqueue(coroutineScheduler.OooOOOo(block, task))
        }
    }

    fun blockingDispatcher(parallelism: Int = 16): CoroutineDispatcher {
        // Only positivity is checked, so the default of 16 may be larger than either pool size,
        // unlike limitedDispatcher; the last LimitingDispatcher argument is 1 here and 0 there.
        require(parallelism > 0) { "Expected positive parallelism level, but have $parallelism" }
        return LimitingDispatcher(this, parallelism, null, 1)
    }

    fun limitedDispatcher(parallelism: Int): CoroutineDispatcher {
        require(parallelism > 0) { "Expected positive parallelism level, but have $parallelism" }
        // With corePoolSize 4, parallelism 5 fails this check and throws IllegalArgumentException.
        require(parallelism <= corePoolSize) { "Expected parallelism level lesser than core pool size ($corePoolSize), but have $parallelism" }
        return LimitingDispatcher(this, parallelism, null, 0)
    }

    override fun toString(): String {
        return super.toString() + "[scheduler = $coroutineScheduler]"
    }
}
