// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.mpaas.android.verify.ocr;

public interface OCRCallback {
    void onComplete(String meta);

    void onError(String code, Throwable error);

    void onCancel();
}
