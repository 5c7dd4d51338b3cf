/*
 * Relays each ViewPager2 page callback unchanged to a MagicIndicator, so the tab strip follows
 * swipes as well as taps.
 */
package com.draneria.xxw.snas.blueticket

import androidx.viewpager2.widget.ViewPager2

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * bindPager registers one instance per pager, and each override passes its arguments straight
 * through.
 */
class PageChangeListener(private val indicator: MagicIndicator):ViewPager2.OnPageChangeCallback(){
    override fun onPageScrollStateChanged(state: Int) {
        indicator.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        indicator.onPageSelected(position)
    }
}
