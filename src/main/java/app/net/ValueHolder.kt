/*
 * Wraps one HeldValue. @JvmField exposes it to Java as a plain field.
 */
package app.net

import kotlin.jvm.JvmField

class ValueHolder(
    @JvmField
    val value: HeldValue
)
