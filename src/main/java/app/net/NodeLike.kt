/*
 * Describes a node that can peek its head and resume with a value.
 */
package app.net

import kotlinx.coroutines.internal.LockFreeLinkedListNode

interface NodeLike<E> {
    fun resumeValue(value: E)

    fun peekHead(): Any

    fun tryResume(value: E, op: LockFreeLinkedListNode.PrepareOp?): Symbol?
}
