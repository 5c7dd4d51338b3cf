/*
 * Reads the coroutine debug settings once, from system properties, when this file's class is
 * initialized. DEBUG follows the debug property and falls back to whether JVM assertions are
 * enabled for this class. Stack-trace recovery can only be on when DEBUG is on. A shared counter
 * supplies sequence numbers and can be reset to zero.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.net

import java.util.concurrent.atomic.AtomicLong
import kotlin.internal.InlineOnly

internal const val DEBUG_PROPERTY_NAME = "kotlinx.coroutines.debug"

internal const val RECOVERY_PROPERTY_NAME = "kotlinx.coroutines.stacktrace.recovery"

internal const val DEBUG_AUTO = "auto"
internal const val DEBUG_ON = "on"
internal const val DEBUG_OFF = "off"

internal val ASSERTIONS_ENABLED = CoroutineId::class.java.desiredAssertionStatus()

internal val DEBUG = run {
    // An empty value switches debugging on, and an unrecognized value makes initialization fail
    // with IllegalStateException.
    when(val value = getStringOrNull(DEBUG_PROPERTY_NAME)) {
        null -> ASSERTIONS_ENABLED
        "" -> true
        DEBUG_ON -> true
        DEBUG_OFF -> false
        DEBUG_AUTO -> ASSERTIONS_ENABLED
        else -> throw IllegalStateException("System property '$DEBUG_PROPERTY_NAME' has unrecognized value '$value'")
    }
}

internal val RECOVER_STACK_TRACES = DEBUG && parseBooleanOrDefault(
    RECOVERY_PROPERTY_NAME,
    true
)

internal val sequenceNumber = AtomicLong(0L)

@InlineOnly
internal inline fun assert(value: () -> Boolean) {
    // The lambda is evaluated only when assertions are enabled.
    if (ASSERTIONS_ENABLED && !value()) throw AssertionError()
}

internal fun resetSequenceNumber() {
    sequenceNumber.set(0L)
}
