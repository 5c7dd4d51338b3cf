/*
 * Thread checks against the kotlinx coroutine scheduler's worker threads.
 */
package app.net

import kotlinx.coroutines.scheduling.CoroutineScheduler

internal val Thread.isSchedulerWorker
    @JvmName("isSchedulerWorker") get() = this is CoroutineScheduler.Worker


/**
 * False for any other thread, since the safe cast yields null; true only while the worker's state
 * is CPU_ACQUIRED.
 */
internal val Thread.mayNotBlock
    @JvmName("mayNotBlock")
    get() = (this as? CoroutineScheduler.Worker)?.state === CoroutineScheduler.WorkerState.CPU_ACQUIRED
