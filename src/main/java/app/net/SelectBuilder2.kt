package app.net

import kotlinx.coroutines.ExperimentalCoroutinesApi

interface SelectBuilder2<in R> {

    fun registerClause(registrar: SelectRegistrar, block: suspend () -> R)
    /**
     * param is nullable so that registerFlow can pass null.
     */
    fun <P, Q> registerWithParam(clause: SelectClause2<P, Q>, param: P?, block: suspend (Q) -> R)

    // Registers the clause with a null parameter
    fun <P, Q> registerFlow(clause: SelectClause2<P, Q>, block: suspend (Q) -> R) {
        registerWithParam<P, Q>(clause, null, block)
    }

    fun <Q> registerChannel(clause: CollectTarget<Q>, block: suspend (Q) -> R)

    /**
     * Registers a timeout clause of [timeMillis] milliseconds.
     */
    @ExperimentalCoroutinesApi
    fun onTimeout(timeMillis: Long, block: suspend () -> R)
}
