// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.mpaas.ocr.api;

import android.app.Activity;
import android.view.View;

public interface IDetectViewProvider {
    void attachDetectContext(Activity activity, IFlash flash);

    DetectAreaInfo getDetectAreaInfo();

    void onDetectActivityPause();

    void updateDetectType(int type);

    void updateFlashMode(boolean isFlashEnable);

    View getMaskView();
}
