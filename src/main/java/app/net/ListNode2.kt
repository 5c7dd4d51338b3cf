/*
 * Makes a sentinel head for a circular lock-free list: it is never removed, is empty when linked
 * to itself, and walks the ring to visit or check nodes.
 */
package app.net

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode

@OptIn(InternalCoroutinesApi::class)
internal open class ListNode2 : LockFreeLinkedListNode() {

    @PublishedApi
    internal inline fun <reified T : LockFreeLinkedListNode> forEach(block: (T) -> Unit) {
        // The walk starts after the head and stops on coming back to it; only nodes of type T
        // reach block.
        var cur: LockFreeLinkedListNode = this.next as LockFreeLinkedListNode

        while (cur != this) {
            if (cur is T) block(cur)

            cur = cur.nextNode
        }
    }

    /**
     * The head never counts as removed, so it has no successor to skip to.
     */
    override val isRemoved: Boolean
        get() = false

    override fun nextIfRemoved(): LockFreeLinkedListNode? = null

    override fun remove(): Boolean = throwHeadRemoval()

    @PublishedApi
    internal fun throwHeadRemoval(): Nothing = error("head cannot be removed")

    val isEmpty: Boolean
        get() = next === this

    // Walks the list and checks each node's links against its neighbours.
    fun unlinkAll() {
        val head = this
        var cur: LockFreeLinkedListNode = head.next as LockFreeLinkedListNode
        var prev: LockFreeLinkedListNode = head

        while (cur != head) {
            val next = cur.nextNode
            cur.validateNode(prev, next)

            prev = cur
            cur = next
        }

        // Checks the head last, with the final node as predecessor and the first node as
        // successor, closing the ring.
        head.validateNode(prev, head.next as LockFreeLinkedListNode)
    }
}
