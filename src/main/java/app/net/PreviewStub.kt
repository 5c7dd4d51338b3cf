/*
 * Holds a single method that does nothing when called.
 */
package app.net

object PreviewStub {
    fun doNothing() {
        // 空方法
    }
}
