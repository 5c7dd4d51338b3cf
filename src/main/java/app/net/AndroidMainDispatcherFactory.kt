/*
 * Factory whose createDispatcher ignores the other factories and always returns
 * MissingMainDispatcher(null), at fixed load priority -1.
 */
package app.net

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
internal object AndroidMainDispatcherFactory : DispatcherFactory {
    override val loadPriority: Int get() = -1

    override fun createDispatcher(allFactories: List<DispatcherFactory>): MainCoroutineDispatcher =
        MissingMainDispatcher(null)

    override fun hintOnError(): String? {
        return super.hintOnError()
    }


}
