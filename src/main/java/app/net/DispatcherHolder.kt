/*
 * Groups the IoContext and DefaultContext singletons under one shared holder.
 */
package app.net

object DispatcherHolder {
    val ioContext: IoContext = IoContext
    val defaultContext: DefaultContext = DefaultContext
}
