package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

internal class CoroutineRunner2(
        context: CoroutineContext,
        block: suspend CoroutineScopeHolder.() -> Unit
) : ExceptionHandlingJob(context, active = false) {

    /**
     * This is created unintercepted and the job is inactive, so nothing runs until startCoroutine
     * resumes it undispatched on the caller's thread.
     */
    @JvmField
    val continuation: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    // the job is created inactive; the block only runs once it is started
    override fun startCoroutine() {
        continuation.resumeUndispatchedWithUnit(this)
    }
}
