/*
 * Singleton TimeSource backed directly by the JVM's monotonic System.nanoTime clock.
 */
package app.net

@PublishedApi
internal object NanoTimeSource : TimeSource() {
    override fun nanoTime(): Long = System.nanoTime()
}
