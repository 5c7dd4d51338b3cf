// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// The device-token service is outside; this stand-in has no token to give and answers failure (code -1).
package com.alipay.deviceid;

import android.content.Context;

public class DeviceTokenClient {
    public interface InitResultListener {
        void onResult(String token, int code);
    }

    private static final DeviceTokenClient INSTANCE = new DeviceTokenClient();

    public static DeviceTokenClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initToken(String appName, String appKey, InitResultListener listener) {
        if (listener != null) listener.onResult("", -1);
    }

    public APDeviceTokenClient.TokenResult getTokenResult() {
        return new APDeviceTokenClient.TokenResult();
    }
}
