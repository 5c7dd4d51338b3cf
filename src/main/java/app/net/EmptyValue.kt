/*
 * Wraps any non-null value and prints it as Empty[value].
 */
package app.net

import kotlin.jvm.JvmField

internal class EmptyValue(
    @JvmField val value: Any
){
    override fun toString(): String = "Empty[$value]"
}
