/*
 * Guards that reject a negative, overflowed index and rethrow an abort exception owned by a
 * different collector.
 */
package app.net

import kotlinx.coroutines.flow.internal.AbortFlowException

@PublishedApi
internal fun checkIndexOverflow(index: Int): Int {
    if (index < 0) throw ArithmeticException("Index overflow has happened")
    return index
}

@Suppress("ThrowableNotThrown")
fun AbortFlowException.checkOwnership(owner: FlowCollector<*>) {
    if (this.owner !== owner) throw this
}
