/*
 * A Runnable that, when run, resumes the given continuation with Unit through the dispatcher's
 * resumeUndispatchedWith.
 */
package app.net

import kotlinx.coroutines.CoroutineDispatcher

internal class DispatchedResumeTask(
    val dispatcher: CoroutineDispatcher,
    val continuation: CancellableContinuationCompat<Unit>,
) : Runnable {
    override fun run() {
        with(continuation) { dispatcher.resumeUndispatchedWith(Unit) }
    }
}
