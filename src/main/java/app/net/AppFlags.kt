/*
 * Holds one process-wide mutable flag, false until something sets it.
 */
package app.net

object AppFlags {

    var enabled: Boolean = false
}
