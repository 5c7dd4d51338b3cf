package com.alipay.mobile.android.verify.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Public entrance for initialization of verify service, usually called when app is created.
 *
 * Usage:
 * <pre>
 *     public class MainApplication extends Application {
 *
 *     @Override
 *     protected void attachBaseContext(Context base) {
 *     super.attachBaseContext(base);
 *     ...
 *     // 自定义异常处理器
 *     CrashHandler.installHandler();
 *     }
 *
 *     @Override
 *     public void onCreate() {
 *     super.onCreate();
 *     <b>// 初始化 JAVA 日志
 *     MPVerifyService.setup(this);</b>
 *     }
 *
 *     }
 * </pre>
 */
public class MPVerifyService {

    /**
     * Initialize verify service with Application context
     *
     * @param context the application context.
     */
    public static void setup(Context context) {
        // Logging is initialized before the receiver is registered, so anything logged during
        // startup has a logger to write to.
        LoggerFactory.initQuinoxless(context);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.alipay.mobile.android.verify.faceverify.STARTUP");

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. ServiceFactory.init
        // only runs once the startup broadcast arrives, not when setup is called.
        context.registerReceiver(new StartupReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Mark that current user has agreed to the privacy and your application user agreement.
     *
     * @param context
     */
    public static void markUserAgreedPrivacyPolicy(Context context) {
        // This sends the action that StartupReceiver listens for. It has no effect unless setup
        // has already registered that receiver.
        Intent intent = new Intent("com.alipay.mobile.android.verify.faceverify.STARTUP");
        // Setting the package keeps the broadcast inside this app, which matches the non-exported
        // registration.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Initializes the services once the startup broadcast arrives.
     */
    public static class StartupReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver checks the action again, so any other intent delivered here is ignored.
            // Each broadcast calls init again; nothing here guards against repeats.
            if ("com.alipay.mobile.android.verify.faceverify.STARTUP".equals(intent.getAction())) {
                ServiceFactory.init(context);
            }
        }
    }

}
