/*
 * Holds millisecond and nanosecond conversion helpers with their limits, plus shared small integer
 * constants and marker symbols.
 */
package app.net

internal const val ZERO = 0

internal const val ONE = 1

internal const val TWO = 2

internal const val NANOS_PER_MILLI = 1000_000L

/**
 * Largest millisecond count whose nanosecond value still fits in a Long; millisToNanos clamps at
 * or above it.
 */
internal const val MAX_MILLIS = Long.MAX_VALUE / NANOS_PER_MILLI

internal const val MAX_NANOS_LIMIT = Long.MAX_VALUE / 2

/**
 * Integer division truncates toward zero, e.g. 1_999_999 nanoseconds gives 1.
 */
public fun Long.nanosToMillis(): Long = this / NANOS_PER_MILLI

// Non-positive values give 0; values that would overflow are clamped to Long.MAX_VALUE.
public fun Long.millisToNanos(): Long = when {
    this > 0L -> if (this >= MAX_MILLIS) Long.MAX_VALUE else this * NANOS_PER_MILLI
    else -> 0L
}

@JvmField
internal val REMOVED_TASK = Symbol("REMOVED_TASK")

@JvmField
internal val CLOSED_EMPTY = Symbol("CLOSED_EMPTY")
