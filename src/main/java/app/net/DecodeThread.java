package app.net;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draneria.xxw.snas.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The scanner's decoding thread: a preview frame sent to its handler as R.id.decode (arg1 width,
 * arg2 height, obj the YUV data) is decoded inside the manager's framing rect; the manager's handler
 * gets R.id.decode_succeeded (obj the Result) or R.id.decode_failed. R.id.quit ends the thread.
 */
public class DecodeThread extends Thread {
    private final QrScanManager manager;
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(QrScanManager manager, int decodeMode) {
        this.manager = manager;
    }

    /** The hints every decode of the app uses: UTF-8 text, trying harder. */
    public static Map<DecodeHintType, Object> getHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return hints;
    }

    /** Waits until the thread's looper runs. */
    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException ignored) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(getHints());
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }

    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        Rect rect = manager.getFramingRect();
        if (rect == null || rect.right > width || rect.bottom > height || rect.left < 0 || rect.top < 0) {
            rect = new Rect(0, 0, width, height);
        }
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, width, height, rect.left, rect.top, rect.width(), rect.height(), false))));
        } catch (ReaderException ignored) {
        } finally {
            reader.reset();
        }
        Handler target = manager.getHandler();
        if (target != null) {
            Message.obtain(target, result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
        }
    }
}
