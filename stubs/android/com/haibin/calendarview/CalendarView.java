// Stand-in for CalendarView (com.haibin; the calendarview library is served by no registry here): a scrolling column of
// the months of its range, each a title and rows of seven day cells (Sunday first). A tapped day goes to the
// intercept listener when it intercepts that day, else it is selected; days past the range are out of range.
// Scheme days are drawn bold, days out of range grey. Listener methods and setRange carry the library's own names.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * All months of the range are laid out at once in one vertical scroll, unlike the library, which
 * shows one month at a time in a swiping pager.
 */
public class CalendarView extends ScrollView {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final LinearLayout months;
    private final int curYear, curMonth, curDay;
    private int minYear, minMonth, minDay, maxYear, maxMonth, maxDay;
    private Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context) { this(context, null); }

    /**
     * No layout attributes are read, unlike the library, which takes its range, week start and
     * colours from them; here the range starts at the first of the current month and ends today.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        months = new LinearLayout(context);
        months.setOrientation(LinearLayout.VERTICAL);
        addView(months);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        setRange(curYear, curMonth, 1, curYear, curMonth, curDay);
    }

    public int getCurYear() { return curYear; }
    public int getCurMonth() { return curMonth; }
    public int getCurDay() { return curDay; }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) { selectListener = l; }
    public void setOnYearChangeListener(OnYearChangeListener l) { yearChangeListener = l; }
    public void setOnCalendarInterceptListener(OnCalendarInterceptListener l) { interceptListener = l; build(); }

    /** setRange: the days from min to max (months 1-12) can be chosen. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        this.minYear = minYear; this.minMonth = minMonth; this.minDay = minDay;
        this.maxYear = maxYear; this.maxMonth = maxMonth; this.maxDay = maxDay;
        build();
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes = map == null ? new HashMap<>() : map;
        build();
    }


    private static int key(int year, int month, int day) { return (year * 100 + month) * 100 + day; }

    private void build() {
        months.removeAllViews();
        java.util.Calendar c = java.util.Calendar.getInstance();
        for (int y = minYear, m = minMonth; y * 12 + m <= maxYear * 12 + maxMonth; m = m % 12 + 1, y += m == 1 ? 1 : 0) {
            TextView title = new TextView(getContext());
            title.setText(String.format(Locale.ROOT, "%d年%d月", y, m));
            title.setPadding(24, 24, 24, 8);
            months.addView(title);
            c.clear();
            c.set(y, m - 1, 1);
            int blanks = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
            int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            LinearLayout row = null;
            for (int cell = 0; cell < blanks + days; cell++) {
                if (cell % 7 == 0) {
                    row = new LinearLayout(getContext());
                    months.addView(row);
                }
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 16, 0, 16);
                row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                if (cell < blanks) continue;
                Calendar day = new Calendar();
                day.setYear(y);
                day.setMonth(m);
                day.setDay(cell - blanks + 1);
                bindDay(tv, day);
            }
            if (row != null) {
                for (int cell = (blanks + days) % 7; cell > 0 && cell < 7; cell++) {
                    row.addView(new TextView(getContext()), new LinearLayout.LayoutParams(0, 1, 1f));
                }
            }
        }
    }

    private void bindDay(TextView tv, Calendar day) {
        int k = key(day.getYear(), day.getMonth(), day.getDay());
        boolean inRange = k >= key(minYear, minMonth, minDay) && k <= key(maxYear, maxMonth, maxDay);
        tv.setText(String.valueOf(day.getDay()));
        tv.setContentDescription(day.toString());
        tv.setTypeface(null, schemes.containsKey(day.toString()) ? Typeface.BOLD : Typeface.NORMAL);
        tv.setTextColor(!inRange ? Color.LTGRAY : day.equals(selected) ? Color.RED : Color.DKGRAY);
        tv.setOnClickListener(v -> {
            if (!inRange) {
                if (selectListener != null) selectListener.onCalendarOutOfRange(day);
            } else if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
                interceptListener.onCalendarInterceptClick(day, true);
            } else {
                int oldYear = selected == null ? curYear : selected.getYear();
                selected = day;
                build();
                if (selectListener != null) selectListener.onCalendarSelect(day, true);
                // Year changes are reported only when a tap selects a day in another year; the
                // library also reports them when the shown month scrolls into another year.
                if (yearChangeListener != null && oldYear != day.getYear()) yearChangeListener.onYearChange(day.getYear());
            }
        });
    }
}
