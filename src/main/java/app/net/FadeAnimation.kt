/*
 * Supplies one `alpha` animator that runs a view from `fromAlpha` (0 by default) to fully opaque
 * in 300 ms at constant speed, for any caller that takes an `AnimatorFactory`.
 */
package app.net

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeAnimation @JvmOverloads constructor(private val fromAlpha: Float = DEFAULT_ALPHA) : AnimatorFactory {

    override fun createAnimators(view: View): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, 1f)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return arrayOf(animator)
    }

    companion object {
        const val DEFAULT_ALPHA = 0f
    }
}
