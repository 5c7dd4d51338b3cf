/*
 * Scrolls a single line of text horizontally with a linear Scroller, either looping forever or
 * running once. start() measures the text, works out the distance still to go from currentX and a
 * duration in proportion to it, then begins the scroll, waiting scrollFirstDelay first when
 * firstRun is set. The framework calls computeScroll while drawing; when a pass ends it either
 * resets the scroller (once mode) or restarts from off the right edge with firstRun cleared.
 * stop() records the current x so the next start resumes from it, and the stopped, firstRun and
 * currentX fields carry this state between the methods.
 */
package com.draneria.im.xxcore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.draneria.im.xxcore.R;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

    // 停止时，保存Scroller停止的 x 坐标
    public int currentX = 0;
    // 默认的滚动时长
    public static final int DEFAULT_SCROLL_INTERVAL = 10000;
    // 默认滚动延时（单位：ms）
    public static final int DEFAULT_FIRST_DELAY = 1000;
    // 标明Scroller还未运行
    public boolean stopped = true;
    // 标明是不是第一次启动
    public boolean firstRun = true;
    // 滚动器
    public Scroller scroller;
    // 滚动的时长
    public int rndDuration;
    // 滚动延时
    public int scrollFirstDelay;
    // 滚动的模式（无限循环滚动、单次滚动）
    public int scrollMode;
    // Main-thread handler for the first-run delayed start
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Delayed first-run start that has not run yet, or null
    private Runnable pendingStart;

    // 无限循环滚动
    public static final int MODE_LOOP = 100;
    // 单次滚动
    public static final int MODE_ONCE = 101;

    /**
     * Returns the pixel width of the text's bounds under the current paint, which is the full
     * distance one pass scrolls.
     */
    private int measureTextWidth() {
        TextPaint textPaint = getPaint();
        Rect rect = new Rect();
        String text = getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    // 初始化默认配置
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MarqueeTextView);
        rndDuration = typedArray.getInt(R.styleable.MarqueeTextView_scroll_interval, DEFAULT_SCROLL_INTERVAL);
        scrollMode = typedArray.getInt(R.styleable.MarqueeTextView_scroll_mode, MODE_LOOP);
        scrollFirstDelay = typedArray.getInt(R.styleable.MarqueeTextView_scroll_first_delay, DEFAULT_FIRST_DELAY);
        typedArray.recycle();
        // A single line with no ellipsis keeps the whole text laid out on one line, so the part
        // past the view's edge can be scrolled into sight.
        setSingleLine();
        setEllipsize(null);
    }

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     */
    public void reset() {
        // Clearing currentX and firstRun makes the following start begin at x 0 after the
        // first-run delay; stopped must be true here or start would return at once.
        currentX = 0;
        stopped = true;
        firstRun = true;
        start();
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        if (scroller == null) {
            return;
        }
        // A delayed first-run start is cancelled even if scrolling never began, so it cannot fire
        // after stop.
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
        if(stopped){
            return;
        }

        stopped = true;
        // Saving the current x lets a later start resume from this point with a proportionally
        // shorter duration.
        currentX = scroller.getCurrX();
        scroller.abortAnimation();
    }

    public void start() {
        // Calling start while a scroll is running does nothing; stop must come first.
        if (!stopped) {
            return;
        }
        // 设置水平滚动
        setHorizontallyScrolling(true);

        if (scroller == null) {
            scroller = new Scroller(this.getContext(), new LinearInterpolator());
            setScroller(scroller);
        }
        // 文本的总长度
        final int scrollingLen = measureTextWidth();
        // 初次滚动的距离
        final int distance = scrollingLen - currentX;
        // 初次滚动的时间
        final int duration = Double.valueOf(rndDuration * distance * 1.0 / scrollingLen).intValue();
        // 首次运行启动延时
        if (firstRun) {
            // Replacing an earlier pending start keeps repeated reset calls from starting two
            // scrolls.
            if (pendingStart != null) {
                handler.removeCallbacks(pendingStart);
            }
            pendingStart = new Runnable() {
                @Override
                public void run() {
                    // stopped becomes false only when the delayed scroll really begins, so during
                    // the delay isStopped still returns true.
                    pendingStart = null;
                    scroller.startScroll(currentX
                            , 0, distance, 0, duration);
                    invalidate();
                    stopped = false;

                }
            };
            handler.postDelayed(pendingStart, scrollFirstDelay);
        } else {
            scroller.startScroll(currentX, 0, distance, 0, duration);
            invalidate();
            stopped = false;
        }

    }

    /**
     * 重置滚动条
     */
    public void resetScroller() {
        if (scroller == null) {
            return;
        }

        // Restarts the scroller at x 0 with no travel, and stopped set to true keeps computeScroll
        // from starting another pass.
        stopped = true;
        scroller.startScroll(0, 0, 0, 0, 0);
    }

    @Override
    public void computeScroll() {
        // TextView's computeScroll advances the Scroller given to setScroller and applies its x,
        // so the finish check below sees the updated state.
        super.computeScroll();
        if (scroller == null) {
            return;
        }

        /**
         * 已滚动完成
         */
        if (scroller.isFinished() && (!stopped)) {
            if (scrollMode == MODE_ONCE) {
                // 停止并重置滚动条
                resetScroller();
                return;
            }
            // The next pass starts at minus the view width so the text comes in from the right
            // edge, and clearing firstRun makes it restart without the first delay.
            stopped = true;
            currentX = -1 * getWidth();
            firstRun = false;
            start();
        }
    }

    /**
     * 获取设定的滚动时长
     *
     * @return int
     */
    public int getRndDuration() {
        return rndDuration;
    }

    /**
     * 获取设定的首次滚动延迟时间
     *
     * @return int
     */
    public int getScrollFirstDelay() {
        return scrollFirstDelay;
    }

    /**
     * 获取设定的滚动模式
     *
     * @return int
     */
    public int getScrollMode() {
        return scrollMode;
    }

    /**
     * 设置滚动时长
     *
     * @param rndDuration
     */
    public void setRndDuration(int rndDuration) {
        this.rndDuration = rndDuration;
    }

    /**
     * 设置首次滚动延迟时间
     *
     * @param scrollFirstDelay
     */
    public void setScrollFirstDelay(int scrollFirstDelay) {
        this.scrollFirstDelay = scrollFirstDelay;
    }

    /**
     * 设置滚动模式
     *
     * @param scrollMode
     */
    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }
}
