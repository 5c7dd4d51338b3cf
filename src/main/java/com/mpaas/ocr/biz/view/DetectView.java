/*
 * Adapts a camera view obtained from the media service to the detection screen, creating it once
 * and forwarding permission results, release and reopen calls. It also keeps a flash state, 0 or
 * 1, that toggleFlash switches. Turning the flash on prefers torch mode. Every failure resets the
 * state and reports onFlashError to a weakly held callback, and each success reports
 * onFlashModeChanged.
 */
package com.mpaas.ocr.biz.view;

import android.app.Activity;
import android.hardware.Camera;

import androidx.annotation.NonNull;

import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaVideoServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.mpaas.ocr.api.IFlash;

import java.lang.ref.WeakReference;
import java.util.List;

public class DetectView implements IDetectView, IFlash {

    public static final float DEFAULT_WIDTH_PERCENT = 0.8F;
    public SightCameraView mCameraView;
    public WeakReference<IFlashModeCallback> mFlashModeCallbackRef;
    /**
     * toggleFlash sets this to 1 before openFlash runs, and each openFlash failure path sets it
     * back to 0, so it tracks whether the lamp was actually lit.
     */
    public int mFlashMode = 0;

    /**
     * Tries torch mode first, falling back to always-on flash. On success it reports the current
     * mode, which is 1 because toggleFlash has already flipped it.
     */
    private void openFlash() {
        Camera mCamera = mCameraView != null ? mCameraView.getCamera() : null;
        if (mCamera == null) {
            mFlashMode = 0;
            if (mFlashModeCallbackRef != null) {
                IFlashModeCallback callback = mFlashModeCallbackRef.get();
                if (callback != null) {
                    callback.onFlashError();
                }
            }
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null) {
            // Torch is chosen only when OFF is also supported, because toggleFlash turns the lamp
            // off by setting FLASH_MODE_OFF.
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) &&
                    flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else {
                mFlashMode = 0;
                if (mFlashModeCallbackRef != null) {
                    IFlashModeCallback callback = mFlashModeCallbackRef.get();

                    if (callback != null) {
                        callback.onFlashError();
                    }
                }
                return;
            }

            try {
                // setParameters can throw when the device rejects the mode; the catch reverts the
                // state to 0 and reports an error.
                mCamera.setParameters(parameters);
                IFlashModeCallback callback = mFlashModeCallbackRef != null ? mFlashModeCallbackRef.get() : null;
                if (callback != null) {
                    callback.onFlashModeChanged(mFlashMode);
                }
            } catch (Exception e) {
                mFlashMode = 0;
                if (mFlashModeCallbackRef != null) {
                    IFlashModeCallback callback = mFlashModeCallbackRef.get();

                    if (callback != null) {
                        callback.onFlashError();
                    }
                }
                return;
            }
        } else {
            // getSupportedFlashModes returns null when the camera has no flash unit.
            mFlashMode = 0;
            if (mFlashModeCallbackRef != null) {
                IFlashModeCallback callback = mFlashModeCallbackRef.get();

                if (callback != null) {
                    callback.onFlashError();
                }
            }
            return;
        }
    }

    @Override
    public SightCameraView initCameraView(Activity activity) {
        if (mCameraView != null) {
            return mCameraView;
        }

        CameraParams params = new CameraParams();
        params.setDefaultCameraFront(false);
        params.recordType = 0;
        params.mActivityRotation = 0;
        params.enableBeauty(false);
        params.mMode = 1;

        return mCameraView = NoAlipayFrameworkUtils.getMediaService(APMultimediaVideoServiceProtocol.class).
                createCameraView(activity, activity, params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mCameraView != null) {
            mCameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void releaseCamera() {
        // The state is reset so that the next toggleFlash after the camera is released tries to
        // turn the flash on.
        mFlashMode = 0;
        if (mCameraView != null) {
            mCameraView.releaseCamera();
        }
    }

    @Override
    public Camera reopenCamera(int cameraType) {
        if (mCameraView != null) {
            return mCameraView.reopenCamera(cameraType);
        }
        return null;
    }

    public void setFlashModeCallback(IFlashModeCallback callback) {
        // A weak reference keeps this view from holding the callback alive; a collected callback
        // is silently skipped.
        mFlashModeCallbackRef = new WeakReference<IFlashModeCallback>(callback);
    }

    @Override
    public void toggleFlash() {
        // 0 for close, 1 for open
        mFlashMode = Math.abs(mFlashMode - 1);
        if (mFlashMode == 0) {
            try {
                // If no camera view exists, the state still becomes 0 but no callback is made.
                if (mCameraView != null) {
                    Camera camera = mCameraView.getCamera();
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                    }

                    IFlashModeCallback callback = mFlashModeCallbackRef != null ? mFlashModeCallbackRef.get() : null;
                    if (callback != null) {
                        callback.onFlashModeChanged(mFlashMode);
                    }
                }
            } catch (Exception e) {
                // Turning the flash off failed, so the state goes back to 1, the value it had
                // before this toggle.
                mFlashMode = 1;
                IFlashModeCallback callback = mFlashModeCallbackRef != null ? mFlashModeCallbackRef.get() : null;
                if (callback != null) {
                    callback.onFlashError();
                }
            }

            return;
        }

        openFlash();
    }

    public interface IFlashModeCallback {
        void onFlashModeChanged(int mode);

        void onFlashError();
    }
}
