/*
 * Adapts the security SDK's init result to a TokenResultCallback by forwarding only the apdid
 * token.
 */
package com.alipay.face.device;

import com.alipay.alipaysecuritysdk.common.model.InitResultListener;
import com.alipay.alipaysecuritysdk.common.model.TokenResult;

/**
 * 安全sdk初始化结果
 **/
public final class SecuritySdkInitListener implements InitResultListener {

    public final TokenProvider.TokenResultCallback callback;

    public SecuritySdkInitListener(TokenProvider.TokenResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Boolean success,
                               TokenResult tokenResult,
                               String message) {
        // The success flag and message are not used, and the code passed on is -1 whatever the
        // outcome.
        String apdidToken = tokenResult.apdidToken;
        if (callback != null) {
            callback.onResult(apdidToken, -1);
        }
    }
}
