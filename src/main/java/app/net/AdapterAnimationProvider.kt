/*
 * Default methods that each wrap the given BaseQuickAdapter in a new helper, one per call:
 * AlphaInAnimator, DragSwipeListener or LoadMoreHelper.
 */
package app.net

import com.chad.library.adapter.base.BaseQuickAdapter

interface AdapterAnimationProvider {
    fun createAlphaInAnimation(baseQuickAdapter: BaseQuickAdapter<*, *>) = AlphaInAnimator(baseQuickAdapter)

    fun createScaleInAnimation(baseQuickAdapter: BaseQuickAdapter<*, *>) = DragSwipeListener(baseQuickAdapter)

    fun createSlideInAnimation(baseQuickAdapter: BaseQuickAdapter<*, *>) = LoadMoreHelper(baseQuickAdapter)
}
