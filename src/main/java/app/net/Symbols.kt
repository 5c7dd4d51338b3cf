/*
 * Declares named marker symbols for null, uninitialized and done states.
 */
package app.net

import kotlin.jvm.JvmField

@JvmField
internal val NULL_SYMBOL = Symbol("NULL")

@JvmField
internal val UNINITIALIZED_SYMBOL = Symbol("UNINITIALIZED")

@JvmField
internal val DONE_SYMBOL = Symbol("DONE")
