/*
 * Slides a view up from one measured height below its resting place over 400 ms, decelerating; an
 * unmeasured view has height 0 and stays put.
 */
package app.net

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideUpAnimator : AnimatorFactory {
    override fun createAnimators(view: View): Array<Animator> {
        var defaultAnimator = ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight.toFloat(), 0f)
            defaultAnimator.duration = 400;
            defaultAnimator.interpolator = DecelerateInterpolator(1.3f)
        return arrayOf(defaultAnimator)
    }
}
