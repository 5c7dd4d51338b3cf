/*
 * Week-day header bar for a calendar view. Only when the runtime class is exactly zv1 does it
 * inflate the built-in week layout and apply the style's text size, colour, background and side
 * padding; subclasses skip these steps. Child TextViews are labelled from the style's week-name
 * array, with the starting index rotated by flagFirst. Height comes from the style, or 40dp when
 * no style is set.
 */
package app.net;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.R;

/**
 * 显示周的一些信息
 */
public class zv1 extends LinearLayout {
    public WeekBarStyle style;
    public zv1(Context context) {
        super(context);
        // Subclasses return here without inflating the default layout.
        if (!zv1.class.getName().equals(getClass().getName())) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.cv_week_bar, this, true);
    }

    /**
     * Needs style set by setup first. flagFirst 1 uses the array order, 2 shifts forward one (6
     * wraps to 0), and any other value shifts back one (0 wraps to 6); for example, with flag 2,
     * child 0 shows array entry 1.
     */
    private String getWeekName(int i, int flagFirst) {
        String[] array_week = getContext().getResources().getStringArray(style.weekNamesArrayRes);
        if (1 == flagFirst) {
            return array_week[i];
        } else if (2 == flagFirst) {
            return array_week[(i == 6) ? 0 : i + 1];
        } else {
            return array_week[(i != 0) ? (i - 1) : 6];
        }

    }

    public void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /**
     * Inverse of getWeekName's mapping: with getWeek() returning 0, flag 1 gives child 0, flag 2
     * gives child 6, and any other flag gives child 1.
     */
    public int getWeekIndex(Calendar calendar, int flagFirst) {
        int index = calendar.getWeek() + 1;
        if (1 == flagFirst) {
            return index - 1;
        } else if (2 == flagFirst) {
            return index == 1 ? 6 : index - 2;
        } else {
            return index == 7 ? 0 : index;
        }
    }

    public void updateWeekText(int flagFirst) {
        // 仅当本类（而非子类）时才更新文本
        if (!zv1.class.getName().equalsIgnoreCase(getClass().getName())) {
            return;
        }
        // Casts every child to TextView, so the bar must contain only TextViews.
        for (int index = 0; index < getChildCount(); index++) {
            ((TextView) getChildAt(index)).setText(getWeekName(index, flagFirst));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced with an EXACTLY spec, while the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, style != null ?
                MeasureSpec.makeMeasureSpec(style.getWeekBarHeight(), MeasureSpec.EXACTLY) :
                MeasureSpec.makeMeasureSpec(DensityUtil2.dipToPx(getContext(), 40.0F), MeasureSpec.EXACTLY));
    }


    /**
     * 设置周显示文本的颜色
     *
     * @param textColor 文本颜色
     */
    public void setTextColor(int textColor) {
        for (int index = 0; index < getChildCount(); index++) {
            ((TextView) getChildAt(index)).setTextColor(textColor);
        }
    }

    /**
     * 设置周显示文本的大小
     *
     * @param textSize 文本大小
     */
    public void setTextSize(int textSize) {
        // The size is applied as raw pixels, not scaled sp.
        for (int index = 0; index < getChildCount(); index++) {
            ((TextView) getChildAt(index)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setup(WeekBarStyle style) {
        // The style is stored even for subclasses, so getWeekName and onMeasure can use it; only
        // zv1 itself applies the styling below.
        this.style = style;
        if (!zv1.class.getName().equalsIgnoreCase(getClass().getName())) {
            return;
        }
        setTextSize(this.style.getWeekTextSize());
        setTextColor(style.getWeekTextColor());
        setBackgroundColor(style.getWeekBackground());
        setPadding(style.getWeekBarPaddingLeft(), 0, style.getWeekBarPaddingRight(), 0);
    }
}
