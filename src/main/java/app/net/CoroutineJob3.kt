/*
 * Declares a Job subtype that also exposes its cancellation exception; the ERROR-level deprecation
 * makes any use a compile error.
 */
package app.net

import java.util.concurrent.CancellationException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

@Deprecated(
    message = "This is internal API and may be removed in the future releases",
    level = DeprecationLevel.ERROR
)
@InternalCoroutinesApi
public interface CoroutineJob3 : Job {

    @InternalCoroutinesApi
    public val cancellationException: CancellationException

}
