/*
 * Checks the RxJavaPlugins error handler that App installs. An IOException, an
 * InterruptedException and a plain RuntimeException do not reach the thread's uncaught handler,
 * while an IllegalStateException and a NullPointerException do, in that order. The thread's
 * handler is swapped for one that records what reaches it, and restored afterwards.
 */
package com.draneria.xxw.snas

import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

/** The Rx error handler that App installs: programming faults reach the thread's uncaught handler, the rest is only logged. */
@RunWith(RobolectricTestRunner::class)
class AppRxErrorHandlerTest {
    @Test
    fun faultsAreRethrownOtherErrorsLogged() {
        // Confirms the test runs under App, so the handler checked is the one App installs.
        assertEquals(App::class.java, RuntimeEnvironment.getApplication().javaClass)
        val thread = Thread.currentThread()
        val previous = thread.uncaughtExceptionHandler
        val rethrown = mutableListOf<Throwable>()
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> rethrown += e }
        try {
            RxJavaPlugins.onError(IOException("network gone"))
            RxJavaPlugins.onError(InterruptedException("stopped"))
            RxJavaPlugins.onError(RuntimeException("other"))
            assertEquals(emptyList<Throwable>(), rethrown)
            val fault = IllegalStateException("bug")
            RxJavaPlugins.onError(fault)
            RxJavaPlugins.onError(NullPointerException("null"))
            assertEquals(listOf(fault.message, "null"), rethrown.map { it.message })
        } finally {
            // Restored even if an assertion fails, so later tests on this thread keep their
            // handler.
            thread.uncaughtExceptionHandler = previous
        }
    }
}
