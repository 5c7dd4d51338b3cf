/*
 * Declares two distinct marker objects and two functions with empty bodies.
 */
package app.net

import kotlin.jvm.JvmField

@JvmField
internal val noDecision: Any = Symbol("NO_DECISION")

@JvmField
internal val retryAtomic: Any = Symbol("RETRY_ATOMIC")

internal fun warmUp() {}

internal fun prepare() {}
