/*
 * Starts card detection through MPOCR and turns each successful recognition into a server
 * verification. A DetectCallback, tagged with a card type and a certifyId, receives the detector's
 * result. On success it posts the result to ComputeHandler, which runs on one background thread
 * shared by all instances. There the handler builds the card-specific JSON from the labels,
 * compresses the image, calls OCRNetwork.verify and reports to the caller's OCRCallback. Cancel
 * and detector failures are reported straight from onResult without touching the network.
 */
package com.mpaas.android.verify.ocr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alipay.bis.common.service.facade.gw.zim.ZimOCRResponse;
import com.alipay.face.log.RecordService;
import com.alipay.mobile.common.rpc.RpcException;
import com.mpaas.ocr.api.IDetectCallback;
import com.mpaas.ocr.api.MPOCR;
import com.mpaas.ocr.api.MPOCRConfig;
import com.mpaas.ocr.api.OCRResult;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OCRService {
    public final Activity activity;
    public final OCRNetwork network;
    public final Handler computeHandler;
    public final RecordService recordService = RecordService.getInstance();

    /**
     * These values travel as Message.what and pick the JSON shape and request type in
     * handleMessage; 1 and 2 are also the values MaskView.updateDetectType switches on.
     */
    public static final int TYPE_BANK = 3;
    public static final int TYPE_ID_FRONT = 1;
    public static final int TYPE_ID_BACK = 2;

    /**
     * Holds each callback created by the frame-based start methods from start until its onResult
     * removes it; removing a callback that was never added, as with the mask-view starts, does
     * nothing.
     */
    public final Set<IDetectCallback> refs = new HashSet<>();

    public static OCRService from(Activity activity) {
        return new OCRService(activity, null);
    }

    public OCRService(Activity activity, String env) {
        if (env == null) {
            env = "future_cloud_online";
        }
        this.activity = activity;
        this.network = new OCRNetwork(activity, env);

        // All OCRService instances share one looper thread, started on first use.
        this.computeHandler = new ComputeHandler(computeLooper());
    }

    private static HandlerThread sComputeThread;

    /**
     * Synchronized so that instances created at once on different threads still start only one
     * HandlerThread; getLooper waits until that thread has prepared its looper.
     */
    private static synchronized Looper computeLooper() {
        if (sComputeThread == null) {
            sComputeThread = new HandlerThread("OCR-Computing-Thread");
            sComputeThread.start();
        }
        return sComputeThread.getLooper();
    }

    public void startDetectBankCard(final String certifyId, final OCRCallback ocrCallback) {
        // The mask-view variants pass a new MaskView as the overlay and, unlike the frame
        // variants, do not record the callback in refs.
        MPOCR.startDetectBankCard(activity, new DetectCallback(TYPE_BANK, certifyId, ocrCallback), new MaskView(activity));
    }

    /**
     * 使用 OCRService->OCRCallback回调，数据自动提交到服务端
     *
     * @param certifyId
     * @param mpocrConfig
     * @param ocrCallback
     */
    public void startDetectBankCardImage(final String certifyId, MPOCRConfig mpocrConfig, final OCRCallback ocrCallback) {
        DetectCallback callback = new DetectCallback(TYPE_BANK, certifyId, ocrCallback);
        refs.add(callback);
        MPOCR.startDetectBankCardFrame(activity, mpocrConfig, callback);
    }

    public void startDetectIDCard(final String certifyId, final OCRCallback ocrCallback) {
        MPOCR.startDetectIDCardFront(activity, new DetectCallback(TYPE_ID_FRONT, certifyId, ocrCallback), new MaskView(activity));
    }

    public void startDetectIDCardBackImage(final String certifyId, MPOCRConfig mpocrConfig, final OCRCallback ocrCallback) {
        DetectCallback callback = new DetectCallback(TYPE_ID_BACK, certifyId, ocrCallback);
        refs.add(callback);
        MPOCR.startDetectIDCardBackFrame(activity, mpocrConfig, callback);
    }

    public void startDetectIDCardFrontImage(final String certifyId, MPOCRConfig mpocrConfig, final OCRCallback ocrCallback) {
        DetectCallback callback = new DetectCallback(TYPE_ID_FRONT, certifyId, ocrCallback);
        refs.add(callback);
        MPOCR.startDetectIDCardFrontFrame(activity, mpocrConfig, callback);
    }

    public class DetectCallback implements IDetectCallback {

        public final String certifyId;
        public final OCRCallback callback;
        public final int type;

        public DetectCallback(int type, String certifyId, OCRCallback ocrCallback) {
            this.type = type;
            this.certifyId = certifyId;
            this.callback = ocrCallback;
        }

        @Override
        public void onResult(OCRResult result) {
            int code = result.code;
            refs.remove(this);
            // Code 0 moves the work to the compute thread; the map keys here must match those read
            // in handleMessage, and the type rides in what. Code 4 calls onCancel, and any other
            // code becomes error 9999, e.g. code 7 gives the message OCR Init Error: 7.
            if (code == 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("ocrResult", result);
                data.put("certifyId", certifyId);
                data.put("callback", callback);
                Message message = computeHandler.obtainMessage();
                message.obj = data;
                message.what = type;
                computeHandler.sendMessage(message);
            } else if (4 == code) {
                if (callback != null) {
                    callback.onCancel();
                }
            } else {
                if (callback != null) {
                    callback.onError("9999", new RuntimeException("OCR Init Error: " + code));
                }
            }
        }
    }

    public class ComputeHandler extends Handler {
        public ComputeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the shared computing thread, so every OCRCallback method called from here
            // runs there too, not on the main thread.
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            int type = msg.what;
            String certifyId = (String) data.get("certifyId");
            OCRResult result = (OCRResult) data.get("ocrResult");
            OCRCallback callback = (OCRCallback) data.get("callback");
            Bitmap bitmap = result.fullBitmap;
            String certName = "";
            List<OCRResult.LabelInfo> labels = result.labels;
            // Labels are read by fixed index: six for the ID front, three for the back, one for
            // the bank card. Fewer labels or a missing list are reported to the callback as an error.
            String meta;
            //传描述,拼装对应的json
            try {
            if (type == TYPE_ID_FRONT) {
                certName = "IDCardFront";
                IDCardFront idCard = new IDCardFront();
                idCard.setCertName(labels.get(0).mLabel);
                idCard.setGender(labels.get(1).mLabel);
                idCard.setNationality(labels.get(2).mLabel);
                idCard.setBirthDate(labels.get(3).mLabel);
                idCard.setAddress(labels.get(4).mLabel);
                idCard.setCertNo(labels.get(5).mLabel);
                meta = JSON.toJSONString(idCard);

            } else if (type == TYPE_ID_BACK) {
                certName = "IDCardBack";
                IDCardBack idCard = new IDCardBack();
                idCard.setAuthority(labels.get(0).mLabel);
                idCard.setStartDate(labels.get(1).mLabel);
                idCard.setEndDate(labels.get(2).mLabel);
                meta = JSON.toJSONString(idCard);

            } else {
                // Any type other than 1 or 2 builds a BankCard, but only type 3 sets certName, so
                // any other type is sent with an empty request type.
                if (type == TYPE_BANK) {
                    certName = "BankCardFront";
                }
                BankCard bankCard = new BankCard();
                bankCard.setCardNum(labels.get(0).mLabel);
                meta = JSON.toJSONString(bankCard);
            }
            } catch (RuntimeException exception) {
                if (callback != null) {
                    callback.onError("9999", exception);
                }
                return;
            }
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();) {
                // The image is encoded as JPEG at quality 80; a null fullBitmap throws here and
                // reaches the final catch as error 9999.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] image = byteArrayOutputStream.toByteArray();
                // This call blocks the thread until the RPC returns, and messages queued by other
                // instances wait behind it because they share the thread.
                ZimOCRResponse response = network.verify(certifyId, meta, certName, image);
                if (callback != null) {
                    String resultCode = response.getResultCodeSub();
                    // Only sub-code Z8500 counts as success, and the caller then gets the locally
                    // built meta JSON rather than the server response; any other sub-code becomes
                    // the error code, with the whole response serialized into the exception
                    // message.
                    if ("Z8500".equals(resultCode)) {
                        callback.onComplete(meta);
                    } else {
                        callback.onError(resultCode, new RpcException(JSON.toJSONString(response)));
                    }
                }
            } catch (RpcException exception) { //ZIM服务异常
                // Only RpcExceptions thrown by the network call land here; the one built for a
                // non-Z8500 sub-code is passed to onError, not thrown.
                if (callback != null) {
                    callback.onError(String.valueOf(exception.getCode()), exception);
                }
            } catch (Throwable throwable) { //其它异常
                // This also catches exceptions thrown by the callback's own onComplete or onError,
                // which then receive a further onError with 9999.
                if (callback != null) {
                    callback.onError("9999", throwable);
                }
            }
        }
    }
}
