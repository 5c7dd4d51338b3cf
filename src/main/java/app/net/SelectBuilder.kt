package app.net

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlin.coroutines.Continuation

/**
 * Opting in ties this interface to kotlinx.coroutines internals such as LockFreeLinkedListNode.
 */
@InternalCoroutinesApi
interface SelectBuilder<in R> {
    /**
     * Returns `true` if this select statement is already complete.
     */
    val isSelected: Boolean
    /**
     * Registers handler to be invoked if this `select` call is cancelled.
     */
    fun disposeOnSelect(handle: CoroutineJob2)

    /**
     * Takes a list-node descriptor, which may be null. The caller has to interpret the Any?
     * result.
     */
    public fun performAtomicTrySelect(desc: LockFreeLinkedListNode.OooO0o?): Any?

    /**
     * Performs action atomically with delivery of the element to waiter when selection is complete.
     */
    public fun performSelectResult(desc: AtomicOpDescriptor): Any?
    /**
     * Checks whether the select has been cancelled.
     */
    val isCancelled: Boolean
    /**
     * Returns completion continuation of this `select` operation.
     */
    public val context: Continuation<R>
    /**
     * Resume this `select` operation with the specified [exception].
     */
    public fun resumeSelectWithException(exception: Throwable)

}
