// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// Logs through android.util.Log.
package com.alipay.mobile.android.verify.logger;

import android.util.Log;

public class Logger {
    public static Printer t(String tag) {
        return new Printer(tag);
    }

    public static class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void i(String message, Object... args) {
            Log.i(tag, message + (args.length > 0 ? " " + java.util.Arrays.toString(args) : ""));
        }

        public void w(String message, Object... args) {
            Log.w(tag, message + (args.length > 0 ? " " + java.util.Arrays.toString(args) : ""));
        }

        public void e(Throwable throwable, String message, Object... args) {
            Log.e(tag, message, throwable);
        }
    }
}
