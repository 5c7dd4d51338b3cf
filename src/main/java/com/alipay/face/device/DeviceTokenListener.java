/*
 * Adapts DeviceTokenClient's init result to a TokenResultCallback, passing the token and code
 * through unchanged.
 */
package com.alipay.face.device;

import com.alipay.deviceid.DeviceTokenClient;

/**
 * 将DeviceTokenClient的初始化结果转发给回调
 **/
public final class DeviceTokenListener implements DeviceTokenClient.InitResultListener {

    public final TokenProvider.TokenResultCallback callback;

    public DeviceTokenListener(TokenProvider.TokenResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(String token, int i) {
        // A null callback, as passed by DeviceTokenManager.setupSecuritySDK, discards the result.
        if (callback != null) {
            callback.onResult(token, i);
        }
    }
}
