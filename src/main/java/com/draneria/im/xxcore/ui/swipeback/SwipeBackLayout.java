/*
 * Touch events reach a ViewDragHelper through onInterceptTouchEvent and onTouchEvent. Its callback
 * lets only the content view be captured, and only from a left-edge touch, then keeps that view
 * horizontally between 0 and the width. While the view moves, listeners get its offset as a
 * fraction of the width. On release the view settles either at the width or back at 0, and
 * computeScroll drives that settle frame by frame. attachToActivity must run before any drag can
 * be captured, because content stays null until it does.
 */
package com.draneria.im.xxcore.ui.swipeback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-back container: attachToActivity moves the activity's content into it; a drag from the left
 * edge slides the content away, and past a third of the width (or a fling) the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeListener {
        void onScroll(int index, float positionOffset);

        void onEdgeTouch();

        void onScrollStateChange(int state);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enableGesture = true;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // A drag starts only if the gesture is enabled, the touched child is the content
                // view and the pointer came down on the left edge. Touches anywhere else pass
                // through.
                return enableGesture && child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // For example, with a width of 1080, a left of -40 becomes 0 and a left of 1200
                // becomes 1080, so the content never moves past either side.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public void onEdgeTouched(int edgeFlags, int pointerId) {
                for (SwipeListener l : listeners) l.onEdgeTouch();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The fraction runs from 0 to 1; a left of 540 in a width of 1080 gives 0.5. The
                // zero-width check avoids dividing by zero before layout.
                for (SwipeListener l : listeners) l.onScroll(0, getWidth() == 0 ? 0f : (float) left / getWidth());
                // The content reaches the full width only at the end of a settle or drag. The
                // isFinishing check stops repeated finish calls while further positions are still
                // reported. overridePendingTransition(0, 0) drops the exit animation, since the
                // content has already slid off.
                if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any rightward fling velocity, or a left beyond a third of the width, counts as
                // leaving. With a width of 1080, the threshold is 360 pixels.
                boolean away = xvel > 0 || releasedChild.getLeft() > getWidth() / 3;
                dragHelper.settleCapturedViewAt(away ? getWidth() : 0, 0);
                // Invalidating starts the computeScroll loop that animates the settle.
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                for (SwipeListener l : listeners) l.onScrollStateChange(state);
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** Takes the decor view's content into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableGesture && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the gesture off, the view handles touches the way a plain FrameLayout does.
        if (!enableGesture) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view, so the helper sees
        // every move and the final up event.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call moves the settle one step. The next frame is posted until continueSettling
        // reports that the settle is done.
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }
}
