package com.draneria.xxw.snas.chat

import app.net.ItemSource

class PairItemAdapter(private val pairs: Array<Pair<String, Int>>) : ItemSource<String> {

    override fun getCount(): Int = pairs.size

    override fun getItem(position: Int): String = pairs[position].first

    override fun indexOf(item: String?): Int {
        // Matches on the first element only; returns -1 when no pair matches, including a null
        // item.
        return pairs.indexOfFirst { it.first == item }
    }
}
