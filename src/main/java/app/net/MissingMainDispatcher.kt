/*
 * Acts as the Main dispatcher after that dispatcher failed to initialize. Every scheduling,
 * dispatch, delay and timeout call fails through throwInitError, which carries the stored cause
 * and the optional message.
 */
package app.net

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class MissingMainDispatcher(
    @JvmField val cause: Throwable?,
    @JvmField val message: String? = null
) : MainCoroutineDispatcher(), Delay {

    private fun throwInitError(): Nothing {
        if (cause == null) InternalUtils.fail()
        // A message "x" produces "...failed to initialize. x", and with no message nothing is
        // appended.
        val msg = if (message != null) ". $message" else ""
        throw IllegalStateException("Module with the Main dispatcher had failed to initialize$msg", cause)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuationCompat<in Unit>) = throwInitError()
    override fun dispatch(context: CoroutineContext, block: Runnable) = throwInitError()
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = throwInitError()
    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher = throwInitError()
    override suspend fun delay(time: Long) = throwInitError()
    override fun invokeOnTimeout(time: Long, block: Runnable, context: CoroutineContext): DisposableHandle = throwInitError()
    /**
     * Returns itself instead of throwing, so reading immediate succeeds and the failure comes only
     * when the dispatcher is used.
     */
    override val immediate: MainCoroutineDispatcher get() = this

    /**
     * With a null cause this yields "Dispatchers.Main[missing]".
     */
    override fun toString(): String = "Dispatchers.Main[missing${if (cause != null) ", cause=$cause" else ""}]"
}
