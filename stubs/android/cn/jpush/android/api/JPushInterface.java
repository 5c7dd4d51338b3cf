package cn.jpush.android.api;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import cn.jiguang.api.utils.JCollectionAuth;

/**
 * Stand-in for the JPush SDK's entry point (not served; push is an outside service): the members the
 * app calls. init gives the application a registration id, but only once collection is authorised
 * (JCollectionAuth); no message is ever pushed.
 */
public class JPushInterface {
    private static final Map<Context, String> registrationIds = new WeakHashMap<>();
    private static boolean stopped;

    public static synchronized void init(Context context) {
        if (JCollectionAuth.isAuth() && getRegistrationID(context).isEmpty()) {
            registrationIds.put(context.getApplicationContext(), UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        String id = registrationIds.get(context.getApplicationContext());
        return id == null ? "" : id;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
