/*
 * Runs on the main looper and drives a loop with a separate DecodeThread. Each requested preview
 * frame goes to the decode thread's handler, which answers with decode_succeeded or decode_failed.
 * A failure asks for the next frame, while a success stops the loop until restart_preview arrives.
 * The previewing flag is the shared state that gates requestFrame, and quitSynchronously clears it
 * before stopping the camera.
 */
package com.draneria.xxw.snas.scan.zxing.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draneria.xxw.snas.R;
import com.google.zxing.Result;

import app.net.CameraManager;
import app.net.DecodeThread;
import app.net.QrScanManager;

/**
 * One capture session of the scanner: it starts the camera preview and hands frames to a
 * DecodeThread until one decodes, which goes to QrScanManager.handleDecode; R.id.restart_preview
 * scans again.
 */
public class CaptureActivityHandler extends Handler {
    private final QrScanManager manager;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private boolean previewing;

    public CaptureActivityHandler(QrScanManager manager, CameraManager cameraManager, int decodeMode) {
        // The main looper makes manager.handleDecode run on the UI thread.
        super(Looper.getMainLooper());
        this.manager = manager;
        this.cameraManager = cameraManager;
        // The decode thread is started here so that getHandler has a running thread to serve the
        // first frame request below.
        decodeThread = new DecodeThread(manager, decodeMode);
        decodeThread.start();
        cameraManager.startPreview();
        previewing = true;
        requestFrame();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    private void requestFrame() {
        // After a success or a quit, a late decode_failed must not start requesting frames again.
        if (previewing) {
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.restart_preview) {
            previewing = true;
            cameraManager.startPreview();
            requestFrame();
        } else if (msg.what == R.id.decode_succeeded) {
            // Cleared first, so no further frames are requested while the result is handled.
            previewing = false;
            manager.handleDecode((Result) msg.obj, msg.getData());
        } else if (msg.what == R.id.decode_failed) {
            requestFrame();
        }
    }

    /** Stops the preview and the decoding thread; a frame still in flight is dropped. */
    public void quitSynchronously() {
        previewing = false;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the thread to end; an interrupt just skips the wait.
            decodeThread.join(500);
        } catch (InterruptedException ignored) {
        }
        // Results posted before the quit would otherwise still reach handleMessage after the
        // session ended.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
