/*
 * Base span that replaces a text range with custom drawing: subclasses implement drawText and may
 * override measureText. getSize measures the range, caches the width and gives the line the
 * paint's own font metrics. draw makes the paint opaque while drawText runs and restores its alpha
 * afterwards.
 */
package app.net;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ReplacementTextSpan extends ReplacementSpan {

    /**
     * Width from the latest getSize call; it stays 0 until the span is measured.
     */
    public float measuredWidth;

    public ReplacementTextSpan() {

    }

    public float getMeasuredWidth() {
        return measuredWidth;
    }

    public float measureText(@NonNull Paint paint, @Nullable Paint.FontMetricsInt fm, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end) {
        return paint.measureText(text, start, end);
    }

    public abstract void drawText(@NonNull Canvas canvas, @NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom);

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint belongs to the caller, so its alpha is saved here and put back after drawing.
        int alpha = paint.getAlpha();
        if (alpha != 255) {
            paint.setAlpha(255);
        }
        this.drawText(canvas, paint, text, start, end, x, top, y, bottom);
        // 还原 draw 中修改过的画笔属性
        paint.setAlpha(alpha);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        measuredWidth = this.measureText(paint, fm, text, start, end);
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // 使用画笔的字体度量作为行高
        if (fm != null) {
            fm.top = fmPaint.top;
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.bottom = fmPaint.bottom;
        }

        // The float width is truncated, so 42.7 becomes 42.
        return (int) measuredWidth;
    }
}
