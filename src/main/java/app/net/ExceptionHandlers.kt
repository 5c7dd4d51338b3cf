/*
 * Reports a coroutine failure to every `ExceptionHandler` found through `ServiceLoader`, then to
 * the current thread's uncaught-exception handler. Before that last step, the coroutine context is
 * attached to the exception as a suppressed diagnostic.
 */
package app.net

import java.util.ServiceLoader

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.DiagnosticCoroutineContextException

/**
 * The providers are looked up once, when this file's class is initialized, and copied into a list.
 * Every later call goes through the same handlers.
 */
private val handlers = ServiceLoader
    .load(ExceptionHandler::class.java, ExceptionHandler::class.java.classLoader)
    .iterator()
    .asSequence()
    .toList()

internal fun CoroutineContext.handleCoroutineException(e: Throwable) {
    for (handler in handlers) {
        try {
            handler.handleException(this, e)
        } catch (t: Throwable) {
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, ExceptionMerger.merge(e, t))
        }
    }
    // log exception with handler of Thread
    val currentThread = Thread.currentThread()
    // Attach the coroutine context for diagnostics; a failure here is ignored
    runCatching { e.addSuppressed(DiagnosticCoroutineContextException(this)) }
    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, e)
}
