/*
 * Tells whether an error callback is also an instance of T.
 */
@file:JvmName("TypeCheckUtil")

package app.net

@JvmName("isThrowableFunction")
inline fun <reified T> isThrowableFunction(noinline function: (Throwable) -> Unit): Boolean = (function is T)
