/*
 * A coroutine context key that, as a data class, equals another key wrapping the same ThreadLocal.
 */
package app.net

import kotlin.coroutines.CoroutineContext

@PublishedApi
internal data class ThreadLocalKey(
    val threadLocal: ThreadLocal<*>
) : CoroutineContext.Key<CoroutineKey<*>>
