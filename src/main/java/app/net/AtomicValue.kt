/*
 * Combines a readable state flow with a writable value and a conditional compareAndSet update.
 */
package app.net

public interface AtomicValue<T> : StateFlow<T>, MutableSharedState<T> {
    public override var value: T

    public fun compareAndSet(expect: T, update: T): Boolean
}
