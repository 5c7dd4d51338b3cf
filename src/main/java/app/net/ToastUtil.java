/*
 * Static shortcuts that show or hide a toast through the shared ToastCreator instance; the
 * variants without a Context use the application from AppContext.
 */
package app.net;

import android.content.Context;

import com.draneria.im.xxcore.util.ToastCreator;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        ToastCreator.Companion.getInstance().show(context, msg);
    }

    public static void showToast(String msg) {
        ToastCreator.Companion.getInstance().show(AppContext.Companion.requireApplication(), msg);
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * show and toast are aliases that only delegate to showToast.
     */
    public static void show(String msg) {
        showToast(msg);
    }

    public static void toast(String msg) {
        showToast(msg);
    }

    public static void cancelToast() {
        ToastCreator.Companion.getInstance().hideToast();
    }
}
