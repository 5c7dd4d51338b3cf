/*
 * Default, Unconfined and IO are fixed when this object is initialized, while Main is read from
 * MainDispatcherLoader on each access; shutdown stops DefaultExecutor first and then
 * DefaultScheduler.
 */
package app.net

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DelicateCoroutinesApi

/**
 * 协程调度器
 */
object Dispatchers {
    @JvmStatic
    val Default: CoroutineDispatcher = DefaultScheduler

    @JvmStatic
    val Main: MainCoroutineDispatcher
        get() = MainDispatcherLoader.dispatcher

    @JvmStatic
    val Unconfined: CoroutineDispatcher = app.net.Unconfined

    @JvmStatic
    val IO: CoroutineDispatcher = DefaultIoScheduler

    @DelicateCoroutinesApi
    fun shutdown() {
        DefaultExecutor.shutdown()
        DefaultScheduler.shutdown()
    }
}
