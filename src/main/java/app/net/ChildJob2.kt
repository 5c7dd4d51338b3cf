/*
 * Extends ParentJob with two Boolean-returning hooks: child cancellation and value offering.
 */
package app.net

interface ChildJob2<T> : ParentJob<T> {
    fun onChildCancelled(cause: Throwable): Boolean

    fun offerValue(value: T): Boolean
}
