/*
 * Shows the String half of each pair on a wheel and looks items up by that label.
 */
package com.draneria.xxw.snas.chat

import com.contrarywind.adapter.WheelAdapter

class PairWheelAdapter(
    private val pairs: Array<Pair<String, Int>>
) : WheelAdapter<String> {

    /**
     * Taken from the array when the adapter is built.
     */
    override val size = pairs.size

    override fun getItem(index: Int): String {
        return pairs[index].first
    }

    /**
     * Linear scan that returns the first index whose label equals item; a null item or an unknown
     * label gives -1.
     */
    override fun indexOf(item: String?): Int {
        repeat(pairs.size) {
            if (pairs[it].first == item) {
                return it
            }
        }
        return -1
    }
}
