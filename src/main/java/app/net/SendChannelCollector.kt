/*
 * Adapts a SendChannel into a FlowCollector by passing each emitted value to channel.send.
 */
package app.net

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
class SendChannelCollector<T>(@JvmField val channel: SendChannel<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) = channel.send(value)
}
