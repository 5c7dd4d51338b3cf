// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.mpaas.ocr.api;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class MPOCRConfig {
    public Bitmap bitmap;
    public Rect roi;
    public int rotation;
    public boolean mirror;
    public float lowestConfidence;
}
