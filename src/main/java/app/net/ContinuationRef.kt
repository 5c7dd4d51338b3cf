/*
 * Exposes an optional owning ListHead and whether the entry is cancelled.
 */
package app.net

internal interface ContinuationRef {
    val owner: ListHead?
    fun isCancelled(): Boolean
}
