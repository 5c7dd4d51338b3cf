/*
 * Wraps a dedicated HandlerThread so that integer message codes reach a Callback one at a time, in
 * send order, on that background thread. init() must be called before sendMessage or
 * removeMessages, because it creates mHandler. release() quits the looper.
 */
package com.mpaas.ocr.biz.model.detect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class WorkHandler {

    public static final String TAG = "WorkHandler";
    public HandlerThread mHandlerThread;
    public Handler mHandler;
    public Callback mCallback;

    public Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mCallback != null) {
                mCallback.handleMessage(msg.what);
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    };

    public WorkHandler(Callback callback) {
        mCallback = callback;
    }

    public void init() {
        mHandlerThread = new HandlerThread("WorkHandlerThread");
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        mHandler = new Handler(looper, mHandlerCallback);
    }

    public void release() {
        try {
           if (mHandlerThread != null) {
               mHandlerThread.quit();
           }
        } catch (Throwable e) {
            // nothing
        }
    }

    public void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public interface Callback {
        void handleMessage(int what);
    }
}
