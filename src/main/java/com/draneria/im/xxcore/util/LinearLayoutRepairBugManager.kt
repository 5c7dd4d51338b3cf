package com.draneria.im.xxcore.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager for lists whose data changes while a layout runs (chat and
 * contact lists): RecyclerView's "Inconsistency detected" IndexOutOfBoundsException from such a
 * layout is dropped, and the next layout pass draws the list from the new data.
 */
class LinearLayoutRepairBugManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
