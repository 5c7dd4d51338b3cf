/*
 * RecyclerView adapter that shows each Month item as a YearView. setSettings must be called before
 * any view is created, because onCreateDefaultViewHolder and each holder read it. The view comes
 * from the configured class through its Context constructor. It falls back to DefaultYearView when
 * no class name is set or reflection fails. setYearMonth stores the year and month that every bind
 * passes to the view together with the item's own date.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Month;
import com.haibin.calendarview.YearView;

import java.lang.reflect.Constructor;

public final class MonthAdapter extends BaseCalendarAdapter<Month> {
    public WeekBarStyle settings;
    public int month;
    public int year;

    public MonthAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        YearView yearView;
        // An empty or null class name selects the built-in view.
        if (TextUtils.isEmpty(settings.getYearViewClassName())) {
            yearView = new DefaultYearView(context);
        } else {
            try {
                // Requires a public constructor taking exactly one Context.
                Constructor constructor = settings.getYearViewClass().getConstructor(Context.class);
                yearView = (YearView) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                yearView = new DefaultYearView(context);
            }
        }

        yearView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT));

        // Receives the configured class even when reflection failed and the fallback view was
        // built.
        if (settings.classInitializeListener != null)
            settings.classInitializeListener.OooO00o(settings.getYearViewClass(), yearView);

        return new YearViewHolder(yearView, settings);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Month item, int position) {

        YearViewHolder h = (YearViewHolder) holder;
        YearView yv = h.yearView;
        // Passes the item's year and month first, then the adapter-wide year and month, in that
        // order.
        yv.OooO0OO(item.getYear(), item.getMonth());
        yv.OooO0o0(year, month);
    }


    /**
     * 设置年、月
     *
     * @param year  年
     * @param month 月
     */
    public final void setYearMonth(int year, int month) {
        // No notify call happens here; views already bound keep old values until they are rebound.
        this.year = year;
        this.month = month;
    }

    public final void setSettings(WeekBarStyle settings) {
        this.settings = settings;
    }

    /**
     * 年视图 ViewHolder
     */
    public static class YearViewHolder extends RecyclerView.ViewHolder {

        public YearView yearView;

        /**
         * itemView must be a YearView, otherwise the cast throws; setup runs once per holder, not
         * per bind.
         */
        public YearViewHolder(View itemView, WeekBarStyle settings) {
            super(itemView);
            yearView = (YearView) itemView;
            yearView.setup(settings);
        }
    }


}
