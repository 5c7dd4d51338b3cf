/*
 * A singleton scope whose context is always EmptyCoroutineContext, so it carries no job or
 * dispatcher.
 */
package app.net

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.DelicateCoroutinesApi

@DelicateCoroutinesApi
object EmptyCoroutineScope : CoroutineScopeHolder {
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext
}
