/*
 * Holds shared integer state codes and a named resume Symbol.
 */
package app.net

internal object CoroutineConstants {
    const val STATE_INITIAL = 0

    const val STATE_RUNNING = 1

    const val STATE_COMPLETE = 2

    @JvmField
    val RESUME_TOKEN =
        Symbol("RESUME_TOKEN")
}
