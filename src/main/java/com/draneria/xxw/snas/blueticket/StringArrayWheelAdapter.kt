/*
 * Serves a fixed string array to a WheelView. getItem and getItemsCount read the array directly,
 * while indexOf parses the leading integer of the given text and returns 0 when nothing parses.
 */
package com.draneria.xxw.snas.blueticket

import java.text.NumberFormat
import java.text.ParsePosition

import com.contrarywind.adapter.WheelAdapter

class StringArrayWheelAdapter(private val ss: Array<String>) : WheelAdapter<String> {
    override fun indexOf(item: String?): Int {
        val nf = NumberFormat.getInstance()
        nf.isParseIntegerOnly = true
        return nf.parse(item ?: "0", ParsePosition(0))?.toInt() ?: 0
    }

    override fun getItem(index: Int): String {
        return ss[index]
    }

    override fun getItemsCount(): Int {
       return ss.size
    }
}
