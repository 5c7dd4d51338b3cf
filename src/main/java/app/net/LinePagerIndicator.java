/*
 * Draws a rounded line under a pager's tabs that slides and stretches between tabs while the pager
 * scrolls. setPositionData supplies each tab's bounds; onPageScrolled interpolates the line's
 * edges between the current and next tab, optionally blends colors, stores the result in rect and
 * invalidates, and onDraw only paints that rect. The mode decides whether the line spans the whole
 * tab, its content, or a fixed width centered in the tab.
 */
package app.net;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements PageIndicator {

    /**
     * Line spans each tab's left and right bounds, inset by xOffset.
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * Line spans each tab's contentLeft and contentRight, inset by xOffset.
     */
    public static final int MODE_WRAP_CONTENT = 1;
    /**
     * Line has the fixed lineWidth, centered in each tab; xOffset is not used.
     */
    public static final int MODE_EXACTLY = 2;

    public float xOffset;
    /**
     * Distance the line is lifted from the view's bottom edge.
     */
    public float yOffset;
    public float lineHeight;

    public float lineWidth;
    // round radius
    public float roundRadius;

    /**
     * Defaults to 0, which is MODE_MATCH_EDGE.
     */
    public int mode;
    /**
     * Separate curves for the left and right edges let the line stretch and shrink while it moves
     * instead of sliding rigidly.
     */
    public Interpolator startInterpolator = new LinearInterpolator();
    public Interpolator endInterpolator = new LinearInterpolator();

    public Paint paint;
    public List<PositionData> positionData;
    /**
     * Reused on every scroll event and empty until the first one, so nothing visible is drawn
     * before scrolling starts.
     */
    public RectF rect = new RectF();

    /**
     * When set, the line's color cycles through this list by page position.
     */
    public List<Integer> colors;

    public LinePagerIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Default line is 3dp high and, in MODE_EXACTLY, 10dp wide.
        lineHeight = DensityUtil.INSTANCE.dp2px(3f);
        lineWidth = DensityUtil.INSTANCE.dp2px(10f);
    }

    @Override
    public void setPositionData(List<PositionData> positionData) {
        this.positionData = positionData;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getMode() {
        return mode;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without tab bounds there is nothing to place the line against, so the last rect is kept.
        if (positionData == null || positionData.isEmpty()) {
            return;
        }
        // 计算颜色
        if (colors != null && colors.size() > 0) {
            // Example: with 3 colors and position 4 the current color is index 1 and the next is
            // index 2; Math.abs keeps the index non-negative.
            int currentColor = colors.get(Math.abs(position) % colors.size());
            int nextColor = colors.get(Math.abs(position + 1) % colors.size());
            // positionOffset runs from 0 to 1 as the page moves toward the next one, so the color
            // shifts from currentColor to nextColor.
            int color = ColorBlender.blendColors(positionOffset, currentColor, nextColor);
            paint.setColor(color);
        }
        // 计算锚点位置
        PositionData current = ListHelper.getItemSafely(positionData, position);
        PositionData next = ListHelper.getItemSafely(positionData, position + 1);
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        if (mode == MODE_MATCH_EDGE) {
            leftX = current.left + xOffset;
            nextLeftX = next.left + xOffset;
            rightX = current.right - xOffset;
            nextRightX = next.right - xOffset;
        } else if (mode == MODE_WRAP_CONTENT) {
            leftX = current.contentLeft + xOffset;
            nextLeftX = next.contentLeft + xOffset;
            rightX = current.contentRight - xOffset;
            nextRightX = next.contentRight - xOffset;
        } else {
            // Example: a tab at left 100 with width 60 and lineWidth 10 gives leftX 125 and rightX
            // 135.
            leftX = current.left + (current.getWidth() - lineWidth) / 2.0f;
            nextLeftX = next.left + (next.getWidth() - lineWidth) / 2.0f;
            rightX = current.left + (current.getWidth() + lineWidth) / 2.0f;
            nextRightX = next.left + (next.getWidth() + lineWidth) / 2.0f;
        }
        // Example: with linear interpolators and positionOffset 0.5, each edge sits halfway
        // between its position under the current tab and under the next.
        rect.left = leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset);
        rect.right = rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset);
        // The line is lineHeight tall and sits yOffset above the view's bottom.
        rect.top = getHeight() - lineHeight - yOffset;
        rect.bottom = getHeight() - yOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setColors(Integer... colors) {
        // Arrays.asList gives a fixed-size list backed by the argument array.
        this.colors = Arrays.asList(colors);
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        // A null interpolator is replaced with a linear one so onPageScrolled can always call it.
        if (endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setMode(int mode) {
        // Unknown modes throw instead of being stored.
        if (mode == MODE_EXACTLY || mode == MODE_MATCH_EDGE
                || mode == MODE_WRAP_CONTENT) {
            this.mode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        if (startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

}
