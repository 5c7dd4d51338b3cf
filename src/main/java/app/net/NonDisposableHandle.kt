/*
 * A single shared handle whose `dispose` does nothing, whose `parent` is null and whose
 * `childCancelled` returns false.
 */
package app.net

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * A disposable handle that does nothing.
 */
@InternalCoroutinesApi
object NonDisposableHandle : DisposableHandle, ChildHandle {
    override val parent: Job? get() = null
    override fun dispose() {}
    override fun childCancelled(cause: Throwable): Boolean = false
    override fun toString(): String = "NonDisposableHandle"
}
