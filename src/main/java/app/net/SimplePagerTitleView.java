package app.net;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab of a CommonNavigator showing its title in selectedColor while selected (onMove) and in
 * normalColor otherwise (onMoveEnd).
 */
public class SimplePagerTitleView extends AppCompatTextView implements ViewportListener {
    protected int selectedColor;
    protected int normalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.INSTANCE.dp2px(10f);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    @Override
    public void onMove(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onMoveEnd(int index, int totalCount) {
        setTextColor(normalColor);
    }

    /** Leaving this tab by leavePercent (0 to 1) of a swipe. */
    @Override
    public void onScale(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    /** Entering this tab by enterPercent (0 to 1) of a swipe. */
    @Override
    public void onScaleEnd(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }
}
