/*
 * Binds a fixed value to a ThreadLocal around a context switch: updateThreadContext installs the
 * value and returns the previous one, which restoreThreadContext later puts back.
 */
package app.net

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CoroutineKey<T> (private val value: T, private val threadLocal: ThreadLocal<T>):
    ResumableCont<T> {

    override val key = ThreadLocalKey(threadLocal) as CoroutineContext.Key<*>

    /**
     * Lookup and removal match only this element's own key, built from the ThreadLocal, so get
     * yields this element and minusKey yields an empty context.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>):
            E? = @Suppress("UNCHECKED_CAST")
    if (this.key == key) this as E else null

    override fun minusKey(key: CoroutineContext.Key<*>):
            CoroutineContext = if (this.key == key) EmptyCoroutineContext else this

    override fun updateThreadContext(context: CoroutineContext): T {
        val oldValue = threadLocal.get()
        threadLocal.set(value)
        return oldValue
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: T) {
        threadLocal.set(oldState)
    }

    override fun toString()= "ThreadLocal(value=$value, threadLocal = $threadLocal)"
}
