// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

public class CameraParams {
    public int recordType;
    public int mActivityRotation;
    public int mMode;
    private boolean front;
    private boolean beauty;

    public void setDefaultCameraFront(boolean front) { this.front = front; }
    public void enableBeauty(boolean beauty) { this.beauty = beauty; }
}
