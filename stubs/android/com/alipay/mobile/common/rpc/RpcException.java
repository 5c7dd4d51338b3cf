// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {
    private final int code;

    public RpcException(String message) {
        this(0, message);
    }

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
