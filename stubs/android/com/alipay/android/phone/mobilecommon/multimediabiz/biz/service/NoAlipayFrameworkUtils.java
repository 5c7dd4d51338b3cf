// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.service;

public class NoAlipayFrameworkUtils {
    public static <T> T getMediaService(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
