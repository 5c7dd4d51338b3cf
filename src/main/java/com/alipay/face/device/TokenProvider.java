/*
 * Contract for token clients: an asynchronous request that reports a token and a code to a
 * callback, and a synchronous read of the current token.
 */
package com.alipay.face.device;

public interface TokenProvider {
    /**
     * 回调接口
     */
    interface TokenResultCallback {

        /**
         * 回调
         */
        void onResult(String token, int i);
    }

    /**
     * 请求DeviceID
     */
    void requestToken(TokenResultCallback callback);

    /**
     * 获取 Token
     */
    String getToken();
}
