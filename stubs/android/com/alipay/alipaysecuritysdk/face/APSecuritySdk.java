// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// No init method: the callers look it up by reflection and go on without it.
package com.alipay.alipaysecuritysdk.face;

import com.alipay.alipaysecuritysdk.common.config.Configuration;

public class APSecuritySdk {
    private static final APSecuritySdk INSTANCE = new APSecuritySdk();
    private Configuration configuration;

    public static APSecuritySdk getInstance() {
        return INSTANCE;
    }

    public APSecuritySdk configuration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }
}
