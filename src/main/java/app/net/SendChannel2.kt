/*
 * A Collector whose collectFrom never returns normally and which exposes its items as a list.
 */
package app.net

interface SendChannel2<T> : Collector<T> {
    override suspend fun collectFrom(collector: FlowCollector<T>): Nothing
    val items : List<T>
}
