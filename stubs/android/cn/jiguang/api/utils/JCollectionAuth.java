package cn.jiguang.api.utils;

import android.content.Context;

/** Stand-in for the JCore SDK's collection consent switch (not served): push starts only once it is on. */
public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }

    public static boolean isAuth() {
        return auth;
    }
}
