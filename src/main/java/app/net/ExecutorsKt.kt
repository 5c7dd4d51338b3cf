package app.net

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher

/**
 * Converts an instance of [CoroutineDispatcher] to the instance of standard [Executor].
 *
 * If the receiver is an [ExecutorCoroutineDispatcher], its [ExecutorCoroutineDispatcher.executor] is returned,
 * otherwise the dispatcher is wrapped into an [ExecutorDispatcherAdapter].
 */
public fun CoroutineDispatcher.asExecutor(): Executor =
    (this as? ExecutorCoroutineDispatcher)?.executor ?: ExecutorDispatcherAdapter(this)

/**
 * Converts an instance of [Executor] to the instance of [CoroutineDispatcher].
 *
 * If the receiver is an [ExecutorDispatcherAdapter], the dispatcher it wraps is returned,
 * otherwise the executor is wrapped into an [ExecutorServiceDispatcher].
 */
@JvmName("from")
public fun Executor.asCoroutineDispatcher(): CoroutineDispatcher =
    (this as? ExecutorDispatcherAdapter)?.dispatcher ?: ExecutorServiceDispatcher(this)

/**
 * Converts an instance of [ExecutorService] to an instance of [ExecutorCoroutineDispatcher].
 */
@JvmName("from")
public fun ExecutorService.asCoroutineDispatcher(): ExecutorCoroutineDispatcher = ExecutorServiceDispatcher(this)
