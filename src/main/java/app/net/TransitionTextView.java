/*
 * Turns the tab's swipe callbacks into transition calls for subclasses. Leaving progress goes to
 * onTransitionOut and entering progress to onTransitionIn. The colour setters keep startColor and
 * endColor in step with the parent's normal and selected colours. Subclasses supply all four
 * transition methods.
 */
package app.net;

import android.content.Context;

/**
 * A tab title whose swipe is told as transitions: onScale (the tab left) is onTransitionOut,
 * onScaleEnd (the tab entered) is onTransitionIn. startColor follows normalColor and endColor
 * selectedColor.
 */
public abstract class TransitionTextView extends SimplePagerTitleView {
    protected int startColor;
    protected int endColor;

    public TransitionTextView(Context context) {
        super(context);
    }

    public abstract void onTransitionStart(int transitionPosition, int orientation);

    public abstract void onTransitionIn(int transitionPosition, int nextPosition, float progress, boolean isSwiping);

    public abstract void onTransitionOut(int transitionPosition, int orientation, float progress, boolean isSwiping);

    public abstract void onTransitionEnd(int transitionPosition, int orientation);

    @Override
    public void setNormalColor(int normalColor) {
        super.setNormalColor(normalColor);
        // These overridden setters are the only place here that changes startColor and endColor.
        startColor = normalColor;
    }

    @Override
    public void setSelectedColor(int selectedColor) {
        super.setSelectedColor(selectedColor);
        endColor = selectedColor;
    }

    @Override
    public void onScale(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The arguments pass through by position, so orientation receives totalCount, progress
        // receives leavePercent (0 to 1), and isSwiping receives leftToRight.
        onTransitionOut(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onScaleEnd(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // By position again, nextPosition receives totalCount, progress receives enterPercent (0
        // to 1), and isSwiping receives leftToRight.
        onTransitionIn(index, totalCount, enterPercent, leftToRight);
    }
}
