/*
 * A channel node that carries an optional close cause. Every tryResumeSend or tryResumeReceive
 * call finishes a given prepare op and returns RESUME_TOKEN, so waiters resume at once. Callers
 * then read sendException or receiveException, which come from the cause. The node returns itself
 * as its head and as the first send.
 */
package app.net

import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal class ClosedNode<E>(cause: Throwable?): ChannelWaiter(), NodeLike<E> {
    override val peekHead: ClosedNode<E>
        get() = this
    override fun takeFirstSendOrPeekClosed(): ClosedNode<E> = this
    override fun completeResumeSend() {}
    override fun completeResumeReceive(value: E) {}
    /**
     * The prepare op is finished before the token is returned, so a caller passing one sees it
     * completed even though nothing is dequeued.
     */
    override fun tryResumeReceive(value: E, idempotent: LockFreeLinkedListNode.PrepareOp?): Symbol {
        val token = RESUME_TOKEN
        idempotent?.finishPrepare()
        return token
    }
    override fun resumeSendClosed(closed: ClosedNode<*>) {
        // Throws only when assertions are enabled; otherwise the call is a no-op.
        if (areAssertionsEnabled) throw AssertionError()
    }
    /**
     * When cause is null, a fresh ClosedSendChannelException is built on each read; otherwise the
     * same cause is returned every time.
     */
    val sendException: Throwable get() = cause ?: ClosedSendChannelException("Channel was closed")
    val receiveException: Throwable get() = cause ?: ClosedReceiveChannelException("Channel was closed")
    override fun toString(): String = "Closed@${identityHashHex()}[$cause]"

    @JvmField
    val cause: Throwable?

    override fun tryResumeSend(idempotent: LockFreeLinkedListNode.PrepareOp?): Symbol {
        val token = RESUME_TOKEN
        idempotent?.finishPrepare()
        return token
    }

    init {
        this.cause = cause
    }
}
