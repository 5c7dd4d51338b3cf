package app.net;

import android.content.Context;

import com.haibin.calendarview.R;

public final class GanZhiHelper {

    /** 天干 **/
    public static String[] trunkNames;
    /** 地支 **/
    public static String[] branchNames;

    /** 预加载 {@link #trunkNames} 和 {@link #branchNames } **/
    public static void loadNames(Context context) {
        // Loads only once, and later calls return early. Both arrays keep the values read from the
        // first context's resources.
        if (trunkNames != null) {
            return;
        }
        trunkNames = context.getResources().getStringArray(R.array.trunk_string_array);
        branchNames = context.getResources().getStringArray(R.array.branch_string_array);
    }

    /**
     * 获取天干名称
     *
     * @param gzCalendar       干支序号
     * @return 天干名称
     */
    public static String trunkName(int gzCalendar) {
        // loadNames must have run first, or the arrays are still null.
        return trunkNames[trunkIndex(gzCalendar)];
    }

    /**
     * 获取当前天干名称的索引
     *
     * @param gzCalendar       干支序号
     * @return 天干索引
     */
    public static int trunkIndex(int gzCalendar) {
        // Numbers start at 1, so a remainder of 0 maps to the last index. 10 gives 9, and 13 gives
        // 2.
        int num = gzCalendar % 10;
        return num == 0 ? 9 : num - 1;
    }

    /**
     * 获取地支名称
     *
     * @param gzCalendar       干支序号
     * @return 地支名称
     */
    public static String branchName(int gzCalendar) {
        return branchNames[branchIndex(gzCalendar)];
    }

    /**
     * 获取当前地支名称的索引
     *
     * @param gzCalendar       干支序号
     * @return 地支索引
     */
    public static int branchIndex(int gzCalendar) {
        // The twelve branches wrap the same way: 12 gives 11, and 13 gives 0.
        int num = gzCalendar % 12;
        return num == 0 ? 11 : num - 1;
    }

    /**
     * 获取干支名称
     *
     * @param gzCalendar       干支序号
     * @return 干支名称
     */
    public static String ganZhi(int gzCalendar) {
        return String.format("%s%s", trunkName(gzCalendar), branchName(gzCalendar));
    }
}
