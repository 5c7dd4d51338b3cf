/*
 * Wraps a Runnable as a Holder bound to a ParallelDispatcher and calls the dispatcher's release
 * once the block has finished.
 */
package app.net

class RunnableTask(
    /**
     * 任务体.
     */
    @JvmField val block: Runnable, time: Long, dispatcher: ParallelDispatcher,
) : Holder(time, dispatcher) {
    override fun run() {
        // The finally block makes release run even when block throws.
        try {
            block.run()
        } finally {
            dispatcher.release()
        }
    }

    override fun toString(): String {
        val id = identityHashHex(block)
        val className = getSimpleClassName(block)
        return "Task[$className@$id, $time, $dispatcher]"
    }

}
