package app.net

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Cancellation is checked first, so a cancelled coroutine throws here instead of yielding.
 */
suspend fun yieldNow() {
    val currCtx = coroutineContext
    currCtx.ensureActive()

    suspendCoroutineUninterceptedOrReturn<Unit> { cont ->
        (cont.intercepted() as? ContinuationProxy)?.let { contImpl ->
            // Do we need preemption?
            if (contImpl.dispatcher.isDispatchNeeded(currCtx)) {
                // this will force preemption without additional checks
                contImpl.dispatchYield(currCtx, Unit)
                return@suspendCoroutineUninterceptedOrReturn COROUTINE_SUSPENDED
            }

            // the flag reports whether the dispatcher left the yield to us
            val flag = FlagContext()

            // With the flag in the context, the dispatcher may decline the yield. An enabled flag
            // then leaves resuming to this code.
            contImpl.dispatchYield(currCtx + flag, Unit)

            if (flag.enabled) {
                // Suspend only when yieldUndispatched reports true. Otherwise return Unit and
                // continue at once.
                return@suspendCoroutineUninterceptedOrReturn if (ResumeHelper.yieldUndispatched(contImpl)) COROUTINE_SUSPENDED else Unit
            }
            return@suspendCoroutineUninterceptedOrReturn COROUTINE_SUSPENDED
        }
        // not a dispatched continuation: nothing to yield to
        Unit
    }
}
