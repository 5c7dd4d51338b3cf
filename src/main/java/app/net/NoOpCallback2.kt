/*
 * Collector whose emit ignores every value and returns without suspending.
 */
package app.net

object NoOpCallback2 : Collector {
    override suspend fun emit(value: FlowCollector<*>) {

    }
}
