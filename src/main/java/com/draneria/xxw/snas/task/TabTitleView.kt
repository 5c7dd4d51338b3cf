package com.draneria.xxw.snas.task

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import app.net.TabTitleBase

/**
 * Tab title that grows the text from 15dp to 16dp and turns it bold while selected. onDeselected
 * restores the size set in getTitleView.
 */
class TabTitleView(context: Context) : TabTitleBase(context) {

    override fun onSelected(index: Int, total: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun onDeselected(index: Int, total: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
}
