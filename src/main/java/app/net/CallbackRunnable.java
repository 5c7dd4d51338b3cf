/*
 * Wraps a listener so that running it on any thread or executor simply calls its onComplete.
 */
package app.net;

public class CallbackRunnable implements Runnable {
    public final PushManager.ScanListener callback;

    public CallbackRunnable(PushManager.ScanListener callback) {
        this.callback = callback;
    }


    @Override
    public void run() {
        callback.onComplete();
    }
}
