/*
 * Runs the legacy back camera for QR scanning. openDriver opens the camera once, gives it the
 * largest supported preview size, turns the display 90 degrees and attaches the surface.
 * startPreview and stopPreview switch the preview on and off, and the previewing flag turns
 * repeated calls into no-ops. requestPreviewFrame works only while previewing, so calls go open,
 * start preview, then request frames. Every method that touches the camera or the flag, except the
 * resolution getter, holds the instance lock.
 */
package app.net;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for the QR scanner: opens it on a preview surface, hands single preview frames to
 * a handler, and switches the torch.
 */
public class CameraManager {
    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * An already open camera is reused, but each call applies the preview size and the surface
     * again.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none; that null becomes the IOException below.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("相机打开失败");
            }
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Picks the largest size by pixel count: 1920x1080 (2,073,600) beats 1280x720 (921,600).
        // With a null or empty list the camera's current preview size is kept.
        Camera.Size best = sizes == null || sizes.isEmpty() ? parameters.getPreviewSize() : sizes.get(0);
        // A null list is swapped for an empty one so the loop is skipped.
        for (Camera.Size size : sizes == null ? java.util.Collections.<Camera.Size>emptyList() : sizes) {
            if (size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
        // requestPreviewFrame reports this as the frame's width (arg1) and height (arg2).
        cameraResolution = new Point(best.width, best.height);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Stopping first also clears previewing, so a camera opened later starts from the
            // stopped state.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what (arg1 width, arg2 height, obj the data). */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // The callback is one-shot and fires for a single frame, so each further decode needs
            // another request.
            camera.setOneShotPreviewCallback((data, cam) -> {
                Point size = cameraResolution;
                // No message is sent when there is no handler or no resolution yet.
                if (handler != null && size != null) {
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            });
        }
    }

    public void turnOnFlash() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Reads, changes and writes back the parameters; does nothing while the camera is closed.
     */
    private synchronized void setTorch(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
