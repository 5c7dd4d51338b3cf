/*
 * Cancellation handler that disposes the held CoroutineJob2 when cancelled; invoke just forwards
 * to onCancel.
 */
package app.net

class DisposeOnCancel2(private val handle: CoroutineJob2) : CancelHandler() {
    override fun onCancel(cause: Throwable?) {
        handle.dispose()
    }

    override fun invoke(cause: Throwable?) {
        onCancel(cause)
    }
}
