package com.draneria.im.xxcore.widget.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page marks under ChatView's panel: one short line per page, the current one dark. While the
 * panel scrolls the dark line follows it; setTabs puts it on the page the panel settled on.
 */
public class ChatViewIndicator extends View {
    public int lineWidth = 20;
    public int lineHeight = 9;
    public int lineMargin = 20;
    public int count;
    public int index;
    public float offset;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChatViewIndicator(Context context) {
        super(context);
    }

    public ChatViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatViewIndicator setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public ChatViewIndicator setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    public ChatViewIndicator setLineMargin(int lineMargin) {
        this.lineMargin = lineMargin;
        return this;
    }

    public void setTabs(int count, int index) {
        this.count = count;
        this.index = index;
        offset = 0;
        invalidate();
    }

    /** dx is the panel's scroll in pixels, width the width of one page. */
    public void setScrollOffset(int dx, int width) {
        if (width > 0) {
            offset += (float) dx / width;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count < 2) {
            return;
        }
        float step = lineWidth + lineMargin;
        float left = (getWidth() - count * step + lineMargin) / 2f;
        float top = (getHeight() - lineHeight) / 2f;
        paint.setColor(0xFFD4D4D4);
        for (int i = 0; i < count; i++) {
            canvas.drawRect(left + i * step, top, left + i * step + lineWidth, top + lineHeight, paint);
        }
        float current = Math.max(0, Math.min(count - 1, index + offset));
        paint.setColor(0xFF666666);
        canvas.drawRect(left + current * step, top, left + current * step + lineWidth, top + lineHeight, paint);
    }
}
