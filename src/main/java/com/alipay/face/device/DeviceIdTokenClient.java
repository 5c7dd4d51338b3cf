/*
 * TokenProvider backed by DeviceTokenClient, used when APDeviceTokenClient cannot be loaded. Each
 * call looks up the singleton for the stored context.
 */
package com.alipay.face.device;

import android.content.Context;

import com.alipay.deviceid.DeviceTokenClient;

import fvv.BaseTokenClient;

public final class DeviceIdTokenClient extends BaseTokenClient {

    public DeviceIdTokenClient(Context context) {
        super(context);
    }

    @Override
    public final void requestToken(TokenProvider.TokenResultCallback callback) {
        try {
            DeviceTokenClient instance = DeviceTokenClient.getInstance(context);
            instance.initToken("YOUR_APP_NAME", "YOUR_APP_KEY", new DeviceTokenListener(callback));
        } catch (NoClassDefFoundError e) {
            if (callback != null) {
                callback.onResult("", -1);
            }
        }
    }

    @Override
    public final String getToken() {
        String apdidToken;
        try {
            apdidToken = DeviceTokenClient.getInstance(context).getTokenResult().apdidToken;
        } catch (NoClassDefFoundError e) {
            // A missing library yields an empty string rather than an error.
            apdidToken = "";
        }
        return apdidToken;
    }
}
