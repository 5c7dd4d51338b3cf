/*
 * Adapts a Future to CoroutineJob2: dispose cancels the future without interrupting a task that is
 * already running.
 */
package app.net

import java.util.concurrent.Future

internal class FutureDisposableHandle(
        private val future: Future<*>
) : CoroutineJob2 {
    override fun dispose() {
        future.cancel(false)
    }

    override fun toString(): String = "DisposableFutureHandle[$future]"
}
