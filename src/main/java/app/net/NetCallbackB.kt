/*
 * Single no-argument callback for an action.
 */
package app.net

interface NetCallbackB {
    fun onAction()
}
