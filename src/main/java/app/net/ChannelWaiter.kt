/*
 * Base for waiter nodes kept in a lock-free linked list; subclasses supply resume attempts, the
 * value to send and close handling.
 */
package app.net

import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal abstract class ChannelWaiter : LockFreeLinkedListNode() {

    abstract fun tryResume(affected: LockFreeLinkedListNode.PrepareOp?): Symbol?

    abstract fun getSendValue(): Any?

    abstract fun completeResume()

    open fun onCancelled() {}

    abstract fun setClosed(node: ClosedNode<*>)
}
