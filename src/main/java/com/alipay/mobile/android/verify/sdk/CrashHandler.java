package com.alipay.mobile.android.verify.sdk;

import com.alipay.mobile.android.verify.logger.Logger;

/**
 *
 * Custom crash handler that logs uncaught exceptions before passing them on to the previous default handler,
 * install it by calling {@link CrashHandler#installHandler()}.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultHandler;

    public static void installHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    public CrashHandler() {
        // This captures the handler that was the default at construction time. installHandler must
        // run before anything else replaces it, or that later handler is lost.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable != null) {
            Logger.t("CrashHandler").e(throwable, "uncaught exception");
        }
        try {
            // The thread pauses for 3 seconds so the log write has time to finish before the
            // previous handler, which usually ends the process, takes over.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If no handler existed before, the exception is only logged and the crashing thread
        // simply returns.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

}
