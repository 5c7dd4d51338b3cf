package app.net

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * A Job that also carries a result of type T.
 */
public interface Deferred<out T : Any?> : Job {
    /**
     * Callers must opt in to ExperimentalCoroutinesApi to use this.
     */
    @ExperimentalCoroutinesApi
    public fun getCompleted(): T

    @ExperimentalCoroutinesApi
    public fun getCompletionExceptionOrNull(): Throwable?

    public val onJoin: CollectTarget<T>

    public suspend fun await(): T
}
