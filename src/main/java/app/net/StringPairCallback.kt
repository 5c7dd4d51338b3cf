/*
 * Receives two strings together through one deliver call.
 */
package app.net

interface StringPairCallback {
    fun deliver(x: String, y: String)
}
