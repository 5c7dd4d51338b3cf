/*
 * Registers a suspending block with a given SelectTarget for result type R.
 */
package app.net

import kotlinx.coroutines.InternalCoroutinesApi

internal interface SelectRegistrar {
    @InternalCoroutinesApi
    fun <R> register(select: SelectTarget<R>, block: suspend () -> R)
}
