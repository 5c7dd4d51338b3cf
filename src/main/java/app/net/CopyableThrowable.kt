/*
 * Lets a throwable type offer createCopy, which returns a copy of the same type or null.
 */
package app.net

import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
public interface CopyableThrowable<out T> where T : Throwable, T : CopyableThrowable<T> {
  public fun createCopy(): T?
}
