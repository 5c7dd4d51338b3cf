/*
 * Makes the process-wide default scheduler dispatcher, whose public close always throws; only
 * closeInternal reaches the parent close.
 */
package app.net

object DefaultDispatcher : SchedulerDispatcher(
    CORE_POOL_SIZE, MAX_POOL_SIZE,
    IDLE_WORKER_KEEP_ALIVE_NS, "DefaultDispatcher"
) {
    override fun close() {
        throw UnsupportedOperationException("Dispatchers.Default cannot be closed")
    }

    fun closeInternal() {
        super.close()
    }

    override fun toString(): String = "Dispatchers.Default"
}
