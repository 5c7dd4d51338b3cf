/*
 * A first-in, first-out ring buffer: addLast writes at tail and removeFirst reads at head, and
 * each index wraps by masking with size minus one, so the capacity must stay a power of two. It
 * does no locking.
 */
package app.net

/**
 * Queue implementation over array, with head and tail indices cycled through the array with a power-of-two size.
 */
internal open class RingQueue<T: Any> {
    var elements = arrayOfNulls<Any>(16)
    var head = 0
    var tail = 0

    fun addLast(element: T) {
        elements[tail] = element
        tail = (tail + 1) and (elements.size - 1)
        // After a write, tail reaching head means the buffer is full; since equal indices also
        // mean empty, growing here keeps the two states apart.
        if (tail == head) grow()
    }

    private fun grow() {
        val oldElements = elements
        val oldSize = oldElements.size
        val newElements = arrayOfNulls<Any>(oldSize shl 1)
        // Unrolls the wrap: with 16 slots and head 5, slots 5..15 move to 0..10 and slots 0..4
        // move to 11..15.
        oldElements.copyInto(newElements, 0, head, oldSize)
        oldElements.copyInto(newElements, oldSize - head, 0, head)
        elements = newElements
        head = 0
        tail = oldSize
    }

    fun clear() {
        head = 0
        tail = 0
        elements = arrayOfNulls(elements.size)
    }

    fun isEmpty(): Boolean = head == tail

    fun removeFirst(): T? {
        if (head == tail) return null
        val elements = elements
        val element = elements[head]
        elements[head] = null
        head = (head + 1) and (elements.size - 1)
        @Suppress("UNCHECKED_CAST")
        return element as T
    }
}
