/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by copying its ARGB pixels and delegating
 * reads to RGBLuminanceSource.
 */
package app.net;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/** The luminance of a bitmap's pixels, for decoding a code in a picture. */
public class BitmapLuminanceSource extends LuminanceSource {
    private final RGBLuminanceSource pixels;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        // One int per pixel: a 1080×1920 bitmap needs 2,073,600.
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        pixels = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), argb);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Reads come from the converted copy, so later bitmap changes aren't seen.
        return pixels.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return pixels.getMatrix();
    }
}
