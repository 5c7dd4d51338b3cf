/*
 * When the handler is told of cancellation, it resumes the wrapped continuation with the job's
 * final state. A HandledException state resumes it with that exception; any other state is
 * unwrapped and cast to T.
 */
package app.net

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class CancelResumeHandler<T>(
    @JvmField val continuation: CancellableContinuation<T>
) : CancelHandler() {

    override fun onCancel(cause: Throwable?) {
        val state = job.state
        // The state must already be final, not still a continuation reference.
        assert { state !is ContinuationRef }
        if (state is HandledException) {
            continuation.resumeWithException(state.cause)
            return
        }
        continuation.resume(
            @Suppress("UNCHECKED_CAST")
            state.unwrapCancellable() as T
        )
    }

}
