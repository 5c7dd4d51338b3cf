// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.android.phone.mobilecommon.multimedia.api.interf;

import android.app.Activity;
import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

public class APMultimediaVideoServiceProtocol {
    public SightCameraView createCameraView(Object owner, Context context, CameraParams params) {
        return new SightCameraView(context);
    }
}
