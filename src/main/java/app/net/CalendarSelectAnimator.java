/*
 * Animates the selected day cell of a month view so it slides from the previously selected cell to
 * the newly selected one, with an overshoot that takes it past the target before it settles.
 * prepare turns both items' grid positions into pixel offsets and must run before start. Each
 * animation frame invalidates the view, and draw paints the target day at the interpolated
 * position while the animator is running. When the animation ends, the view's monthAnimHelper
 * reference is cleared.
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
 * 日期选择动画，效果类似弹起，
 *
 */
public class CalendarSelectAnimator extends AnimatorListenerAdapter implements
		ValueAnimator.AnimatorUpdateListener {

	public int startX = 0, endX = 0;
	public int startY = 0, endY = 0;
	public CalendarMonthView view;
	public ValueAnimator animator;
	public Calendar targetCalendar;

	/**
	 * 获取日历位置
	 *
	 * @param cv       当前 {@link CalendarBaseView}
	 * @param calendar 需要获取位置的日历
	 * @return result[0] -> line, result[1] -> col
	 */
	public static int[] getCalendarPosition(CalendarBaseView cv, Calendar calendar) {
		int[] result = new int[]{-1, -1};
		for (int line = 0, col, index = 0; line < cv.mLineCount; line++) {
			for (col = 0; col < 7; col++) {
				if (index >= cv.mItems.size()) {
					return result;
				}
				Calendar c = cv.mItems.get(index);
				if (c == calendar) {
					result[0] = line;
					result[1] = col;
					return result;
				}
				index++;
			}
		}
		return result;
	}

	public CalendarSelectAnimator() {
		super();
	}

	public void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator.removeUpdateListener(this);
			animator.removeListener(this);
		}
		animator = null;
	}

	/**
	 * 当前是否在执行动画
	 */
	public boolean isRunning() {
		return animator != null && animator.isStarted();
	}

	public void prepareAndStart(CalendarMonthView cv, int startIndex, int endIndex) {
		prepare(cv, startIndex, endIndex);
		start();
	}

	/**
	 * 准备计算点选动画
	 * @param cv 当前绑定的日历视图
	 * @param startIndex 上次点击的日历项
	 * @param endIndex 当前新点击的日历项
	 */
	public void prepare(CalendarMonthView cv, int startIndex, int endIndex) {
		this.view = cv;
		this.targetCalendar = cv.mItems.get(endIndex);
        int[] startCalendarPosition = getCalendarPosition(cv, cv.mItems.get(startIndex));
        int[] endCalendarPosition = getCalendarPosition(cv, targetCalendar);

		// Column times cell width plus the delegate's padding gives the left edge; for example,
		// col 3, width 100 and padding 12 give 312. Both indices must be valid in mItems,
		// otherwise get throws.
		startX = startCalendarPosition[1] * cv.mItemWidth + cv.mDelegate.getCalendarPadding();
		startY = startCalendarPosition[0] * cv.mItemHeight;

		endX = endCalendarPosition[1] * cv.mItemWidth +  cv.mDelegate.getCalendarPadding();
		endY = endCalendarPosition[0] * cv.mItemHeight;
	}

	/**
	 * 开始动画，注意需要先调用 prepare 方法
	 */
	public void start() {
		// Stops and detaches any previous animator before a new one is created, so two animators
		// never drive this helper at once.
		cancelAnimation();
		final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		this.animator = animator;
		animator.addUpdateListener(this);
		animator.addListener(this);
		animator.setInterpolator(new OvershootInterpolator());
		// Progress runs from 0 to 1 over 240 ms. The overshoot interpolator carries progress above
		// 1 before it settles, so the cell briefly passes its target.
		animator.setDuration(240);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		View v = view;
		if (v != null) {
			view.invalidate();
		}
	}

	public void draw(CalendarMonthView cv, Canvas canvas) {
		if (!isRunning()) {
			return;
		}
		float progress = (Float) animator.getAnimatedValue();
		// Linear interpolation: with startY 0, endY 200 and progress 0.5, top is 100; an overshoot
		// progress of 1.1 gives 220.
		int top = (int) (startY + (endY - startY) * progress);
		int left = (int) (startX + (endX - startX) * progress);

		cv.drawCalendar(canvas, targetCalendar, left, top, true);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		if (view != null) {
			view.monthAnimHelper = null;
        }
	}
}
