// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// A camera view with no camera: the host has none (getCamera and reopenCamera give null).
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

public class SightCameraView extends FrameLayout {
    public SightCameraView(Context context) {
        super(context);
    }

    public Camera getCamera() { return null; }
    public Camera reopenCamera(int cameraType) { return null; }
    public void releaseCamera() {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
