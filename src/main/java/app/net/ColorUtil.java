/*
 * Reads colors and strings from the resources of the application object returned by
 * AppContext.Companion.requireApplication(), so each call needs that application to be available.
 * The color and string pairs of methods give the same results through different entry points.
 */
package app.net;

import android.content.res.Resources;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

public class ColorUtil {
    public static int getColor2(@ColorRes int id) {
        // Context.getColor exists only from API 23 (M); older releases use the deprecated
        // Resources.getColor, which resolves the color without a theme.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return AppContext.Companion.requireApplication().getColor(id);
        } else {
            return AppContext.Companion.requireApplication().getResources().getColor(id);
        }
    }

    public static int getColor(@ColorRes int id) {
        return getColor2(id);
    }

    /**
     * Passing no formatArgs still routes the resource string through formatting, so format
     * sequences in it are processed.
     */
    public static String getString(@StringRes int id, Object... formatArgs) {
        return getFormattedString(id, formatArgs);
    }

    public static Resources getResources2() {
        return AppContext.Companion.requireApplication().getResources();
    }

    public static String getString2(@StringRes int id) {
        return AppContext.Companion.requireApplication().getString(id);
    }

    public static String getFormattedString(@StringRes int resId, Object... formatArgs) {
        return AppContext.Companion.requireApplication().getString(resId, formatArgs);
    }
}
