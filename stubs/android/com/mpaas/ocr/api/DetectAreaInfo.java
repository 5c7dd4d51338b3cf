// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.mpaas.ocr.api;

import android.graphics.Rect;

public class DetectAreaInfo {
    public Rect detectRect = new Rect();
}
