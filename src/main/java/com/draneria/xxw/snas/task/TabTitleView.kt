package com.draneria.xxw.snas.task

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import app.net.ColorTransitionPagerTitleView

/**
 * Tab title that grows the text from 15dp to 16dp and turns it bold while selected. onMoveEnd
 * restores the size set in getTitleView.
 */
class TabTitleView(context: Context) : ColorTransitionPagerTitleView(context) {

    override fun onMove(index: Int, total: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun onMoveEnd(index: Int, total: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
}
