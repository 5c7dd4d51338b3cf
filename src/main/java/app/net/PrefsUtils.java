/*
 * Reads and writes boolean flags in one private SharedPreferences file, which is opened lazily and
 * cached in a static field.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 共享参数工具类
 */
public class PrefsUtils {

    public static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {
        // The first Context passed opens the file; later calls reuse the cached instance and
        // ignore their Context.
        if (prefs == null) {
            prefs = context.getSharedPreferences("PictureSpUtils", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putBoolean2(Context context, String Key, boolean value) {
        getPrefs(context).edit().putBoolean(Key, value).apply();
    }
    public static boolean getBoolean2(Context context, String Key, boolean defaultValue) {
        return getPrefs(context).getBoolean(Key,defaultValue);
    }
}
