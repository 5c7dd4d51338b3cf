/*
 * Animates the selected day sliding sideways between two cells of a WeekView. start records the
 * old and new cell x positions, then runs a 240 ms overshooting animation from 0 to 1. Each frame
 * invalidates the view, and drawAnimatedDay paints the new day at the x interpolated from the
 * current animated value. When the animation ends, the view's weekAnimHelper field is set to null.
 */
package app.net;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.haibin.calendarview.Calendar;

/**
 * WeekView 选中日期移动动画
 */

public class WeekCalendarAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    public ValueAnimator animator;
    public int startX = 0;
    public int endX = 0;
    public int startY = 0;
    public int endY = 0;
    public Calendar calendar;
    public WeekView calendarView;

    public boolean isRunning() {
        return animator != null && animator.isStarted();
    }


    public void start(WeekView calendarView, int oldIndex, int newIndex) {
        prepare(calendarView, oldIndex, newIndex);
        startAnimator();
    }

    public void cancel() {
        if (animator != null) {
            // For a started animator, cancel runs onAnimationEnd before the listeners are removed,
            // so the view's weekAnimHelper is still cleared.
            animator.cancel();
            animator.removeUpdateListener(this);
            animator.removeListener(this);
        }
        animator = null;
    }

    public void drawAnimatedDay(WeekView calendarView, Canvas canvas) {
        if (!isRunning()) {
            return;
        }

        // OvershootInterpolator pushes the fraction briefly past 1, so x passes endX before
        // settling: start 0, end 100 and fraction 1.1 give 110.
        float fraction = (Float) animator.getAnimatedValue();
        int x = (int) (startX + (endX - startX) * fraction);
        calendarView.drawCalendar(canvas, calendar, x, true);
    }

    public void prepare(WeekView weekView, int oldIndex, int newIndex) {
        this.calendarView = weekView;
        // Each x is index times item width plus the week's start padding, e.g. index 2, width 50
        // and padding 10 give 110; the y values are always 0 and drawAnimatedDay never reads them.
        this.calendar = weekView.mItems.get(newIndex);
        startX = oldIndex * weekView.mItemWidth + weekView.mDelegate.getWeekStartPadding();
        startY = 0 * weekView.mItemHeight;
        endX = newIndex * weekView.mItemWidth + weekView.mDelegate.getWeekStartPadding();
        endY = 0 * weekView.mItemHeight;
    }

    public void startAnimator() {
        // Cancelling first detaches this listener from any earlier animator, so only one animation
        // drives the view at a time.
        cancel();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(240L);
        animator.start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (calendarView != null) {
            calendarView.weekAnimHelper = null;
        }

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View view = calendarView;
        if (view != null) {
            view.invalidate();
        }
    }


}
