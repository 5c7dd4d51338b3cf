/*
 * Pairs a result value with a callback run with the cancellation cause.
 */
package app.net

data class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: (cause: Throwable) -> Unit
)
