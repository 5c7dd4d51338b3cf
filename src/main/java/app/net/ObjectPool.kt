/*
 * Keeps a growable array of slots and hands them out under the pool's lock: acquire scans
 * round-robin from nextIndex, creating missing slots, until one's tryAllocate accepts this pool,
 * then raises count. Release lowers count, resets the scan start when count reaches zero, frees
 * the slot and resumes the continuations it returns. A lazily created WalletApi2, seeded with the
 * count at creation, receives appendLog(1) or appendLog(-1) after each acquire or release, outside
 * the lock.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

abstract class ObjectPool<S : SlotBase<*>> {
    var pool: Array<S?>? = null
        private set
    private var nextIndex = 0
    var count = 0
        private set
    private var semaphore: WalletApi2? = null

    abstract fun create(): S
    abstract fun createArray(size: Int): Array<S?>

    @Suppress("UNCHECKED_CAST")
    fun acquire(): S {
        val hx: WalletApi2?
        val vw: S
        synchronized(this) {
            var pk = pool
            if (pk == null) {
                pk = createArray(2)
                pool = pk
            } else if (count >= pk.size) {
                pk = pk.copyOf(pk.size * 2)
                pool = pk
            }
            // walk the slots from the last position until one can be taken
            var index = nextIndex
            var slot: S
            do {
                var current = pk[index]
                if (current == null) {
                    current = create()
                    pk[index] = current
                }
                slot = current
                index++
                if (index >= pk.size) {
                    index = 0
                }
            } while (!(slot as SlotBase<Any>).tryAllocate(this))
            vw = slot
            nextIndex = index
            count++
            hx = semaphore
        }
        hx?.appendLog(1)
        return vw
    }

    fun getSemaphore(): StateSource<Int> {
        synchronized(this) {
            var hx = semaphore
            if (hx == null) {
                hx = WalletApi2(count)
                semaphore = hx
            }
            return hx
        }
    }

    fun forEach(function: (S) -> Unit) {
        if (count == 0) return
        pool?.forEach { if (it != null) function(it) }
    }

    @Suppress("UNCHECKED_CAST")
    fun release(slot: S) {
        val hx: WalletApi2?
        val array: Array<Continuation<Unit>?>
        synchronized(this) {
            count--
            hx = semaphore
            if (count == 0) {
                nextIndex = 0
            }
            array = (slot as SlotBase<Any>).free(this)
        }

        // Continuations are resumed after the lock is released, so the resumed code does not run
        // while this pool is locked.
        array.forEach { if (it != null) it.resume(Unit) }

        hx?.appendLog(-1)
    }
}
