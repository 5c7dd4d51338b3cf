/*
 * Produces one animator that slides a view in from the right, moving translationX from the root
 * view's width to 0 over 400 ms on a decelerating curve.
 */
package app.net

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideInAnimator : AnimatorFactory {
    override fun createAnimators(view: View): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth().toFloat(), 0f)
        animator.setDuration(400)
        animator.setInterpolator(DecelerateInterpolator(1.8f))
        return arrayOf<Animator>(animator)
    }
}
