package app.net

import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * PublishedApi lets public inline code reference these internal values. The states run 0, 1 and 2.
 */
@PublishedApi
internal const val STATE_INIT = 0
@PublishedApi
internal const val STATE_RUNNING = 1
@PublishedApi
internal const val STATE_DONE = 2

@PublishedApi
internal val CONDITION_FALSE: Any = Symbol("CONDITION_FALSE")

@PublishedApi
internal val LIST_EMPTY: Any = Symbol("LIST_EMPTY")

// Returns the node wrapped by a removed marker, or the object itself as a node.
@PublishedApi
internal fun unwrapNode(o: Any): LockFreeLinkedListNode =
    (o as? RemovedNode)?.ref ?: o as LockFreeLinkedListNode
