/*
 * Wraps a Unit-returning lambda as a Runnable whose run invokes it.
 */
package app.net

inline fun Function0<Unit>.toRunnable(): Runnable = object : Runnable {
    override fun run() = invoke()
}
