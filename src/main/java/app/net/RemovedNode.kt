/*
 * Immutable marker wrapping a linked-list node that has been removed.
 */
package app.net

import kotlin.jvm.JvmField
import kotlinx.coroutines.internal.LockFreeLinkedListNode

public class RemovedNode(
    @JvmField public val node: LockFreeLinkedListNode
) {
    override fun toString(): String = "Removed[$node]"
}
