/*
 * Drives live QR scanning over a SurfaceView and the decoding of QR codes in image files,
 * reporting outcomes through a ScanResultCallback. For live scanning, startCapture builds the
 * monitors and the CameraManager. initCamera2 then runs either at once, if the surface already
 * exists, or later from surfaceCreated; it opens the camera, creates the CaptureActivityHandler
 * and maps the scan box onto camera coordinates as framingRect. handleDecode takes a decoded
 * Result and forwards its text and the box size to the callback. stopCapture tears down the
 * handler, the receiver, the monitors and the camera, in that order. Image-file decoding posts a
 * Message to a ScanResultHandler, with what set to 1 for a result and 0 for an error.
 */
package app.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.draneria.xxw.snas.R;
import com.draneria.xxw.snas.scan.zxing.utils.CaptureActivityHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import me.devilsen.czxing.code.BarcodeDecoder;
import me.devilsen.czxing.code.CodeResult;

/**
 * 二维码扫描
 */
public class QrScanManager implements SurfaceHolder.Callback {

    /**
     * True between surfaceCreated and surfaceDestroyed. startCapture uses it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    public boolean hasSurface = false;
    public Activity activity;
    /**
     * Null until initCamera2 builds it, and reset to null by startCapture and stopCapture; the
     * methods that use it check for null.
     */
    public CaptureActivityHandler handler;
    public InactivityMonitor inactivityTimer;
    public InactivityMonitor beepManager;

    /**
     * The scan box in camera-resolution coordinates; it stays null until calculateFramingRect
     * succeeds.
     */
    public Rect framingRect = null;
    public CameraManager cameraManager;
    public SurfaceView surfaceView = null;
    public View previewView, scanBoxView;
    public ImageView scanLineView;

    // 解码模式
    public int decodeMode;

    public final String tag = QrScanManager.class.getSimpleName();

    public boolean flashOn = false;
    public ScanResultCallback callback;
    public ScanResultHandler imageDecodeHandler;

    /**
     * Starts a DecodeThread right away and sets only the callback, so activity and the views stay
     * null. startCapture, the surface methods and calculateFramingRect need the other constructor.
     */
    public QrScanManager(ScanResultCallback callback) {
        new DecodeThread(this, 512).start();
        this.callback = callback;
    }

    /**
     * 扫描管理
     *
     * @param activity
     * @param surfaceView    扫面区域surfaceView
     * @param previewView    预览区域
     * @param scanBoxView    扫描框
     * @param scanLineView   扫描线
     * @param decodeMode     解码方式
     * @param resultCallback 解码结果回调
     */
    public QrScanManager(Activity activity, SurfaceView surfaceView, View previewView, View scanBoxView, ImageView scanLineView, int decodeMode, ScanResultCallback resultCallback) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.previewView = previewView;
        this.scanBoxView = scanBoxView;
        this.scanLineView = scanLineView;
        this.callback = resultCallback;
        this.decodeMode = decodeMode;
        // Moves the scan line from the parent's top to 90% of its height, restarting every 4.5
        // seconds without end, since a repeat count of -1 means infinite.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(4500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.RESTART);
        scanLineView.startAnimation(mAnimation);
    }

    /**
     * False before the camera is initialised and after stopCapture, because handler is null then.
     */
    public boolean isDecoding() {
        if (null != handler) {
            return handler.isPreviewing();
        }
        return false;
    }


    /**
     * 获取相机管理者
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }


    /**
     * 获取扫面框
     */
    public Rect getFramingRect() {
        return framingRect;
    }


    /**
     * 获取解码 handler
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Reads the platform's internal status bar dimension by reflection and converts it to pixels.
     * Any failure along the way yields 0, which leaves the scan box top uncorrected.
     */
    public int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 解码异常
     *
     * @param e
     */
    public void reportError(Exception e) {
        callback.onScanError(e);
    }

    /**
     * Handles a decoded result and passes it to the callback.
     *
     * @param rawResult The contents of the barcode.
     * @param bundle    The extras
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        // Both monitors are null until startCapture runs, hence the null checks.
        if (beepManager != null) {
            beepManager.startTimeout();
        }
        if (inactivityTimer != null) {
            inactivityTimer.startTimeout();
        }
        // Width and height are added only once framingRect exists. The text under "result" is
        // always added, so bundle must not be null.
        if (null != framingRect) {
            bundle.putInt("width", framingRect.width());
        }
        if (null != framingRect) {
            bundle.putInt("height", framingRect.height());
        }
        bundle.putString("result", rawResult.getText());
        if (callback != null) {
            callback.onScanResult(rawResult, bundle);
        }
    }

    /**
     * Returns early if the camera is already open, so a late or repeated surface callback cannot
     * open it twice. A null holder throws before the try block, so that exception reaches the
     * caller instead of the callback.
     */
    public void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            LogUtil.INSTANCE.logError(tag,
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // An existing handler is kept and reused.
            if (null == handler) {
                handler = new CaptureActivityHandler(this, cameraManager,
                        decodeMode);
            }
            calculateFramingRect();
        } catch (IOException ioe) {
            LogUtil.INSTANCE.logError(tag, ioe.getMessage());
            ioe.printStackTrace();
            callback.onScanError(new Exception("相机打开出错，请检查是否被禁止了该权限！"));
        } catch (RuntimeException e) {
            LogUtil.INSTANCE.logError(tag, e.getMessage());
            e.printStackTrace();
            callback.onScanError(new Exception("相机打开出错，请检查是否被禁止了该权限！"));
        }
    }

    /**
     * Maps the scan box from window pixels to camera pixels. Horizontal values are scaled with the
     * resolution's y and vertical values with its x, so the camera's axes are treated as swapped
     * against the view's. Example: resolution 1920x1080, preview 540x960, box at (240, 600) of
     * size 600x600 with a 60 px status bar gives x = 240*1080/540 = 480, y = 540*1920/960 = 1080
     * and width = height = 1200, so Rect(480, 1080, 1680, 2280). Multiplying before dividing keeps
     * integer precision. A preview of zero width or height throws ArithmeticException.
     */
    public void calculateFramingRect() {
        int canvasHeight = cameraManager.getCameraResolution().y;
        int canvasWidth = cameraManager.getCameraResolution().x;
        int[] location = new int[2];
        scanBoxView.getLocationInWindow(location);
        int cropLeft = location[0];
        int cropTop = location[1] - getStatusBarHeight();
        int cropWidth = scanBoxView.getWidth();
        int cropHeight = scanBoxView.getHeight();
        int containerWidth = previewView.getWidth();
        int containerHeight = previewView.getHeight();
        int x = cropLeft * canvasHeight / containerWidth;
        int y = cropTop * canvasWidth / containerHeight;
        int width = cropWidth * canvasHeight / containerWidth;
        int height = cropHeight * canvasWidth / containerHeight;
        framingRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * Assumes startCapture has run, since beepManager is created there.
     */
    public void onActivityPause() {
        beepManager.release();
    }

    /**
     * Requires a prior startCapture, and stops the handler before the camera driver closes. When
     * the surface still exists, the callback stays registered, so a later startCapture
     * reinitialises through hasSurface instead of through surfaceCreated.
     */
    public void stopCapture() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        beepManager.unregisterPowerReceiver();
        inactivityTimer.release();
        cameraManager.closeDriver();
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
    }

    /**
     * Each call builds fresh monitors and a new CameraManager, and clears handler so that
     * initCamera2 creates one bound to the new camera manager.
     */
    public void startCapture() {
        beepManager = new InactivityMonitor(activity);

        inactivityTimer = new InactivityMonitor(activity);
        cameraManager = new CameraManager(activity.getApplicationContext());

        handler = null;
        if (hasSurface) {
            // activity was paused but not stopped, so the surface still exists.
            // Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera2(surfaceView.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceView.getHolder().addCallback(this);
        }
        // Balanced by unregisterPowerReceiver in stopCapture.
        beepManager.registerPowerReceiver();
    }

    public void restartPreview() {
        // Without a handler, the restart request is dropped.
        if (handler != null) {
            handler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    /**
     * 使用本地解码
     *
     * @param url 图片地址
     */
    public void decodeWithLocalDecoder(String url) {
        // An empty path reports an error but does not return, so execution continues to the file
        // decode. A file that cannot be decoded ends the method with no callback at all.
        if (TextUtils.isEmpty(url)) {
            callback.onScanError(new Exception("photo url is null!"));
        }

        Bitmap scanBitmap = BitmapFactory.decodeFile(url);
        if (scanBitmap == null) {
            return;
        }

        imageDecodeHandler = new ScanResultHandler(this);
        try {
            Message message = Message.obtain();
            // decodeQrCode runs twice on the same bitmap: once as the check and once for the value
            // that is sent.
            if (QrBitmapUtils.decodeQrCode(scanBitmap) != null) {
                message.what = 1;
                message.obj = QrBitmapUtils.decodeQrCode(scanBitmap);
            } else {
                message.what = 0;
                message.obj = new Exception("图片有误，或者图片模糊！");
            }
            imageDecodeHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = 0;
            message.obj = new Exception("图片有误，或者图片模糊！");
            imageDecodeHandler.sendMessage(message);
        }
    }

    /**
     * 使用zxing 解码，失败时使用 CZXing 解码
     *
     * @param photoUrl
     */
    public void decodeWithZxingFallback(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            callback.onScanError(new Exception("photo url is null!"));
        }
        imageDecodeHandler = new ScanResultHandler(this);
        // The character set is put into the map that getHints returns, changing that map in place
        // before the decode.
        Map<DecodeHintType, Object> hints = DecodeThread.getHints();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        Bitmap bitmap = BitmapFactory.decodeFile(photoUrl);
        if (bitmap == null) {
            return;
        }

        // 获得待解析的图片
        BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        // 开始对图像资源解码
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        // ZXing is tried first. Any exception from it, such as no code found, falls through to the
        // CZXing decoder on the same bitmap.
        try {
            LogUtil.INSTANCE.logError(tag, "使用zxing解码");
            Message message = Message.obtain();
            message.what = 1;
            message.obj = multiFormatReader.decode(binaryBitmap, hints);
            imageDecodeHandler.sendMessage(message);
        } catch (Exception e1) {
            LogUtil.INSTANCE.logError(tag, "zxing解码失败，使用CZXing解码");
            List<CodeResult> codeResults = new BarcodeDecoder().decodeBitmap(bitmap);
            if (codeResults.isEmpty()) {
                LogUtil.INSTANCE.logError(tag, "使用CZXing解码失败");
                Message message = Message.obtain();
                message.what = 0;
                message.obj = new Exception("图片有误，或者图片模糊！");
                imageDecodeHandler.sendMessage(message);
            } else {
                // Only the first CZXing result is used. It is wrapped in a ZXing Result with no
                // raw bytes, points or format, so receivers get the same Result type as from the
                // ZXing path.
                CodeResult codeResult = codeResults.get(0);
                LogUtil.INSTANCE.logError(tag, "使用CZXing解码成功:" + codeResult.getText());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = new Result(codeResult.getText(), null, null, null);
                imageDecodeHandler.sendMessage(message);
            }
        }

    }

    /**
     * 切换闪光灯
     */
    public void toggleFlash() {
        // flashOn only mirrors the calls made here; it starts false and is not reset by
        // stopCapture.
        if (flashOn) {
            cameraManager.turnOffFlash();
        } else {
            cameraManager.turnOnFlash();
        }
        flashOn = !flashOn;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged. initCamera2 then throws IllegalStateException after
        // hasSurface has already been set to true.
        if (holder == null) {
            LogUtil.INSTANCE.logError(tag,
                    "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Repeat calls while the surface exists do not open the camera again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera stays open until stopCapture.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
}
