/*
 * Switches an activity's window between translucent and opaque by calling non-public Activity
 * methods through reflection. makeTranslucent chooses the variant by API level: from Lollipop on
 * it passes the activity's own options along, and before that it passes only a listener. Every
 * method catches any Throwable and returns silently, so where the hidden methods are absent or
 * inaccessible a call simply does nothing.
 */
package app.net;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class ActivityTranslucency {

    public static void makeOpaque(Activity activity) {
        try {
            // getDeclaredMethod only finds methods declared on Activity itself, and setAccessible
            // is needed before a non-public method can be invoked.
            Method convertFromTranslucent = Activity.class.getDeclaredMethod("convertFromTranslucent");
            convertFromTranslucent.setAccessible(true);
            convertFromTranslucent.invoke(activity);
        } catch (Throwable t) {
        }
    }

    public static void makeTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            makeTranslucentWithOptions(activity);
        } else {
            makeTranslucentLegacy(activity);
        }
    }

    public static void makeTranslucentWithOptions(Activity activity) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            // The activity's current options are fetched so that the conversion below reuses them.
            Object options = getActivityOptions.invoke(activity);

            Class translucentConversionListenerClazz = null;

            // Scans Activity's nested types by simple name, and the last match wins; if none
            // matches, the type stays null, the lookup below fails and the catch ends the call.
            for (Class clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // A null listener is passed, so no conversion callback is requested.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
        }
    }

    public static void makeTranslucentLegacy(Activity activity) {
        try {
            Class translucentConversionListenerClazz = null;
            for (Class clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            convertToTranslucent.setAccessible(true);
            // The null is wrapped in an array so that the varargs call receives one null argument
            // rather than a null argument array.
            convertToTranslucent.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
        }
    }
}
