/*
 * Declares a single no-argument callback, onComplete, for signalling completion.
 */
package app.net

interface ActionCallback {
    fun onComplete()
}
