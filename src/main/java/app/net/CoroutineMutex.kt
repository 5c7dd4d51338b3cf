/*
 * Declares a lock for coroutines with a suspending lock, an immediate tryLock, unlock and an owner
 * query; each owner argument defaults to null.
 */
package app.net

interface CoroutineMutex {
    val isLocked: Boolean

    fun holdsLock(owner: Any): Boolean

    suspend fun lock(owner: Any? = null)

    fun tryLock(owner: Any? = null): Boolean

    fun unlock(owner: Any? = null)

    @Deprecated(
        message = "Mutex.onLock deprecated without replacement. For additional details please refer to #2794",
        level = DeprecationLevel.WARNING,
    )
    val onLock: SelectClause2<Any?, CoroutineMutex>
}
