// Stand-in for CZXing's (me.devilsen:czxing, a native decoder no registry serves) BarcodeDecoder:
// decodes a bitmap by handing it on to the served ZXing, trying harder than the app's first pass
// (both binarizers, TRY_HARDER) as the fallback decoder is meant to.
package me.devilsen.czxing.code;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeDecoder {

    public List<CodeResult> decodeBitmap(Bitmap bitmap) {
        List<CodeResult> results = new ArrayList<>();
        if (bitmap == null) {
            return results;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        for (BinaryBitmap binary : new BinaryBitmap[]{
                new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source))}) {
            try {
                Result result = new MultiFormatReader().decode(binary, hints);
                return new ArrayList<>(Collections.singletonList(new CodeResult(result.getText())));
            } catch (ReaderException ignored) {
                // try the next binarizer
            }
        }
        return results;
    }
}
