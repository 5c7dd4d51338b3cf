/*
 * Serves each pair's string label to a wheel picker by index.
 */
package com.draneria.xxw.snas.chat

import com.contrarywind.adapter.WheelAdapter

/** 简单 pair 列表的 WheelAdapter 实现 */
class PairItemSource(
    private val pairs: Array<Pair<String, Int>>
) : WheelAdapter<String> {
    override fun size(): Int = pairs.size
    override fun getItem(i: Int): String = pairs[i].first
    /**
     * Returns the first matching label's position, or -1 when nothing matches.
     */
    override fun indexOf(s: String?): Int = pairs.indexOfFirst { it.first == s }
}
