/*
 * Holds one fixed-size block of atomic slots in a linked list of segments identified by id.
 * Callers read, compare-and-set, swap or write single slots, and cancelSlot writes a marker value
 * and then calls onSlotCleaned on the base segment.
 */
package app.net

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.sync.OooO0o0
import kotlinx.coroutines.sync.OooO0oo

/**
 * 信号量资源节点
 * 用于处理信号量节点上的操作
 */
internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) : Segment2<SemaphoreSegment>(id, prev, pointers) {
    /**
     * The array length and maxSlots come from the same call, so every valid index is below
     * maxSlots.
     */
    private val slots: AtomicReferenceArray<Any?> = AtomicReferenceArray(OooO0oo())

    override val maxSlots: Int get() = OooO0oo()

    // 取消指定槽位的操作
    fun cancelSlot(index: Int) {
        slots[index] = OooO0o0() // 将槽位设置为已取消标记
        onSlotCleaned() // 通知槽位已清理
    }

    // 获取指定槽位的值（原子性读取）
    fun getSlot(index: Int) = slots[index]

    // 比较并设置指定槽位的值（原子性比较和设置操作）
    fun casSlot(index: Int, from: Any?, to: Any?) = slots.compareAndSet(index, from, to)

    // 获取并设置指定槽位的值（原子性操作）
    fun getAndSetSlot(index: Int, value: Any?) = slots.getAndSet(index, value)

    // 设置指定槽位的值
    fun setSlot(index: Int, value: Any?) {
        slots[index] = value
    }

    override fun toString() = "SemaphoreSegment[id=$id, hashCode=${hashCode()}]"
}
