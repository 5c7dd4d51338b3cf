/*
 * Declares a releasable resource with a count, an availability flag and a suspending readiness
 * wait.
 */
package app.net

interface Releasable {
    val count: Int

    val isAvailable: Boolean

    suspend fun awaitReady()

    fun release()
}
