// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.mobile.common.logging.api;

import android.content.Context;

public class LoggerFactory {
    public static void initQuinoxless(Context context) {
    }
}
