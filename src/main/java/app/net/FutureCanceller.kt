/*
 * Cancels the wrapped `Future` without interrupting its thread, but only when cancellation arrives
 * with a non-null cause.
 */
package app.net

import java.util.concurrent.Future

internal class FutureCanceller(private val future: Future<*>) : CancelHandler() {
    override fun onCancellation(cause: Throwable?) {
        cause?.let { future.cancel(false) }
    }
}
