/*
 * Draggable floating container. Subclasses supply the child view, whether touches are consumed and
 * the snap mode; the base class wraps the child in a wrap-content frame placed floatTopMargin
 * below the top. onTouch records the press on ACTION_DOWN and shifts the view by finger deltas on
 * ACTION_MOVE. On ACTION_UP it either reports a click or animates the view to an edge chosen by
 * the snap mode. The edge is picked by comparing drag travel with dragDistance times the screen
 * size, and a second step then clamps the other axis away from off-screen areas.
 */
package com.draneria.xxw.snas.floatview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 抽象的悬浮View.
 */
abstract class BaseFloatView : FrameLayout, View.OnTouchListener {
    /**
     * getAdsorbType() is compared against these values on release; any other value leaves the view
     * wherever the drag left it.
     */
    companion object {
        /**
         * 吸附到上下边缘
         */
        var ADSORB_TOP_BOTTOM = 1001

        /**
         * 吸附到左右边缘
         */
        var ADSORB_LEFT_RIGHT = 1002
    }

    /**
     * 获取子类View
     *
     * @return childView
     */
    abstract val childView: View

    /**
     * 是否可以拖动
     *
     * @return true表示可以拖动，false表示不能拖动
     */
    abstract fun getIsCanDrag(): Boolean

    /**
     * 自己的宽度
     */
    private var viewWidth = 0

    /**
     * 自己的高度
     */
    private var viewHeight = 0

    /**
     * 拖动的y开始值
     */
    private var touchStartY = 0f

    /**
     * 是否在拖动
     */
    private var isDragging = false

    /**
     * Screen coordinates of the press, rounded to whole pixels; they decide which half of the
     * screen the drag began in and how far the finger travelled.
     */
    private var touchStartRawX = 0
    private var touchStartRawY = 0
    /**
     * Touch x inside the view at ACTION_DOWN; it anchors horizontal moves the way touchStartY
     * anchors vertical ones.
     */
    private var touchOffsetX = 0f

    var mOnFloatClickListener: OnFloatClickListener? = null

    /**
     * This is the top resting spot for vertical snapping and the initial top margin; it is already
     * set when init() runs, because property initializers run before the constructor body.
     */
    private var floatTopMargin: Int = dpToPx(56f)

    /**
     * Fraction of the screen size used as the snap threshold; 0.5 on a 1080 px wide screen gives
     * adsorbWidth 540.
     */
    private var dragDistance = 0.5

    /**
     * 获取吸附的类型
     *
     * @return {@link #ADSORB_TOP_BOTTOM, #ADSORB_LEFT_RIGHT}
     */
    abstract fun getAdsorbType(): Int

    /**
     * The result is truncated toward zero, e.g. 56 dp at density 2.625 gives 147 px.
     */
    private fun dpToPx(dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * 构造方法.
     *
     * @param context  上下文
     * @param attrs    属性集
     * @param defStyle 默认的样式Style
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init()
    }

    fun reset() {
    }

    private fun init() {
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        params.topMargin = floatTopMargin
        layoutParams = params

        addView(childView)
        setOnTouchListener(this)
        // Width and height stay zero until layout, so they are read in a posted runnable; a
        // release before it runs uses zero sizes in the snap maths.
        post {
            viewWidth = width
            viewHeight = height
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val touchX = event.x
        val touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchOffsetX = event.x
                touchStartY = event.y
                touchStartRawY = event.rawY.roundToInt()
                touchStartRawX = event.rawX.roundToInt()
            }

            MotionEvent.ACTION_MOVE -> {
                // Any MOVE, even a pixel of jitter, marks a drag and so suppresses the click on
                // release.
                isDragging = true
                // offsetTopAndBottom moves the view under the finger, so the next event.y comes
                // back near touchStartY and each MOVE applies only the step since the last event;
                // e.g. press at local y 40, finger to 55, the view shifts 15 and the finger is
                // again at local y 40.
                val dy = (touchY - touchStartY).toInt()
                offsetTopAndBottom(dy)
                // 获取到手指移动的距离
                val dx = (touchX - touchOffsetX).toInt()
                // 对view位置的一个微调
                offsetLeftAndRight(dx)
            }

            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    when {
                        getAdsorbType() == ADSORB_TOP_BOTTOM -> adsorbVertical(event)
                        getAdsorbType() == ADSORB_LEFT_RIGHT -> adsorbHorizontal(event)
                    }
                } else {
                    mOnFloatClickListener?.onClick(v)
                }
                // Resetting on release lets the next gesture start as a possible click.
                isDragging = false
            }
        }
        // If this returns false on ACTION_DOWN and the view's own onTouchEvent does not consume
        // it, the rest of the gesture is not delivered here.
        return getIsCanDrag()
    }

    /**
     * 吸附在左边或右边
     */
    private fun adsorbHorizontal(event: MotionEvent) {
        if (isLeftHalf()) {
            // The view snaps to the near edge when half its width plus the horizontal travel stays
            // under adsorbWidth: width 200, travel 300 on a 1080 px screen gives 100 + 300 = 400 <
            // 540, so a drag begun on the left returns to x 0.
            if ((viewWidth / 2 + abs(event.rawX - touchStartRawX) < adsorbWidth)) {
                animate().setInterpolator(DecelerateInterpolator()).setDuration(300).x(0f).start()
            } else {
                val screenWidth = screenWidth - viewWidth
                animate().setInterpolator(DecelerateInterpolator()).setDuration(300).x(screenWidth.toFloat()).start()
            }
        } else {
            // This mirrors the left-half case: a short drag from the right half returns to the
            // right edge, and a long one crosses to the left.
            if ((viewWidth / 2 + abs(event.rawX - touchStartRawX) < adsorbWidth)) {
                val screenWidth = screenWidth - viewWidth
                animate().setInterpolator(DecelerateInterpolator()).setDuration(300).x(screenWidth.toFloat()).start()
            } else {
                animate().setInterpolator(DecelerateInterpolator()).setDuration(300).x(0f).start()
            }
        }
        // After the horizontal snap, the vertical position is corrected only when the release
        // point is near the top or bottom.
        snapVerticalEdge(event)
    }

    private fun adsorbVertical(event: MotionEvent) {
        if (isTopHalf()) {
            // The vertical threshold uses screenHeight, while the bottom target uses contentHeight
            // and the top target sits floatTopMargin down.
            if ((viewHeight / 2 + abs(event.rawY - touchStartRawY) < adsorbHeight)) {
                animate().setInterpolator(DecelerateInterpolator()).setDuration(300)
                    .y(0f + floatTopMargin)
                    .start()
            } else {
                val screenHeight = contentHeight - viewHeight
                animate().setInterpolator(DecelerateInterpolator()).setDuration(300).y(screenHeight.toFloat()).start()
            }
        } else {
            if ((viewHeight / 2 + abs(event.rawY - touchStartRawY) < adsorbHeight)) {
                val screenHeight = contentHeight - viewHeight
                animate().setInterpolator(DecelerateInterpolator()).setDuration(300).y(screenHeight.toFloat()).start()
            } else {
                animate().setInterpolator(DecelerateInterpolator()).setDuration(300).y(0f + floatTopMargin)
                    .start()
            }
        }
        // After the vertical snap, the horizontal position is corrected only when the release
        // point lies within one view width of either side.
        snapHorizontalEdge(event)
    }

    private fun snapVerticalEdge(event: MotionEvent) {
        // The raw release point is compared against the view's own height: a release within
        // viewHeight pixels of the top moves the view to floatTopMargin, and one within viewHeight
        // of the content bottom pins its bottom edge there.
        if (event.rawY < viewHeight) { // 防止浮标到不可见的区域
            animate().setInterpolator(DecelerateInterpolator()).setDuration(300).y((0f + floatTopMargin))
                .start()
        } else if (event.rawY > (contentHeight - viewHeight)) { // 防止浮标到不可见的区域
            animate().setInterpolator(DecelerateInterpolator()).setDuration(300).y(contentHeight.toFloat() - viewHeight)
                .start()
        }
    }

    private fun snapHorizontalEdge(event: MotionEvent) {
        if (event.rawX < viewWidth) { // 防止浮标到不可见的区域
            animate().setInterpolator(DecelerateInterpolator()).setDuration(300).x(0f).start()
        } else if (event.rawX > (screenWidth - viewWidth)) { // 防止浮标到不可见的区域
            animate().setInterpolator(DecelerateInterpolator()).setDuration(300).x(screenWidth.toFloat() - viewWidth)
                .start()
        }
    }

    /**
     * 获取屏幕的高度.
     *
     * @return 屏幕高度
     */
    private val screenHeight: Int
        get() {
            // If the context is not an Activity the metrics stay unfilled and this returns 0,
            // which makes adsorbHeight 0 and isTopHalf false.
            val metrics = DisplayMetrics()
            (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(metrics)
            return metrics.heightPixels
        }

    /**
     * 获取内容区域的底部位置.
     *
     * @return 内容区域底部，取不到时为0
     */
    private val contentHeight: Int
        get() {
            // The frame's bottom is measured in its parent's coordinates, so a frame inset from
            // the window shifts every bottom target by that inset.
            val contentTop = (context as? Activity)?.window?.decorView?.findViewById<FrameLayout>(android.R.id.content)
            return contentTop?.bottom ?: 0
        }

    /**
     * 获取屏幕宽度.
     *
     * @return 屏幕的宽度
     */

    private val screenWidth: Int
        get() {
            // With a non-Activity context this returns 0, so adsorbWidth is 0, isLeftHalf is false
            // and the right-edge target is -viewWidth.
            val metrics = DisplayMetrics()
            (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(metrics)
            return metrics.widthPixels
        }

    /**
     * 是否在左边的一半.
     *
     * @return true表示是， false表示不是
     */
    private fun isLeftHalf(): Boolean {
        // This uses the press position, not the release point, so which edge counts as near
        // depends on where the drag began.
        return touchStartRawX < screenWidth / 2
    }

    /**
     * 是否在上边的一半.
     *
     * @return true表示是， false表示不是
     */
    private fun isTopHalf(): Boolean {
        return touchStartRawY < screenHeight / 2
    }

    private val adsorbWidth: Double
        get() = screenWidth * dragDistance

    private val adsorbHeight: Double
        get() = screenHeight * dragDistance

    /**
     * 设置拖动的距离,0.0-1.0
     *
     * @param dragDistance 要设置的dragDistance的值.
     */
    fun setDragDistance(dragDistance: Double) {
        // The value is stored without a range check and read on each release through adsorbWidth
        // and adsorbHeight.
        this.dragDistance = dragDistance
    }

    /**
     * 设置悬浮View的点击监听.
     */
    fun setOnFloatClickListener(listener: OnFloatClickListener) {
        mOnFloatClickListener = listener
    }

    /**
     * 浮动View的点击接口.
     */
    interface OnFloatClickListener {
        /**
         * 点击
         *
         * @param v view.
         */
        fun onClick(v: View)
    }
}
