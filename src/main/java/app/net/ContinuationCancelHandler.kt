/*
 * Cancellation handler that, when invoked, resumes the held continuation with the result that
 * continuation.getResult computes for job.
 */
package app.net

class ContinuationCancelHandler(@JvmField val continuation: CancellableContinuation<*>) : AbstractInfoBase() {
    override fun invoke(cause: Throwable?) {
        onCancel(cause)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCancel(cause: Throwable?) {
        (continuation as CancellableContinuation<Unit>).resumeWith(continuation.getResult(job))
    }

}
