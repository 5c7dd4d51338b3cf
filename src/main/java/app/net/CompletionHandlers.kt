/*
 * Both extensions return the receiver unchanged as a function type; invokeHandler simply calls it.
 */
package app.net

public fun ThrowableCallback.asCompletionHandler(): (Throwable?) -> Unit = this
public fun CancelHandler2.asCancelHandler(): (Throwable) -> Unit = this

@Suppress("NOTHING_TO_INLINE")
internal inline fun (Function1<Throwable?, Unit>).invokeHandler(cause: Throwable?): Unit = invoke(cause)
