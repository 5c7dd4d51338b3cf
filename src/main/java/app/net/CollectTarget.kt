/*
 * Declares a single hook that pairs a select builder with a suspending block mapping Q to R.
 */
package app.net

import kotlinx.coroutines.InternalCoroutinesApi

public interface CollectTarget<Q> {
    @InternalCoroutinesApi
    public fun <R> collect(builder: SelectBuilder<in R>, block: suspend (Q) -> R)
}
