/*
 * Suspends a caller until every deferred in the array has finished, then resumes it with their
 * results in array order. await starts each deferred and attaches an AwaitAllNode as its
 * completion handler. It then links all nodes to one DisposeHandlersOnCancel, so that cancelling
 * the caller, or a handler invoked with a non-null cause, detaches every handler. The shared
 * notCompletedCount is decremented atomically through the companion's field updater, and it
 * decides which normal completion resumes the continuation.
 */
package app.net

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

class AwaitAll<T>(private val deferreds: Array<out Deferred<T>>) {
    /**
     * Counts deferreds not yet completed normally; AtomicIntegerFieldUpdater requires a volatile
     * int field with exactly this name.
     */
    @Volatile
    var notCompletedCount = deferreds.size

    inner class AwaitAllNode(private val continuation: CancellableContinuation<List<T>>):CancelHandler(){
        lateinit var handle: CoroutineJob2
        @Volatile
        var disposer: DisposeHandlersOnCancel? = null
        override fun onCancel(cause: Throwable?){
            if (cause!=null){
                // The token is non-null only for the first resume attempt, so only one failure
                // releases the resume and disposes the handlers.
                continuation.tryResumeWithException(cause)?.let {
                    continuation.releaseResume(it)
                    //依旧调度取消
                    disposer?.disposeAll()
                }
            }else{
                // Only the decrement that reaches zero resumes; with three deferreds, the third
                // normal completion resumes exactly once.
                if (notCompletedCountUpdater.decrementAndGet(this@AwaitAll)==0){
                    // Results are read from the array, not in completion order.
                    continuation.resume(deferreds.map {
                      return@map it.getCompleted()
                    })
                }
            }
        }

    }

    inner class DisposeHandlersOnCancel(private val nodes: Array<AwaitAllNode>): AbstractSelectableItem() {
        override fun onCancellation(cause: Throwable?) {
            disposeAll()
        }
        fun disposeAll(){
            nodes.forEach {
                it.handle.dispose()
            }
        }

        override fun toString(): String = "DisposeHandlersOnCancel[$nodes]"
    }
    companion object{
        private val notCompletedCountUpdater = AtomicIntegerFieldUpdater.newUpdater(
            AwaitAll::class.java, "notCompletedCount")
    }

    suspend fun  await():List<T> = suspendCoroutineUninterceptedOrReturn { uCont ->
        val cont = CancellableContinuationImpl<List<T>>(uCont.intercepted(), 1)
        cont.initCancellability()
        val nodes = Array(deferreds.size){
            val deferred = deferreds[it]
            deferred.start()
            val nodeT = AwaitAllNode(cont)
            nodeT.handle = deferred.invokeOnCompletion(nodeT)
            nodeT
        }
        val disposer = DisposeHandlersOnCancel(nodes)
        nodes.forEach {
            it.disposer = disposer
        }
        // If a failure already resumed the continuation during registration, handlers are disposed
        // now instead of waiting for cancellation.
        if (cont.isCompleted){
            disposer.disposeAll()
        }else{
            cont.invokeOnCancellation(disposer)
        }
        // Returns the list directly if the continuation has already resumed, otherwise the
        // suspension marker.
        cont.getResult()
    }

}
