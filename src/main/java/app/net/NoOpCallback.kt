/*
 * ActionCallback that ignores completion, for callers needing no callback.
 */
package app.net

internal class NoOpCallback : ActionCallback {
    override fun onComplete() {}
}
