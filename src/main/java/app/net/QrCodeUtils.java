/*
 * Encodes text as a QR code or Code 128 barcode with ZXing and turns the module matrix into an
 * ARGB bitmap. Set modules get FOREGROUND_COLOR and unset ones are transparent. Both encoders
 * share the hints from createEncodeHints: UTF-8 text and error-correction level H.
 */
package app.net;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class QrCodeUtils {

    public static final int BACKGROUND_COLOR = 0xFFFFFFFF;// 背景颜色
    public static final int TRANSPARENT_COLOR = 0x00000000;// 背景颜色
    public static final int FOREGROUND_COLOR = 0xFF4A90E2;// 二维码颜色

    public static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth(); // 二维矩阵的宽高属性
        int height = matrix.getHeight(); // 二维矩阵的宽高属性
        // Row-major layout, index y * width + x. For example, with width 200, pixel (3, 2) lands
        // at index 403.
        int[] pixels = new int[width * height]; // 通过像素数组生成bitmap
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[offset + x] = FOREGROUND_COLOR;// 二维码颜色
                } else {
                    // Unset modules are fully transparent, so whatever lies behind the view shows
                    // through.
                    pixels[offset + x] = TRANSPARENT_COLOR;// 二维码背景颜色
                }
            }
        }
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride equals width because the rows are packed with no gap.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap createQrCode(String content, int max) throws WriterException, UnsupportedEncodingException {
        // 配置参数
        Hashtable<EncodeHintType, Object> hashtable = createEncodeHints();
        MultiFormatWriter writer = new MultiFormatWriter();
        // max serves as both the width and the height, giving a square request.
        BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, max, max, hashtable);
        return toBitmap(matrix);
    }

    public static Bitmap createBarcode128(String content, Integer w, Integer h) throws Exception {
        MultiFormatWriter writer = new MultiFormatWriter();
        // w and h are unboxed here, so a null either one throws NullPointerException.
        BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.CODE_128, w, h, createEncodeHints());
        return toBitmap(bitMatrix);

    }

    public static Hashtable<EncodeHintType, Object> createEncodeHints() {
        Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // H is ZXing's highest QR error-correction level.
        hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        return hashtable;
    }

}
