/*
 * Coroutine context element holding one mutable boolean flag, found in a context through its
 * companion Key.
 */
package app.net

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

@PublishedApi
internal class FlagContext : AbstractCoroutineContextElement(FlagContext) {
    @JvmField var enabled: Boolean = false

    companion object Key : CoroutineContext.Key<FlagContext>
}
