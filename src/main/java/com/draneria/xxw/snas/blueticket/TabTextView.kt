/*
 * Keeps pager tab titles at 16sp in normal weight while tabs move between pages.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Context
import android.graphics.Typeface

import app.net.SimplePagerTitleView

class TabTextView(context: Context):SimplePagerTitleView(context){

    /**
     * Both hooks reset the same size and typeface, so scrolling between tabs leaves no size or
     * weight change behind.
     */
    override fun onMove(index: Int, totalCount: Int) {
        textSize = 16f
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    override fun onMoveEnd(index: Int, totalCount: Int) {
        textSize = 16f
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
}
