/*
 * Fixed three-column grid whose vertical scrolling is turned off, so the enclosing list does the
 * scrolling.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class TickGridLayoutManager(context: Context) : GridLayoutManager(context, 3) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
