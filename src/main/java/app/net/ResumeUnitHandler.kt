/*
 * Resumes the held Unit continuation when the handler fires, ignoring any throwable given.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeUnitHandler(private val continuation: Continuation<Unit>) :
    CancelHandler() {

    override fun resumeUnit(e: Throwable?) {
        continuation.resume(Unit)
    }
}
