package app.net

import kotlin.coroutines.CoroutineContext

class ChannelCoroutine<E>(
    parentContext: CoroutineContext, channel: Channel<E>
) : AbstractChannelCoroutine<E>(parentContext, channel, initParentJob = true, active = true),
    ChannelScope<E> {
    override val isActive: Boolean get() = super.isActive

    // report the failure unless closing the channel took it or it was already handled
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // close returns false when the channel was already closed, so the cause did not reach it.
        channel.close(cause).also { closed ->
            if (!closed && !handled) {
                handleCoroutineException(context, cause)
            }
        }
    }

    /**
     * Normal completion closes the channel without a cause, so receivers finish normally.
     */
    override fun onCompleted(value: Unit) {
        channel.close()
    }
}
