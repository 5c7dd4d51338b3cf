/*
 * Wheel-picker adapter that shows the string half of each pair; indexOf matches by that label and
 * returns -1 when nothing matches.
 */
package com.draneria.xxw.snas.chat

import com.contrarywind.adapter.WheelAdapter

class PairItemAdapter(private val pairs: Array<Pair<String, Int>>) : WheelAdapter<String> {

    override fun getItemsCount(): Int = pairs.size

    override fun getItem(position: Int): String = pairs[position].first

    override fun indexOf(item: String?): Int {
        return pairs.indexOfFirst { it.first == item }
    }
}
