// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// The face-verification service is outside: every check answers "not verified" (resultStatus 6001)
// unless a test's own call has set answer.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;

import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

public class VerifyServiceImpl implements IService {
    /** The resultStatus the next check answers; only a test sets it. */
    public static String answer;
    public final Activity activity;

    public VerifyServiceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startService(Map<String, String> options, boolean showLoading, ICallback callback) {
        Map<String, String> response = new HashMap<>();
        response.put("resultStatus", answer != null ? answer : "6001");
        response.put("certifyId", options.get("certifyId"));
        answer = null;
        if (callback != null) callback.onResponse(response);
    }
}
