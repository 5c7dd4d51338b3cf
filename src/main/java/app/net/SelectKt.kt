package app.net

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.DelayKt
import kotlinx.coroutines.ExperimentalCoroutinesApi

// Marker values for the state of a select
@SharedImmutable
val NOT_SELECTED: Any = Symbol("NOT_SELECTED")
@SharedImmutable
val ALREADY_SELECTED: Any = Symbol("ALREADY_SELECTED")
@SharedImmutable
internal val UNDECIDED: Any = Symbol("UNDECIDED")
@SharedImmutable
internal val RESUMED: Any = Symbol("RESUMED")

@SharedImmutable
internal val SELECT_CLAUSE = SequenceCounter()

/**
 * Runs [builder] on a [SelectBuilderImpl] and returns its result,
 * suspending while the result is not ready yet.
 * An exception thrown by [builder] is handed to the select builder.
 */
internal suspend inline fun <R> selectUnbiasedInline(crossinline builder: SelectBuilder2<R>.() -> Unit): R {
    // getResult returns either the selected value or COROUTINE_SUSPENDED. With the latter,
    // suspendCoroutineUninterceptedOrReturn suspends and uCont is resumed later.
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val cancellable = SelectBuilderImpl(uCont)
        try {
            builder.invoke(cancellable)
        } catch (e: Throwable) {
            cancellable.handleBuilderException(e)
        }
        cancellable.getResult()
    }
}

@ExperimentalCoroutinesApi
internal fun <R> SelectBuilder2<R>.onTimeout(timeout: Long, block: suspend () -> R) {
    // The timeout is passed through DelayKt.OooO0o0 before reaching onTimeoutDelay.
    onTimeoutDelay(DelayKt.OooO0o0(timeout), block)
}
