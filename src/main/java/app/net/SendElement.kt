/*
 * A channel waiter that holds a value to send and the sender's suspended continuation. Resuming
 * releases that continuation with the resume token, and closing fails it with the closed node's
 * send exception.
 */
package app.net

import kotlin.jvm.JvmField
import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal open class SendElement<E>(override val sendValue: E, @JvmField val continuation: CancellableContinuationCompat<Unit>) : ChannelWaiter() {
    override fun completeResume() = continuation.releaseResume(CoroutineConstants.RESUME_TOKEN)
    override fun setClosed(closed: ClosedNode<*>) = continuation.resumeWith(Result.failure(closed.sendException))
    override fun tryResume(otherOp: LockFreeLinkedListNode.PrepareOp?): Symbol? {
        val token = continuation.tryResume(Unit, otherOp?.desc)
            ?: return null
        assert { token === CoroutineConstants.RESUME_TOKEN }
        otherOp?.finishPrepare()
        return CoroutineConstants.RESUME_TOKEN
    }

    override fun toString(): String = "${this.getSimpleClassName()}@${this.hexAddress}($sendValue)"
}
