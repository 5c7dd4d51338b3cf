// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.mpaas.ocr.biz.view;

import android.app.Activity;
import android.hardware.Camera;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

public interface IDetectView {
    SightCameraView initCameraView(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void releaseCamera();

    Camera reopenCamera(int cameraType);
}
