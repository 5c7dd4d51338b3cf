/*
 * Fronts a chain of LockFreeNode segments: one volatile field points at the current node, and
 * every call delegates to that node. Adds, removals and close retry in a loop. When the node
 * answers that it cannot serve a call, _cur is advanced with compare-and-set and the loop rereads
 * it. A lost race only means another thread already moved it. Read-only calls look at whichever
 * node is current at that moment.
 */
package app.net

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

open class LockFreeQueue<E : Any>(single: Boolean) {
    /**
     * The field is volatile and declared as Any because CUR_UPDATER requires a volatile field of
     * exactly that type.
     */
    @JvmField
    @Volatile
    var _cur: Any = LockFreeNode<E>(8, single)

    fun addLast(element: E): Boolean {
        while (true) {
            val cur = _cur as LockFreeNode<E>
            when (cur.addLast(element)) {
                0 -> return true
                1 -> CUR_UPDATER.compareAndSet(this, cur, cur.next())
                2 -> return false
            }
        }
    }


    fun close() {
        while (true) {
            val cur = _cur as LockFreeNode<E>
            if (cur.close()) return
            // move _cur to the next node
            CUR_UPDATER.compareAndSet(this, cur, cur.next())
        }
    }

    fun size(): Int {
        return (_cur as LockFreeNode<E>).size()
    }

    fun isClosed(): Boolean {
        return (_cur as LockFreeNode<E>).isClosed()
    }

    fun <R> map(transform: (E) -> R): List<R> {
        return (_cur as LockFreeNode<E>).map(transform)
    }

    fun isEmpty(): Boolean {
        return (_cur as LockFreeNode<E>).isEmpty()
    }

    fun removeFirstOrNull(): E? {
        while (true) {
            val cur = _cur as LockFreeNode<E>
            val result = cur.removeFirstOrNull()
            // The identity check is against the sentinel only, so null and real elements both come
            // back as answers.
            if (result !== LockFreeNode.REMOVE_FAILED) return result as E?
            // move _cur to the next node
            CUR_UPDATER.compareAndSet(this, cur, cur.next())
        }
    }

    companion object {
        @JvmField
        val CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater<LockFreeQueue<*>, Any>(
            LockFreeQueue::class.java, Any::class.java, "_cur")
    }
}
