/*
 * Base for list-node callbacks that take a nullable cause; subclasses supply onCancel.
 */
package app.net

import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal abstract class CancelHandler2 : LockFreeLinkedListNode(), Function1<Throwable?, kotlin.Unit> {
    abstract fun onCancel(cause: Throwable?)
}
