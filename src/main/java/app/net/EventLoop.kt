/*
 * Base dispatcher that holds a queue of DispatchedTask items, created on first enqueue, and a use
 * count. An unconfined use adds 2^32 to the count and any other use adds 1, so a single Long
 * tracks both kinds. decrementUseCount calls shutdown once the count drops to zero, provided a
 * non-unconfined increment set the shutdown flag. processNextTask runs one queued task on the
 * caller's thread.
 */
package app.net

import kotlinx.coroutines.CoroutineDispatcher

internal abstract class EventLoop : CoroutineDispatcher() {
  private var useCount: Long = 0L

  private var taskQueue: RingQueue<DispatchedTask<*>>? = null

  private var isShutdownRequested: Boolean = false

  val isActive: Boolean
    get() = this.useCount > 0L

  final override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
    ParallelismKt.checkParallelism(parallelism)
    // Any value that passes the check returns this same loop, so no separate limit is applied.
    return this
  }

  fun enqueueTask(qr: DispatchedTask<*>) {
    taskQueue.let {
      if (it == null) {
        this.taskQueue = RingQueue<DispatchedTask<*>>().also {
          it.addLast(qr)
        }
      } else {
        it.addLast(qr)
      }
    }
  }

  fun decrementUseCount(unconfined: Boolean = false) {
    this.useCount -= useCountDelta(unconfined)
    if (this.useCount > 0L) {
      // still have users -- just return
      return
    }
    assert { this.useCount == 0L }
    if (isShutdownRequested) {
      shutdown()
    }
  }

  open fun getNextTimeToRun(): Long {
    return ((this.taskQueue.let {
      it == null || it.isEmpty()
    }) == true).let {
      if (it) {
        Long.MAX_VALUE
      } else {
        0L
      }
    }
  }

  /**
   * True once an unconfined use (2^32) is counted; for example, three plain uses give a count of
   * 3, which is still false.
   */
  val isUseCountSaturated: Boolean
    get() = this.useCount >= useCountDelta(unconfined = true)

  open fun hasNoPendingTasks(): Boolean {
    return isQueueEmpty
  }

  /**
   * Reading this runs one queued task as a side effect; it gives 0 after running a task and
   * Long.MAX_VALUE when the queue had none.
   */
  open val nextTaskDelay: Long
    get() {
      if (!processNextTask()) {
        return Long.MAX_VALUE
      }
      return 0L
    }

  val isQueueEmpty: Boolean
    get() = this.taskQueue.let {
      it == null || it.isEmpty()
    }

  fun processNextTask(): Boolean {
    val removedFirst = this.taskQueue?.removeFirst() ?: return false
    removedFirst.run()
    return true
  }

  open val isUnconfined: Boolean
    get() = false

  open fun shutdown() {
  }

  fun incrementUseCount(unconfined: Boolean = false) {
    this.useCount += useCountDelta(unconfined)
    if (!unconfined) {
      isShutdownRequested = true
    }
  }

  private fun useCountDelta(unconfined: Boolean): Long {
    return if (unconfined) 4294967296L else 1L
  }
}
