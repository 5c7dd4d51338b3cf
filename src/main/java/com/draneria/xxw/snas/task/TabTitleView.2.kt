/*
 * Tab label that keeps the same 15sp size in both states and marks the selected tab only by
 * switching its typeface to bold, then back to normal when deselected.
 */
package com.draneria.xxw.snas.task

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import app.net.ColorTabTitleView

class TabTitleView(context: Context) : ColorTabTitleView(context) {
    override fun onSelected(index: Int, totalCount: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

}
