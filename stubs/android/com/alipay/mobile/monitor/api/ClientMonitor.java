// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.mobile.monitor.api;

import android.content.Context;

public class ClientMonitor {
    private static ClientMonitor instance;

    public static synchronized ClientMonitor createInstance(Context context) {
        if (instance == null) instance = new ClientMonitor();
        return instance;
    }
}
