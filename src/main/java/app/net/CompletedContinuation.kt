/*
 * Holds a resumed continuation's result together with the handlers that cancellation must run;
 * isCancelled is true once cancelCause is set.
 */
package app.net

data class CompletedContinuation(

        @JvmField val result: Any?,
        @JvmField val cancelHandler: AbstractSelectableItem? = null,
        @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
        @JvmField val idempotentResume: Any? = null,

        @JvmField val cancelCause: Throwable? = null
) {
    val isCancelled: Boolean get() = cancelCause != null

    /**
     * Calls cancelHandler, then onCancellation, skipping whichever is null, passing both the same
     * cause.
     */
    fun invokeHandlers(cont: CancellableContinuation<*>, cause: Throwable) {
        cancelHandler?.let { cont.callCancelHandler(it, cause) }
        onCancellation?.let { cont.callOnCancellation(it, cause) }
    }
}
