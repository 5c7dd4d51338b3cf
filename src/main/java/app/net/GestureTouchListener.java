/*
 * Turns raw touches on a view into scale, single tap and double tap calls on a GestureCallback.
 * onTouch feeds each event to a ScaleGestureDetector first and passes it to a GestureDetector only
 * while no pinch is in progress, so taps are not reported mid-pinch. Long press and fling are
 * received but ignored.
 */
package app.net;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    /**
     * May be null; each listener checks it before forwarding.
     */
    public GestureCallback callback;
    /**
     * Returning true tells the detector the event was handled, so each reported factor is relative
     * to the previous event rather than to the start of the pinch.
     */
    public ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            if (callback != null) {
                callback.onScale(scale);
            }
            return true;
        }
    };
    /**
     * onSingleTapConfirmed fires only once a double tap has been ruled out, so one tap sequence
     * yields a single or a double tap, not both.
     */
    public GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (callback != null) callback.onSingleTap(event.getX(), event.getY());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (callback != null) callback.onDoubleTap(event.getX(), event.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        // Claims flings without acting on them.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };

    public GestureTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, tapListener);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The scale detector must see every event, including those of taps, to track pointers
        // correctly.
        scaleDetector.onTouchEvent(motionEvent);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        // Consuming every event keeps the rest of each gesture flowing to this listener.
        return true;
    }

    public interface GestureCallback {
        void onScale(float s);

        void onDoubleTap(float x, float y);

        void onSingleTap(float x, float y);
    }
}
