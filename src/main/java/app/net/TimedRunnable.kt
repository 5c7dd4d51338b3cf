/*
 * Runnable task ordered by scheduled time, with ties broken by sequence number. Its node and index
 * fields let a heap that holds it find and reposition it.
 */
package app.net

import kotlin.jvm.JvmField

public class TimedRunnable(
    @JvmField
    val run: Runnable,
    @JvmField
    val sequenceNumber: Long = 0L,
    @JvmField
    val time: Long = 0L
) : Comparable<TimedRunnable>, Runnable, IndexedNode {
    /**
     * node and index are filled by the heap that holds this task; the class itself never changes
     * them.
     */
    public override var node: HeapNode2<*>? = null
    public override var index: Int = 0
    override fun compareTo(other: TimedRunnable): Int {
        // Equal times fall back to the sequence number
        return if (time == other.time) sequenceNumber.compareTo(other.sequenceNumber)
        else time.compareTo(other.time)
    }

    override fun run() {
        run.run()
    }

    override fun toString(): String = "TimedRunnable(time=$time, run=$run)"
}
