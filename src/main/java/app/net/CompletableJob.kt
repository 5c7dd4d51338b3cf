package app.net

/**
 * A [Job] that can be completed explicitly using [complete] or [completeExceptionally].
 */
public interface CompletableJob : Job {
    /**
     * Completes this job.
     */
    public fun complete(): Boolean

    /**
     * Completes this job with the given [exception] as the cause.
     */
    public fun completeExceptionally(exception: Throwable): Boolean
}
