// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// The capture frame: the middle of the view, as wide as 90% of it at the ID card's 1.58 aspect ratio.
package com.mpaas.ocr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mpaas.ocr.api.DetectAreaInfo;

public class CaptureMaskView extends View {
    public CaptureMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectAreaInfo getDetectInfo() {
        DetectAreaInfo info = new DetectAreaInfo();
        int w = getWidth() * 9 / 10;
        int h = (int) (w / 1.58f);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        info.detectRect.set(left, top, left + w, top + h);
        return info;
    }
}
