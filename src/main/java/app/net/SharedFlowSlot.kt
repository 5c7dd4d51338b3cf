/*
 * Slot used by a SharedFlowImpl: index is -1 while the slot is free and otherwise holds a value
 * taken from the flow, and cont holds a suspended continuation.
 */
package app.net

import kotlin.coroutines.Continuation
import kotlin.jvm.JvmField
import kotlinx.coroutines.flow.SharedFlowImpl

class SharedFlowSlot : SlotBase<SharedFlowImpl<*>>() {
    @JvmField
    var index = -1L // -1 while the slot is free

    @JvmField
    var cont: Continuation<Unit>? = null

    override fun allocateLocked(flow: SharedFlowImpl<*>): Boolean {
        // A non-negative index marks the slot as taken, so a second allocation returns false.
        return if (index >= 0) {
            false
        } else {
            index = flow.OooooO0()
            true
        }
    }

    /**
     * Clears index and cont before handing the old index back to the flow.
     */
    override fun freeLocked(flow: SharedFlowImpl<*>): Array<Continuation<Unit>?> {
        assert { index >= 0 }
        val oldIndex = index
        index = -1L
        cont = null
        return flow.Ooooo0o(oldIndex)
    }
}
