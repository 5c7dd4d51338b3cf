/*
 * Declares get and set accessors for an integer index and an optional ListNode.
 */
package app.net

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
interface IndexedNode {
    fun getIndex(): Int
    fun setIndex(i: Int)
    fun getNode(): ListNode<*>?
    fun setNode(node: ListNode<*>?)
}
