/*
 * Base for lock-free linked-list nodes that are also NodeLike, with no cancellation handler and
 * the default empty result marker.
 */
package app.net

import kotlinx.coroutines.internal.LockFreeLinkedListNode

abstract class AbstractCancellableNode<E> : LockFreeLinkedListNode(), NodeLike<E> {
    open fun getOnCancellation(element: E): ((Throwable) -> Unit)? = null
    override fun resultMarker() = EmptyMarker.DEFAULT_RESULT
    abstract fun removeOnClose(closed: ClosedNode<*>)
}
