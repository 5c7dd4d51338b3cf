/*
 * Draws a span's text as an outline only. drawText copies the paint it is given into strokePaint,
 * switches it to stroke style with the configured width and color, and draws the text once with
 * it. The two setters return the span for chaining.
 */
package app.net;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

public class OutlineTextSpan extends ReplacementTextSpan {

    public int strokeWidth;

    public int strokeColor;

    /**
     * Reused for each draw so the caller's paint is never modified.
     */
    public final Paint strokePaint = new Paint();

    public OutlineTextSpan() {

    }

    @Override
    public void drawText(@NonNull Canvas canvas, @NonNull Paint paint, CharSequence text, int start, int end, float x, int top, int y, int bottom) {
        // Copying first keeps the caller's typeface and other settings; the following calls then
        // override only what the outline needs.
        strokePaint.set(paint);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setTextSize(paint.getTextSize());
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);

        canvas.drawText(text, start, end, x, y, strokePaint);
    }
    /**
     * Returning this allows chained configuration.
     */
    public OutlineTextSpan setStrokeColor(int color) {
        strokeColor=color;
        return this;
    }

    public OutlineTextSpan setStrokeWidth(int width) {
        strokeWidth=width;
        return this;
    }
}
