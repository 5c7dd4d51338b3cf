/*
 * Joins a sending channel and a flow collector, adding a subscriber count, a non-suspending offer
 * and a buffer reset.
 */
package app.net

import kotlinx.coroutines.ExperimentalCoroutinesApi

public interface MutableSharedState<T> : SendChannel2<T>, FlowCollector<T> {
    public override suspend fun emit(value: T)
    public val subscriptionCount: StateFlow<Int>
    public fun offer(t: T):Boolean
    @ExperimentalCoroutinesApi
    public fun resetBuffer()
}
