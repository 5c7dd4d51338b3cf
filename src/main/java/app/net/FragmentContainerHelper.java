package app.net;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Moves a MagicIndicator to a tab chosen without a swipe (a tab click): it is told the new page at
 * once and then scroll events carrying the bar from the last page to the new one over the duration.
 */
public class FragmentContainerHelper {
    private final MagicIndicator magicIndicator;
    private ValueAnimator scrollAnimator;
    private int lastSelectedIndex;
    private int duration = 150;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public void handlePageSelected(int selectedIndex) {
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        float from = lastSelectedIndex;
        if (scrollAnimator != null) {
            // a click during the animation starts from where the bar is now
            from = (float) scrollAnimator.getAnimatedValue();
            ValueAnimator running = scrollAnimator;
            scrollAnimator = null;
            running.cancel();
        } else {
            magicIndicator.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_SETTLING);
        }
        magicIndicator.onPageSelected(selectedIndex);
        final ValueAnimator animator = ValueAnimator.ofFloat(from, selectedIndex);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> {
            float sum = (float) animation.getAnimatedValue();
            int position = (int) Math.floor(sum);
            magicIndicator.onPageScrolled(position, sum - position, 0);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (scrollAnimator == animator) {
                    scrollAnimator = null;
                    magicIndicator.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_IDLE);
                }
            }
        });
        scrollAnimator = animator;
        animator.start();
        lastSelectedIndex = selectedIndex;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }
}
