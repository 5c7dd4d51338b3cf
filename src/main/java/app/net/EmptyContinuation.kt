/*
 * A continuation with an empty context that discards whatever value or failure it is resumed with.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object EmptyContinuation : Continuation<Any> {
    override val context: CoroutineContext = EmptyCoroutineContext

    override fun resumeWith(result: Result<Any>) {
        // The result is ignored.
    }
}
