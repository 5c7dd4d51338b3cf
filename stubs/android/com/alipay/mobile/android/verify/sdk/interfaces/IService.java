// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface IService {
    interface ICallback {
        void onResponse(Map<String, String> response);
    }

    void startService(Map<String, String> options, boolean showLoading, ICallback callback);
}
