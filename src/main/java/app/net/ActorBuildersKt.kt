/*
 * Builds an actor coroutine: it derives a context from the given one, creates a channel of the
 * requested capacity, wraps that channel in a ProducerChannel when start is lazy or an active
 * ActorChannelCoroutine otherwise, then starts it with block and returns it as the SendChannel.
 */
package app.net

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@ObsoleteCoroutinesApi
fun <E> CoroutineScopeHolder.actor(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0, // 默认是 RENDEZVOUS channel capacity
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: ((Throwable?) -> Unit)? = null,
    block: suspend ActorScope<E>.() -> Unit
): SendChannel<E> {
    val newContext = newCoroutineContext(context)
    val channel = ChannelFactory.create<E>(capacity)
    val coroutine = if (start.isLazy)
        ProducerChannel(newContext, channel, block) else
        ActorChannelCoroutine(newContext, channel, active = true)
    // Attached before start, so the handler is in place however soon block finishes.
    if (onCompletion != null) coroutine.invokeOnCompletion(handler = onCompletion)
    coroutine.start(start, coroutine, block)
    return coroutine
}
