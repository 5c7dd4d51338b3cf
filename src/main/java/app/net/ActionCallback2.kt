/*
 * Declares a single callback, onAction, which takes no arguments and returns nothing.
 */
package app.net

interface ActionCallback2 {
    fun onAction()
}
