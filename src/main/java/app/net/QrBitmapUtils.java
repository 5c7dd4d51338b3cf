/*
 * Decodes QR codes from bitmaps or image files with ZXing, and loads downsampled bitmaps from
 * content or file URIs. decodeQrCode copies the bitmap's pixels into an RGB luminance source,
 * binarizes it with a global histogram and runs the QR reader. decodeQrCodeFromPath first decodes
 * a file into a bitmap and then passes it on. decodeSampledBitmap reads only the image bounds
 * through readImageBounds, picks a sample size from them, and then decodes the image through
 * decodeUriBitmap. Most failures are logged or printed and come back as a null result rather than
 * an exception.
 */
package app.net;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class QrBitmapUtils {

    /**
     * 扫描二维码图片的方法
     *
     * @param scanBitmap 图片
     */
    public static Result decodeQrCode(Bitmap scanBitmap) {
        if (scanBitmap != null) {
            int width = scanBitmap.getWidth();
            int height = scanBitmap.getHeight();
            // Pixels are copied as packed ARGB ints, row by row with a stride of width, which is
            // the layout RGBLuminanceSource reads.
            int[] pixels = new int[width * height];
            scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            QRCodeReader reader = new QRCodeReader();
            BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            try {
                // Hints come from DecodeThread.getHints; a missing code, a bad checksum or a
                // malformed format each end in the null return below.
                Result result = reader.decode(bitmap, DecodeThread.getHints());
                return result;
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Result decodeQrCodeFromPath(String path) {
        // 解析二维码图片
        FileInputStream fileInputStream = null;
        try {
            // An unreadable path returns null before any decoding.
            fileInputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bitmap;
        try {
            // The stream is closed in finally whether or not decoding succeeds; decodeStream
            // returns null for data it can't decode, and decodeQrCode turns that into a null
            // result.
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return decodeQrCode(bitmap);
    }

    public static Bitmap decodeSampledBitmap(Context context, Uri selectedImage, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first pass fills only outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        readImageBounds(context, selectedImage, options);

        // Calculate inSampleSize
        int sampleSize = 1;
        // In each pair the second test is the looser one, so the loop stops at the first
        // sampleSize where both scaled sides are within 1.4 times the request. For a 4000x3000
        // image with a 1000x1000 request, size 2 gives 2000 > 1400, and size 3 gives 1333 and
        // 1000, so the result is 3.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if ((options.outWidth / sampleSize <= reqWidth || options.outWidth / sampleSize <= reqWidth * 1.4) &&
                    (options.outHeight / sampleSize <= reqHeight || options.outHeight / sampleSize <= reqHeight * 1.4)) {
                break;
            }
            sampleSize += 1;
        }

        // Decode bitmap with inSampleSize set
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and drops alpha, which halves memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;


        Bitmap imgBitmap = null;
        try {
            // Catching Throwable also covers out-of-memory errors, so any decode failure returns
            // null.
            imgBitmap = decodeUriBitmap(context, selectedImage, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imgBitmap;
    }

    public static Bitmap decodeUriBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        Bitmap bitmap = null;
        // Only content and file schemes are opened through the ContentResolver; resource and other
        // schemes are only logged and leave the result null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("resolveUriForBitmap", "Unable to open content: " + uri, e);
            } finally {
                if (null != stream) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("resolveUriForBitmap", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        } else {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        }
        return bitmap;
    }

    public static void readImageBounds(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        // Uses the same scheme handling as decodeUriBitmap; nothing is returned, so the outcome
        // reaches the caller only through the options object it passed in.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                Log.w("resolveUri", "Unable to open content: " + uri, e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.w("resolveUri", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("resolveUri", "Unable to close content: " + uri);
        } else {
            Log.w("resolveUri", "Unable to close content: " + uri);
        }
    }
}
