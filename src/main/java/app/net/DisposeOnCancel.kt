/*
 * Selectable item that disposes its handle whenever onError is called.
 */
package app.net

class DisposeOnCancel(private val handle: DisposableHandle) : AbstractSelectableItem() {
    public override fun onError(e: Throwable?) {
        handle.dispose()
    }
    override fun toString(): String = "DisposeOnCancel[$handle]"
}
