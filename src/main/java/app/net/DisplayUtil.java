/*
 * Converts between dp, sp and px and reads the screen size, using either the system metrics read
 * at call time or values cached when the class loads. setDesignDensity rewrites an activity's own
 * display metrics so that a design of a given dp width or height fills the screen, while keeping
 * the font-scale ratio taken from the application's metrics; restoreDensity copies the
 * application's values back to undo this.
 */
package app.net;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * @Describe This class is used for changing devices between density
 */
public class DisplayUtil {
    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    /**
     * Copied once at class load; the Cached converters use it, while the other converters reread
     * the system density on every call.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Gets the height of the status bar
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelOffset(resourceId);
    }

    public static void setDesignDensity(Activity activity, float uiValue, boolean widthValis) {
        DisplayMetrics dm = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics dm2 = activity.getResources().getDisplayMetrics();
        if (widthValis) {
            // For example, a 1080 px wide screen with uiValue 360 gives density 3.0, so 360 dp
            // spans the full width.
            dm2.density = dm2.widthPixels / uiValue;
        } else {
            dm2.density = dm2.heightPixels / uiValue;
        }
        // Keeps the user's font scale: the application's scaledDensity/density ratio, such as
        // 1.15, is applied to the new density.
        dm2.scaledDensity = dm2.density * (dm.scaledDensity / dm.density);
        // Follows the new density at 160 dpi per unit, so density 3.0 gives 480.
        dm2.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * dm2.density);
    }

    public static void applyDesignHeight(Activity activity, int designHeight) {
        setDesignDensity(activity, designHeight, false);
    }

    public static void applyDesignWidth(Activity activity, int designWidth) {
        // Widths of zero or below leave the metrics unchanged.
        if (0 < designWidth) {
            setDesignDensity(activity, designWidth, true);
        }
    }

    public static void restoreDensity(Activity activity) {
        DisplayMetrics dm = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics dm2 = activity.getResources().getDisplayMetrics();
        dm2.density = dm.density;
        dm2.scaledDensity = dm.scaledDensity;
        dm2.densityDpi = dm.densityDpi;
    }


    /**
     * DP to px
     */
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts dp to px using the cached density
     */
    public static int dpToPxCached(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Obtain the device screen height
     */
    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    /**
     * Get the device screen width
     */
    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }


    /**
     * Converts px to DP using the cached density
     */
    public static float pxToDpCached(int pxValue) {
        return pxValue / density;
    }

    /**
     * Converts px to DP
     */
    public static float pxToDp(int pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return pxValue / scale;
    }

    /**
     * Converts px to SP
     */
    public static float pxToSp(float pxValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Returns the unrounded float result.
        return (pxValue / fontScale);
    }

    /**
     * Converts sp to px
     */
    public static int spToPx(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
