/*
 * Colors its text from transition progress: entering passes progress with startColor then endColor
 * to ColorBlender.blendColors, and leaving passes the same two colors in reverse order. The start
 * and end hooks do nothing, so the text keeps whatever color the last in or out call set.
 */
package app.net;

import android.content.Context;

public class ColorTransitionTextView extends TransitionTextView {
	
	public ColorTransitionTextView(Context context) {
		super(context);
	}
	
	@Override
	public void onTransitionStart(int transitionPosition, int orientation) {
	
	}
	
	@Override
	public void onTransitionIn(int transitionPosition, int nextPosition, float progress, boolean isSwiping) {
		int tStartColor = startColor;
		int tEndColor = endColor;
		int color = ColorBlender.blendColors(progress, tStartColor, tEndColor);
		setTextColor(color);
	}
	
	@Override
	public void onTransitionOut(int transitionPosition, int orientation, float progress, boolean isSwiping) {
		int tStartColor = startColor;
		int tEndColor = endColor;
		int color = ColorBlender.blendColors(progress, tEndColor, tStartColor);
		setTextColor(color);
	}
	
	@Override
	public void onTransitionEnd(int transitionPosition, int orientation) {
	
	}
}
