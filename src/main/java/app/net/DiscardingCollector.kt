/*
 * A flow collector whose emit accepts any value and drops it.
 */
package app.net

internal object DiscardingCollector: FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        //nothing
    }
}
