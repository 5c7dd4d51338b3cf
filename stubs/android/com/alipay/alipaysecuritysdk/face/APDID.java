// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// The security service is outside: no token, and initToken answers failure.
package com.alipay.alipaysecuritysdk.face;

import com.alipay.alipaysecuritysdk.common.model.InitResultListener;
import com.alipay.alipaysecuritysdk.common.model.TokenResult;

import java.util.Map;

public class APDID {
    public static TokenResult getTokenResult(String appName) {
        return new TokenResult();
    }

    public static void initToken(String appName, Map<String, String> extra, InitResultListener listener) {
        if (listener != null) listener.onResult(false, new TokenResult(), "security service unavailable");
    }
}
