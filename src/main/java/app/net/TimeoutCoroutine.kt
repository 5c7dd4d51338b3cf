/*
 * Coroutine bound to the caller's continuation that, when run as a Runnable, cancels itself with a
 * TimeoutCancellationException carrying timeMillis.
 */
package app.net

import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.Continuation

internal class TimeoutCoroutine<U, in T: U>(
    @JvmField val timeMillis: Long,
    uCont: Continuation<U>
) : ScopeCoroutine<T>(uCont.context, uCont), Runnable {
    override fun run() {
        cancelCoroutine(TimeoutCancellationException(timeMillis, this))
    }

    override fun debugString(): String = super.debugString() + "(timeMillis=$timeMillis)"
}
