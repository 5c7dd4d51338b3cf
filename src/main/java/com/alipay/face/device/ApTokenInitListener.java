/*
 * Adapts APDeviceTokenClient's init result to a TokenResultCallback, passing the token and code
 * through unchanged.
 */
package com.alipay.face.device;

import com.alipay.deviceid.APDeviceTokenClient;

/**
 * 将APDeviceTokenClient的初始化结果转发给回调
 **/
public final class ApTokenInitListener implements APDeviceTokenClient.InitResultListener {

    public final TokenProvider.TokenResultCallback callback;

    public ApTokenInitListener(TokenProvider.TokenResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(String token, int code) {
        // A null callback is allowed and simply drops the result.
        if (callback != null) {
            callback.onResult(token, code);
        }
    }
}
