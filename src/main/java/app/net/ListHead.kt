/*
 * Sentinel head of a circular linked list. It always reports itself cancelled and its own owner,
 * and in debug mode it prints its linked entries.
 */
package app.net

import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal class ListHead(): ListNode2(), ContinuationRef {
    override val isCancelled: Boolean get() = true
    override val owner: ListHead get() = this

    fun describeList(s: String): String {
        val sb = StringBuilder()
        sb.append("List{").append(s).append("}[")
        var first = true
        // Walk the circular list until it comes back to this head
        var node = next as LockFreeLinkedListNode
        while (node != this) {
            // Only ListEntryNode items are printed, joined by commas, for example List{Active}[a,
            // b]. Other node kinds are skipped.
            if (node is ListEntryNode) {
                if (first) first = false else sb.append(", ")
                sb.append(node)
            }
            node = node.nextNode
        }
        sb.append("]")
        return sb.toString()
    }

    override fun toString(): String = if (isDebugEnabled()) describeList("Active") else super.toString()
}
