/*
 * Runs a block while holding a lock's monitor and returns its result.
 */
package app.net

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi fun noOp() {}

@InternalCoroutinesApi
inline fun <T> runSynchronized(lock: Any, block: () -> T): T = synchronized(lock, block)
