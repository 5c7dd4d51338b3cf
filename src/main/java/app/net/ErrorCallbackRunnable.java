/*
 * Wraps a ScanListener and an int error code so the error callback can run later as a Runnable.
 */
package app.net;

import com.hihonor.push.sdk.common.data.ErrorEnum;

public class ErrorCallbackRunnable implements Runnable {
    public final PushManager.ScanListener callback;
    public final int errorCode;

    public ErrorCallbackRunnable(PushManager.ScanListener callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The code is converted to an ErrorEnum only when run executes.
        callback.onError(ErrorEnum.fromCode(errorCode));
    }
}
