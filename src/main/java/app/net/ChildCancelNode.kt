package app.net

import kotlin.jvm.JvmField
import kotlinx.coroutines.Job

@Suppress("DEPRECATION_ERROR")
class ChildCancelNode(@JvmField val child: JobHandle) : AbstractInfoBase(),
    ChildJob {
    override val parent: Job
        get() = job

    // Propagates cancellation of this node's job to the child
    override fun invoke(cause: Throwable?) {
        child.parentCancelled(job)
    }

    /**
     * The child's failure is handed to this node's job. The result comes straight from
     * cancelByChild.
     */
    public override fun childCancelled(cause: Throwable): Boolean = job.cancelByChild(cause)
}
