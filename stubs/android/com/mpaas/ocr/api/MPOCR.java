// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// The OCR engine (a native neural model) is outside: every detection answers code 5 (no engine).
package com.mpaas.ocr.api;

import android.app.Activity;

public class MPOCR {
    private static void unavailable(IDetectCallback callback) {
        OCRResult result = new OCRResult();
        result.code = 5;
        result.errMsg = "OCR engine unavailable";
        if (callback != null) callback.onResult(result);
    }

    public static void startDetectBankCard(Activity activity, IDetectCallback callback, IDetectViewProvider provider) { unavailable(callback); }
    public static void startDetectIDCardFront(Activity activity, IDetectCallback callback, IDetectViewProvider provider) { unavailable(callback); }
    public static void startDetectBankCardFrame(Activity activity, MPOCRConfig config, IDetectCallback callback) { unavailable(callback); }
    public static void startDetectIDCardFrontFrame(Activity activity, MPOCRConfig config, IDetectCallback callback) { unavailable(callback); }
    public static void startDetectIDCardBackFrame(Activity activity, MPOCRConfig config, IDetectCallback callback) { unavailable(callback); }
}
