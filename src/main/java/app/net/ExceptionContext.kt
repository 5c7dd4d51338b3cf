/*
 * Pairs a throwable with a coroutine context. Every context operation delegates to the wrapped
 * context, so lookups and folds behave as on that context.
 */
package app.net

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

class ExceptionContext(@JvmField val exception: Throwable, private val context: CoroutineContext) :
    CoroutineContext {

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return context.fold(initial, operation)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return context[key]
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return context.minusKey(key)
    }

    /**
     * The result is the combined inner context, so it is no longer an ExceptionContext and carries
     * no exception.
     */
    override fun plus(context: CoroutineContext): CoroutineContext {
        return this.context + context
    }

}
