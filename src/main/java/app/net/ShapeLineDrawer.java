/*
 * Draws a single horizontal line for the bottom, top and right sides alike, each in that side's
 * color, placed lineWidth above the rectangle's bottom edge. The paint, canvas, lineWidth and
 * colors come from ShapeLineDrawerBase.
 */
package app.net;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 在矩形底部内侧绘制横线的 shape line
 */
public class ShapeLineDrawer extends ShapeLineDrawerBase {
	public ShapeLineDrawer() {
	}
	
	public ShapeLineDrawer(int defaultColor, int leftColor, int rightColor, int topColor, int bottomColor, int nightModeColor) {
		super(defaultColor, leftColor, rightColor, topColor, bottomColor, nightModeColor);
	}
	
	/**
	 * A null rectangle draws nothing.
	 */
	private void drawInsetLine(int color, RectF rect) {
		if (rect == null) {
			return;
		}
		paint.setColor(color);
		// With bottom 100 and lineWidth 4, the line runs at y = 96 from left to right.
		canvas.drawLine(rect.left, rect.bottom - lineWidth, rect.right, rect.bottom - lineWidth, paint);
	}
	
	@Override
	public void drawBottomLine(RectF rectF) {
		drawInsetLine(bottomColor, rectF);
	}
	
	@Override
	public void drawTopLine(RectF rectF) {
		drawInsetLine(topColor, rectF);
	}
	
	@Override
	public void drawRightLine(RectF rectF) {
		drawInsetLine(rightColor, rectF);
	}
	
	@Override
	public void applyPaintStyle() {
		super.applyPaintStyle();
		// Set after the base style is applied, so FILL and a stroke width of lineWidth override
		// whatever the base set.
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(lineWidth);
	}
}
