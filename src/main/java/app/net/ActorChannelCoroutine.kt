/*
 * Couples a coroutine to the channel it owns: it attaches to the parent context's job when
 * created, and its cancellation cancels that channel.
 */
package app.net

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

internal open class ActorChannelCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>,
    active: Boolean
) : AbstractChannelCoroutine<E>(parentContext, channel, false, active),
    ActorScope<E> {

    init {
        initParentJob(parentContext[Job])
    }

    override fun onCancelled(cause: Throwable?) {
        channel.cancel(
            cause?.let {
                // A cause that is not already a CancellationException is wrapped in one and kept
                // as its cause; a null cause stays null.
                it as? CancellationException ?: CancellationFactory.create("${this.getSimpleClassName()} was cancelled", it)
            }

        )
    }

    override fun handleJobException(exception: Throwable): Boolean {
        context.handleCoroutineException(exception)
        return true
    }
}
