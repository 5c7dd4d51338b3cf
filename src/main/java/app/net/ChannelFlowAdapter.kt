/*
 * Wraps a StateFlow. Reads of value, collection and snapshots are all passed straight to source,
 * so the adapter adds no buffering of its own until it is fused.
 */
package app.net

import kotlinx.coroutines.channels.BufferOverflow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

 class ChannelFlowAdapter<T>(
    @JvmField val source: StateFlow<T>,
    @JvmField val context: Job?
) : StateFlow<T>, ChannelAccess<T>, FusibleFlow<T> {

    override val value: T get() = source.value

    override suspend fun collect(collector: FlowCollector<T>) {
        source.collect(collector)
    }

    /**
     * This adapter, not source, is handed to buffered, along with the requested context, capacity
     * and overflow policy.
     */
    override fun fuse(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ) = buffered(this, context, capacity, onBufferOverflow)


    override fun getSnapshot(): List<T> {
        return source.getSnapshot()
    }

}
