/*
 * A linked-list node that also serves as a disposable handle tied to a JobSupport. Disposing hands
 * this node to the job's o0000o0O. The job must be assigned before dispose or toString runs.
 */
package app.net

import kotlinx.coroutines.JobSupport

internal abstract class CancelHandler : CancelHandler2(), CoroutineJob2, ContinuationRef {
    lateinit var job: JobSupport

    /**
     * Reports true unconditionally, whatever the job's state.
     */
    override val isCancelled: Boolean get() = true

    override val owner: ListHead? get() = null

    override fun dispose() {
        job.o0000o0O(this)
    }

    override fun toString(): String = "${getSimpleClassName()}@${identityHashHex()}[job@${job.identityHashHex()}]"
}
