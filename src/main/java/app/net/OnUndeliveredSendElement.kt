/*
 * Send element that, when cancelled, hands its value and the continuation's context to
 * onUndelivered; resuming defers entirely to SendElement.
 */
package app.net

import kotlinx.coroutines.internal.callUndeliveredElement

internal class OnUndeliveredSendElement<E>(
    value: E,
    continuation: CancellableContinuationCompat<in Unit>,
    @JvmField val onUndelivered: (E) -> Unit
) : SendElement<E>(value, continuation) {

    override fun tryResumeSend(): Boolean = when {
        super.tryResumeSend() -> true
        else -> false
    }

    override fun onCancelled() {
        onUndelivered.callUndeliveredElement(value, continuation.context)
    }
}
