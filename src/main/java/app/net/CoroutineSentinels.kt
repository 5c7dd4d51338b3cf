/*
 * Exposes one shared sentinel object as a static field for Java callers.
 */
package app.net

import kotlin.jvm.JvmField

object CoroutineSentinels {
    @JvmField
    val REMOVE_PREPARED_MARKER: Any = Symbol("REMOVE_PREPARED")
}
