// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.mpaas.ocrbase.xnn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.List;

public interface IXnnHandler {
    int init(Context context, String modelPath);

    List<XnnResult.LabelInfo> run(Bitmap bitmap, Rect roi, int rotation, boolean mirror);

    Bitmap getRoiBitmap();

    Bitmap getResultBitmap();

    void release();
}
