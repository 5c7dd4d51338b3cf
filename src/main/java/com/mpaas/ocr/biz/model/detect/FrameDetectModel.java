/*
 * Runs one detection on a background worker thread and posts the outcome to the main thread
 * through a weakly held callback. The constructor picks an inference handler for the model type,
 * starts a WorkHandler and queues MSG_INIT. detect() stores the config and queues MSG_RUN.
 * handleRun() validates and key-sorts the labels, then builds an OCRResult. Every success or
 * failure path after setup queues MSG_RELEASE, which frees the inference handler and quits the
 * worker thread, so each instance serves a single detection.
 */
package com.mpaas.ocr.biz.model.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mpaas.ocr.api.IDetectCallback;
import com.mpaas.ocr.api.MPOCRConfig;
import com.mpaas.ocr.api.OCRResult;
import com.mpaas.ocrbase.xnn.IXnnHandler;
import com.mpaas.ocrbase.xnn.XnnHandlerFactory;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameDetectModel {

    public static final List<String> IDCARD_GUOHUI_KEY = new ArrayList<String>(3);
    public static final List<String> IDCARD_RENXIANG_KEY = new ArrayList<String>(6);
    /**
     * Maps a model type to the field-key order its labels are sorted into. Here 15 uses
     * IDCARD_GUOHUI_KEY and 14 uses IDCARD_RENXIANG_KEY. Other model types keep the order the
     * model returned.
     */
    public static final Map<Integer, List<String>> SORTABLE_LIST = new HashMap<Integer, List<String>>(2);

    public static final int MSG_INIT = 1;
    public static final int MSG_RUN = 2;
    public static final int MSG_RELEASE = 3;
    public static final String TAG = "mpaas_ocr";

    static {
        // 国徽
        // 0: issue 签发机关
        // 1: start_date 生效日期
        // 2: end_date 失效日期
        IDCARD_GUOHUI_KEY.add("issue");
        IDCARD_GUOHUI_KEY.add("start_date");
        IDCARD_GUOHUI_KEY.add("end_date");

        // 人像
        // 0: name 姓名
        // 1: sex 性别
        // 2: nationality 民族
        // 3: birth 生日
        // 4: address 地址
        // 5: num 证件号码
        IDCARD_RENXIANG_KEY.add("name");
        IDCARD_RENXIANG_KEY.add("sex");
        IDCARD_RENXIANG_KEY.add("nationality");
        IDCARD_RENXIANG_KEY.add("birth");
        IDCARD_RENXIANG_KEY.add("address");
        IDCARD_RENXIANG_KEY.add("num");

        SORTABLE_LIST.put(15, IDCARD_GUOHUI_KEY);
        SORTABLE_LIST.put(14, IDCARD_RENXIANG_KEY);
    }

    public Context mContext;
    public WorkHandler mWorkHandler;
    public IXnnHandler mXnnHandler;
    public WeakReference<IDetectCallback> mCallbackRef;
    public MPOCRConfig mMPOCRConfig;
    public int mModelType;
    public XnnHandlerFactory mFactory;

    /**
     * When the factory has no handler for modelType, code 5 is delivered synchronously on the
     * calling thread. mWorkHandler then stays null, so later detect() calls with a valid config
     * queue nothing.
     */
    public FrameDetectModel(Context context, int modelType, IDetectCallback callback) {
        mContext = context;
        mCallbackRef = new WeakReference<IDetectCallback>(callback);

        mFactory = new XnnHandlerFactory();
        mXnnHandler = mFactory.getXnnHandler(modelType);

        if (mXnnHandler == null) {
            if (callback != null) {
                OCRResult result = new OCRResult();
                result.code = 5;
                result.errMsg = "no xnn handler, please check modelType";
                callback.onResult(result);
            }

            return;
        }

        mModelType = modelType;
        initHandler();
        // The worker thread handles messages in send order, so this init always runs before any
        // MSG_RUN that detect() queues afterwards.
        mWorkHandler.sendMessage(MSG_INIT);
    }

    /**
     * Runs on the worker thread and reads mMPOCRConfig, which detect() set before queuing MSG_RUN.
     */
    private void handleRun() {
        List<XnnResult.LabelInfo> labels = mXnnHandler.run(mMPOCRConfig.bitmap, mMPOCRConfig.roi,
                mMPOCRConfig.rotation, mMPOCRConfig.mirror);
        if (!DetectUtils.validResult(labels, mModelType, mMPOCRConfig.lowestConfidence)) {
            notifyFailed(9, "result not valid");
            return;
        }

        // The callback is resolved here and captured strongly by the posted runnable, so it stays
        // reachable until the main thread delivers the result.
        final IDetectCallback callback = mCallbackRef.get();
        if (callback != null) {
            Bitmap fullBitmap = mXnnHandler.getRoiBitmap();

            final OCRResult result = new OCRResult();
            result.code = 0;
            result.detectBitmap = mXnnHandler.getResultBitmap();
            result.fullBitmap = fullBitmap;
            result.labels = new ArrayList<OCRResult.LabelInfo>();

            if (labels != null) {
                // 第一步: 对结果中的Label进行field 排序
                List<String> sortKeys = SORTABLE_LIST.get(mModelType);
                if (sortKeys != null) {
                    sortResultLabels(labels, sortKeys);
                }

                // 第二步: 构造对外部对象 OCRResult
                for (XnnResult.LabelInfo label : labels) {
                    OCRResult.LabelInfo labelInfo = new OCRResult.LabelInfo();
                    labelInfo.mAccuracy = label.mAccuracy;
                    labelInfo.mLabel = label.mLabel;
                    result.labels.add(labelInfo);
                }
            }

            postResultOnUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }

        // Releasing after the first run frees the handler and stops the worker thread, so the
        // instance cannot detect again.
        if (mWorkHandler != null) {
            mWorkHandler.sendMessage(MSG_RELEASE);
        }
    }

    /**
     * Labels whose key is in sortKeys come first, in sortKeys order. All others follow, and
     * because Collections.sort is stable they keep their relative order. For example, keys
     * end_date, foo, issue become issue, end_date, foo. A comparison involving a null label
     * returns 0.
     */
    private void sortResultLabels(List<XnnResult.LabelInfo> labelInfos, final List<String> sortKeys) {
        Collections.sort(labelInfos, new Comparator<XnnResult.LabelInfo>() {
            @Override
            public int compare(XnnResult.LabelInfo o1, XnnResult.LabelInfo o2) {
                if (o1 != null && o2 != null) {
                    int index1 = sortKeys.indexOf(o1.mKey);
                    int index2 = sortKeys.indexOf(o2.mKey);
                    if (index1 >= 0) {
                        if (index1 < index2 || index2 < 0) {
                            return -1;
                        }
                        if (index1 > index2) {
                            return 1;
                        }
                    } else {
                        if (index2 >= 0) {
                            return 1;
                        }
                    }
                }

                return 0;
            }
        });
    }

    private void initHandler() {
        mWorkHandler = new WorkHandler(new WorkHandler.Callback() {
            @Override
            public void handleMessage(int what) {
                switch (what) {
                    case MSG_INIT: {
                        int result;
                        if (checkLicense()) {
                            result = mXnnHandler.init(mContext, null);
                        } else {
                            // Code 8 is reported when the license check does not pass; any nonzero
                            // init code is sent on to notifyFailed.
                            result = 8;
                        }
                        if (result != 0) {
                            notifyFailed(result, "init failed");
                        }
                        break;
                    }
                    case MSG_RUN:
                        handleRun();
                        break;
                    case MSG_RELEASE:
                        // The inference handler is released before the thread quits, while this
                        // callback is still running on that thread.
                        mXnnHandler.release();
                        if (mWorkHandler != null) {
                            mWorkHandler.release();
                        }
                        break;
                }
            }
        });
        mWorkHandler.init();
    }

    private boolean checkLicense() {
        return true;
    }

    /**
     * The callback is looked up on the main thread when the runnable runs, so an object collected
     * by then gets nothing. Release is also queued, so any failure ends this instance's worker.
     */
    private void notifyFailed(final int code, final String msg) {
        postResultOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mCallbackRef != null) {
                    IDetectCallback callback = mCallbackRef.get();
                    if (callback != null) {
                        OCRResult result = new OCRResult();
                        result.code = code;
                        result.errMsg = msg;
                        callback.onResult(result);
                    }
                }
            }
        });

        if (mWorkHandler != null) {
            mWorkHandler.sendMessage(MSG_RELEASE);
        }
    }

    private void postResultOnUIThread(Runnable runnable) {
        // Every handler built on the main looper shares its queue, so runnables posted here run on
        // the UI thread in posting order.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * A null config or a config without a bitmap fails with code 5. Otherwise the config is kept
     * in a field that the worker thread reads when MSG_RUN is handled.
     */
    public void detect(MPOCRConfig config) {
        if (config == null || config.bitmap == null) {
            notifyFailed(5, "param cannot be null");
            return;
        }

        mMPOCRConfig = config;
        if (mWorkHandler != null) {
            mWorkHandler.sendMessage(MSG_RUN);
        }
    }
}
