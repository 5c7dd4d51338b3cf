/*
 * Builds an entrance animation that grows a view from the given scale (0.5 by default) to full
 * size. It makes two 300 ms decelerating animators, one for scaleX and one for scaleY, and returns
 * them together.
 */
package app.net

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 缩放进入动画
 * [scale] 初始缩放比例，默认为 0.5
 */
class ScaleEnterAnimator @JvmOverloads constructor(private val scale: Float = DEFAULT_SCALE) : AnimatorFactory {
    companion object {

       //初始缩放比例
        private const val DEFAULT_SCALE = 0.5f
    }

    override fun createAnimators(view: View): Array<Animator> {
        val animatorSetX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1.0f)
        animatorSetX.duration = 300
        animatorSetX.interpolator = DecelerateInterpolator()

        val animatorSetY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1.0f)
        animatorSetY.duration = 300
        animatorSetY.interpolator = DecelerateInterpolator()

        return arrayOf(animatorSetX, animatorSetY)
    }
}
