/*
 * Debounces clicks with one process-wide timestamp: isClickAllowed returns true only when at least
 * 1000 ms have passed since the previous call.
 */
package app.net

object ConnectionGuard {
    var lastClickTime: Long = 0
    private const val clickInterval = 1000

    fun isClickAllowed(): Boolean {
        val currentClickTime = System.currentTimeMillis()
        val allowed = (currentClickTime - lastClickTime) >= clickInterval
        // The timestamp is updated even when the click is rejected, so taps every 600 ms are all
        // blocked after the first.
        lastClickTime = currentClickTime
        return allowed
    }
}
