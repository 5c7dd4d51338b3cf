package app.net

/**
 * Receives the values emitted by a flow.
 */
interface FlowCollector<in T> {

    /**
     * Collects the value emitted by the upstream.
     */
    suspend fun emit(value: T)
}
