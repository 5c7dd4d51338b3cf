// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.mpaas.ocr.api;

import android.graphics.Bitmap;

import java.util.List;

public class OCRResult {
    public int code;
    public String errMsg;
    public Bitmap detectBitmap;
    public Bitmap fullBitmap;
    public List<LabelInfo> labels;

    public static class LabelInfo {
        public float mAccuracy;
        public String mLabel;
    }
}
