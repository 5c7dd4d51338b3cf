/*
 * Declares what view models and observers need from a screen: swipe-back control, progress and
 * message display, logging, an Rx lifecycle binding and the host Activity. Implementers supply
 * only the abstract members. Every default method forwards to showProgress, dismissProgress,
 * showToast, showDialog or getHostActivity, so overriding one of those changes all of its aliases
 * at once.
 */
package app.net;

import android.app.Activity;

import com.draneria.im.xxcore.ui.swipeback.SwipeBackLayout;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface BaseView2 {
    void resetSwipeBack();

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeEnabled(boolean enable);

    // What view models and observers call on their screen: progress, toasts, dialogs, the
    // lifecycle binding and the host Activity.
    void showProgress(String s, boolean cancelable);

    default void showProgress(String s) { showProgress(s, true); }

    /**
     * Passes a null text, so implementations of showProgress must accept null for the message.
     */
    default void showProgress() { showProgress(null, true); }

    void dismissProgress();

    void showToast(String msg);

    default void showMessage(String msg) { showToast(msg); }

    void showDialog(String msg);

    void log(String msg);

    <T> LifecycleTransformer<T> bindLifecycle();

    Activity getHostActivity();

    /**
     * Calls finish on whatever getHostActivity returns, so that method must return a non-null
     * Activity for this to work.
     */
    default void closeActivity() { getHostActivity().finish(); }

    // The same under the other names that callers use
    default void showLoading(String s, boolean cancelable) { showProgress(s, cancelable); }

    default void showLoading(String s) { showProgress(s, true); }

    default void showLoading() { showProgress(null, true); }

    default void hideLoading() { dismissProgress(); }

    default void dismissLoading() { dismissProgress(); }

    default void show() { showProgress(); }

    default void hide() { dismissProgress(); }

    default void dismiss() { dismissProgress(); }

    default void startLoading() { showProgress(); }

    default void stopLoading() { dismissProgress(); }

    default void showMessageDialog(String msg) { showDialog(msg); }

    default void showError(String msg) { showToast(msg); }

    default Activity getBaseActivity() { return getHostActivity(); }
}
