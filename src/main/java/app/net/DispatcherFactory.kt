/*
 * Contract for a factory that builds a ServiceReusable dispatcher from the list of all factories,
 * with a loadPriority and an optional error hint that defaults to null.
 */
package app.net

import kotlinx.coroutines.InternalCoroutinesApi
import java.lang.reflect.InvocationTargetException

@InternalCoroutinesApi
public interface DispatcherFactory {

    /**
     * Load priority of the dispatcher factory.
     */
    public val loadPriority: Int

    public fun hintOnError(): String? = null

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    public fun createDispatcher(allFactories: List<DispatcherFactory>): ServiceReusable
}
