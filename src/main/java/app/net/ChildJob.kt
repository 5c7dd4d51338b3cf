package app.net

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Handle that links a child to its parent.
 */
@Deprecated(
    level = DeprecationLevel.ERROR,
    message = "This is internal API and may be removed in the future releases"
)
/**
 * Internal coroutine API; any use fails to compile at ERROR deprecation level.
 */
@InternalCoroutinesApi
interface ChildJob : ParentJob {
    /**
     * Reports that the child was cancelled with the given cause.
     */
    @InternalCoroutinesApi
    public fun childCancelled(cause: Throwable): Boolean

    /**
     * Null when this child has no parent job.
     */
    val parent: Job?
}
