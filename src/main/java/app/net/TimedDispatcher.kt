/*
 * Abstract main dispatcher that subclasses must be able to copy; delay only forwards to the parent
 * and cannot be called.
 */
package app.net

public abstract class TimedDispatcher : CoroutineScopeType(), MainCoroutineDispatcher {
    public abstract fun copyDispatcher(): TimedDispatcher

    @Deprecated(
        level = DeprecationLevel.ERROR,
        message = "Deprecated without replacement as an internal method never intended for public use"
    )
    public override suspend fun delay(time: Long) = super.delay(time)
}
