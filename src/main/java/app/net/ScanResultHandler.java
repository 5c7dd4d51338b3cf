/*
 * Delivers QR scan outcomes to QrScanManager on the main thread, using message code 0 for errors
 * and 1 for results.
 */
package app.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;

public class ScanResultHandler extends Handler {
    public static final int MSG_RESULT = 1;
    public static final int MSG_ERROR = 0;
    public QrScanManager mListener;

    public ScanResultHandler(QrScanManager listener) {
        super(Looper.getMainLooper());
        mListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // MSG_ERROR needs an Exception in obj, and MSG_RESULT needs a zxing Result plus a data
        // bundle; other codes are ignored.
        switch (msg.what) {
            case MSG_ERROR:
                mListener.reportError((Exception) msg.obj);
                break;
            case MSG_RESULT:
                Bundle bundle = msg.getData();
                mListener.handleDecode((Result) msg.obj, bundle);
                break;
        }
    }
}
