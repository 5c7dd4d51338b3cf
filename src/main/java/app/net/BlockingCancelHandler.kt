package app.net

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.Job

/**
 * Interrupts the thread that built this handler when the job completes. It must be created on the
 * thread that will block.
 */
internal class BlockingCancelHandler(
    @JvmField val job: Job
) : Function1<Throwable?, kotlin.Unit> {
    companion object {
        @JvmStatic
        private val STATE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(BlockingCancelHandler::class.java, "_state")
    }

    private val thread: Thread = Thread.currentThread()

    private var handle: CoroutineJob2? = null

    // 0 - init, 1 - released, 2 - interrupting, 3 - interrupted
    @JvmField @Volatile var _state = 0

    private fun illegalState(state: Int): Nothing = throw IllegalStateException("Illegal state $state")

    /**
     * Registers with the job first. State 0 is only confirmed, while 2 or 3 means the cancellation
     * has already arrived.
     */
    fun arm() {
        // The two true flags are passed positionally to the job's invokeOnCompletion.
        handle = job.invokeOnCompletion(true, true, this)
        while (true) { // lock-free loop on _state
            val state = _state
            when (state) {
                0 -> if (STATE_UPDATER.compareAndSet(this, state, 0)) return
                2, 3 -> return // ok -- already cancelled, but arm is not really needed
                else -> illegalState(state)
            }
        }
    }

    fun release() {
        while (true) { // lock-free loop on _state
            val state = _state
            when (state) {
                // Moving from 0 to 1 wins the race against cancelBlocking, so the thread is never
                // interrupted after release.
                0 -> if (STATE_UPDATER.compareAndSet(this, state, 1)) {
                    handle?.dispose() // the handle is no longer needed
                    return
                }
                // Spin until the interrupt is delivered so the flag can be cleared, and none leaks
                // to the caller.
                2 -> continue // interrupt in progress, wait for state 3
                3 -> {
                    Thread.interrupted() // Clear the interruption flag, and leave
                    return
                }
                else -> illegalState(state)
            }
        }
    }

    override fun invoke(cause: Throwable?) {
        cancelBlocking(cause)
    }

    fun cancelBlocking(cause: Throwable?) {
        while (true) { // lock-free loop on _state
            val state = _state
            when (state) {
                // Moving from 0 to 2 claims the interrupt. Any later state means release or
                // another cancel got there first.
                0 -> if (STATE_UPDATER.compareAndSet(this, state, 2)) break
                1, 2, 3 -> return // already released or cancelled
                else -> illegalState(state)
            }
        }
        thread.interrupt()

        // This is written only after interrupt() returns, so release sees state 3 only once the
        // flag is set.
        _state = 3 // interrupt set
    }
}
