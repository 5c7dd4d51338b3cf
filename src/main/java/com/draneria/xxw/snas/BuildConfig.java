package com.draneria.xxw.snas;

/** The app's build settings that its code reads (the Android build would generate this class). */
public final class BuildConfig {
    /** DES key of the Alipay order info of a red packet paid by Alipay (the old send screen's key). */
    public static final String ALIPAY_PAY_DES_KEY = "YOUR_ALIPAY_PAY_DES_KEY";
}
