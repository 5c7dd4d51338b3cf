/*
 * A ViewPager whose swipe paging is off until setTouch(true) is called. While off, it neither
 * intercepts nor consumes touches, so they stay with the pages' own views or return to the parent,
 * and only code can change the page.
 */
package com.draneria.im.xxcore.ui.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class NoTouchViewPager : androidx.viewpager.widget.ViewPager {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Paging by touch only works while this is enabled
    private var touchEnabled = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (touchEnabled) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (touchEnabled) {
            super.onTouchEvent(ev)
        } else {
            false
        }

    }

    fun setTouch(touch: Boolean) {
        touchEnabled = touch
    }
}
