/*
 * Supplies a single animator that slides a view in from the left. The view starts shifted left by
 * the full root-view width, for example -1080 px on a 1080 px root, and decelerates to its resting
 * position over 400 ms.
 */
package app.net

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideInAnimation : AnimatorFactory {
    override fun createAnimators(view: View): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(
            view,
            "translationX",
            (-view.rootView.width).toFloat(),
            0f
        )

        animator.duration = 400
        animator.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(animator)
    }
}
