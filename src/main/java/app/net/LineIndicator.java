/*
 * Draws one vertical line over the item at currentIndex in itemRects onto the canvas the base
 * class holds, and clears that canvas whenever the line should not show. drawIndicator goes
 * through drawIfVisible, which clears the canvas first on every path, so no line from an earlier
 * frame is left behind; shouldDraw applies the same three checks without drawing. The
 * constructor's width becomes the paint's stroke width and so sets the line's thickness, while
 * height sets its length.
 */
package app.net;

import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.ColorInt;

public class LineIndicator extends BaseIndicator {
    public int width;
    public int height;
    public int gravity;
    @ColorInt
    public int color;

    public Paint paint;
    public boolean enabled;

    public LineIndicator(boolean isEnabled,int gravity,int width,int height,@ColorInt int color) {
        this.enabled = isEnabled;
        this.gravity = gravity;
        this.width = width;
        this.color = color;
        this.height = height;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The stroke width is copied into paint only here. Later calls to setWidth change the
        // field but not paint; setColor updates both the field and paint.
        paint.setStrokeWidth(width);
    }

    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
    }

    @Override
    public void setDragged(boolean dragged) {
        super.setDragged(dragged);
    }

    public boolean shouldDraw(){
        return enabled && isShowing() && currentIndex < itemRects.size();
    }


    @Override
    public void drawIndicator() {
        drawIfVisible();
    }

    private void clearLine(){
        clearCanvas(canvas);
    }

    // Vertical line centred on the current item, clamped to its height
    private void drawLine(){
        // Example: an item 40 px tall with height 10 gives distance 15 and an end of 25. An item 6
        // px tall gives -2, which is clamped to 0, so the line runs from 0 to 10 and is longer
        // than the item. Both y values count from the canvas top, not from thumb.top.
        Rect thumb = itemRects.get(currentIndex);
        int x = thumb.centerX();
        int height = thumb.height();
        int distance = (height - this.height)/2;
        distance = Math.max(distance, 0);
        int distance2 = distance+ this.height;

        canvas.drawLine(x, distance, x, distance2, paint);
    }

    public void refresh(){ // 刷新
        clearCanvas(canvas);
    }

    public void drawIfVisible(){
        if (!enabled){
            clearLine();
            return;
        }
        if(!isShowing()){
            clearLine();
            return;
        }
        if(currentIndex >= itemRects.size()){
            clearLine();
            return;
        }
        clearCanvas(canvas);
        drawLine();
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public int getGravity() {
        return gravity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The paint is updated as well, so the new colour shows on the next drawIndicator call.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
