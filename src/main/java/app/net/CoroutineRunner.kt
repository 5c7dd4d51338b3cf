package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/**
 * 延迟启动的协程
 */
class CoroutineRunner<R>(context: CoroutineContext, block: suspend CoroutineScopeHolder.() -> R) :
    CoroutineBase<R>(context, active = false) {

    /**
     * Created but not started; the coroutine only runs when onStart fires.
     */
    private val compeletion: Continuation<Unit> = block.createCoroutineUnintercepted(
        receiver = this, completion = this
    )

    override fun onStart() {
        Coroutines.startCoroutine(compeletion, this)
    }
}
