/*
 * Lazily started actor channel. The coroutine is created inactive, with its block prepared as an
 * unintercepted continuation. Each send, offer, select-send and close override calls start(), so
 * the block begins on first use. startProducer then runs the block undispatched on the calling
 * thread.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

@Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments", "EXTENSION_SHADOWED_BY_MEMBER")
internal class ProducerChannel<E>(
    context: CoroutineContext,
    channel: Channel<E>,
    block: suspend ActorScope<E>.() -> Unit
) : ActorChannelCoroutine<E>(context, channel, active = false), SelectClause2<E, SendChannel<E>> {

    var continuation: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    override fun sendAndStart(element: E): Any {
        start()
        return super.sendAndStart(element)
    }

    override fun <R> selectSend(select: SelectBuilder<R>, element: E, block: suspend (SendChannel<E>) -> R) {
        start()
        // super.getOnSend() is used so the call does not route back through the getOnSend override
        // below.
        super.getOnSend().selectSend(select, element, block)
    }

    /**
     * The channel is closed first and started afterwards, so the block begins on an already-closed
     * channel; the close result is returned.
     */
    override fun closeAndStart(cause: Throwable?): Boolean {
        val result = super.closeAndStart(cause)
        start()
        return result
    }

    override suspend fun sendSuspend(element: E) {
        start()
        super.sendSuspend(element)
    }

    override fun startProducer() {
        continuation.resumeUndispatchedWithUnit(this)
    }

    override fun offer(element: E): Boolean {
        start()
        return super.offer(element)
    }
    
    /**
     * Returning this sends select clauses through selectSend above, which starts the coroutine.
     */
    override fun getOnSend(): SelectClause2<E, SendChannel<E>> {
        return this
    }
}
