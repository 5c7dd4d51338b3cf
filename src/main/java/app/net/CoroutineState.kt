/*
 * Holds shared symbol markers, boolean flags and small integer constants. It also holds a pair of
 * helpers that wrap a ContinuationRef state in a ValueHolder and unwrap it again.
 */
package app.net

object CoroutineState {
    const val ZERO=0
    const val MINUS_ONE=-1
    const val ONE=1
    val completingAlready= Symbol(value = "COMPLETING_ALREADY")
    @JvmField
    val completingWaitingChildren= Symbol(value = "COMPLETING_WAITING_CHILDREN")
    val completingRetry= Symbol(value = "COMPLETING_RETRY")
    val tooLateToCancel= Symbol(value = "TOO_LATE_TO_CANCEL")
    val sealedSymbol= Symbol(value = "SEALED")
    val falseFlag= BooleanFlag(value = false)
    val trueFlag= BooleanFlag(value = true)
    internal fun wrapIfCancellable(state: Any?): Any? =
        if (state is ContinuationRef) {
            ValueHolder(state) } else state

    /**
     * Returns the held state, or the holder itself when that state is null; other values pass
     * through.
     */
    internal fun unwrapCancellable(state: Any?): Any? =
        if (state is app.net.ValueHolder) {
            state.state ?: state
        } else state
}
